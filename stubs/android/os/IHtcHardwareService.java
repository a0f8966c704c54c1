/*
 * Stand-in for HTC's hidden torch-level hardware service, which only HTC phones have: it keeps
 * the last level sent.
 */
package android.os;

public class IHtcHardwareService {
	public static int flashlightBrightness;

	public void setFlashlightBrightness(int level) {
		flashlightBrightness = level;
	}

	public static class Stub {
		public static IHtcHardwareService asInterface(IBinder binder) {
			// Ignores the binder and returns a new instance even for null; a generated AIDL
			// asInterface returns null for a null binder.
			return new IHtcHardwareService();
		}
	}
}
