package org.eldano.flashlightfree.modes;

/**
 * Process-wide holder of the selected mode, torch level, active mode, on/off flag and lock,
 * created on first use. Mode and level start null and must be set before ModeBase.show and
 * NormalMode.startLoop read them.
 */
public final class FlashState {

	private static FlashState instance;
	
	private FlashMode mode;
	private BrightnessLevel level;
	private ModeBase activeMode;
	private boolean flashOn;
	private boolean locked;
	
	private FlashState() {
		super();
	}
	
	public static FlashState getInstance() {
		if (instance == null) {
			instance = new FlashState();
		}
		
		return instance;
	}
	
	public void setLevel (BrightnessLevel l) {
		level = l;
	}
	
	public void setMode(FlashMode m) {
		mode = m;
	}
	
	public void setActiveMode(ModeBase currentMode) {
		activeMode = currentMode;
	}
	
	public void setFlashOn(boolean state) {
		flashOn = state;
	}
	
	public void setLocked(boolean state) {
		locked = state;
	}
	
	public boolean isFlashOn() {
		return flashOn;
	}
	
	public boolean isLocked() {
		return locked;
	}

	public FlashMode getMode() {
		return mode;
	}
	
	public ModeBase getActiveMode() {
		return activeMode;
	}
	
	public BrightnessLevel getLevel() {
		return level;
	}
	
}
