/*
 * Lists the four flashlight modes, each with a fixed integer code.
 */
package org.eldano.flashlightfree.modes;

public enum FlashMode {

	NORMAL(0),
	STROBE(1),
	COLOR(2),
	POLICE(3);
	
	private final int code;
	
	FlashMode (int value) {
		this.code = value;
	}
	
}
