package org.eldano.flashlightfree.flash;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.IBinder;

/**
 * All state is static: one shared camera and one torch flag for the process.
 */
public final class FlashController {
	
	private static Camera camera = null;
	private static boolean torchOn = false;
	
	public static int getSdkLevel()
	{
		int level = 3;
		String versionRelease = Build.VERSION.RELEASE;
		if (!versionRelease.startsWith("1.5")) {
			try {
				level = FlashCompat.getSdkInt();
			} catch (VerifyError localVerifyError) {
			}
		}
		return level;
	}
	
	/**
	 * Returns null below level 5, meaning unknown, and false when the lookup fails.
	 */
	public static Boolean hasSystemFeature(Context paramContext, String paramString)
	{
		Boolean localObject = null;
		if (getSdkLevel() < 5) {
			return localObject;
		}
		try {
			PackageManager localPackageManager = paramContext.getPackageManager();
			if (localPackageManager != null) {
				localObject = Boolean.valueOf(FlashCompat.hasFeature(localPackageManager, paramString));
			} else {
				localObject = Boolean.valueOf(false);
			}
		} catch (Throwable localThrowable) {
			localObject = Boolean.valueOf(false);
		}
		return localObject;
	}
	
	private static void applyFlashMode(Context paramContext, String paramString1, String paramString2)
	{
		Camera.Parameters localParameters = camera.getParameters();
		Boolean localBoolean = hasSystemFeature(paramContext,
				"android.hardware.camera.flash");
		if ((localBoolean != null) && (!localBoolean.booleanValue())) {
			localParameters.set("flash-mode", paramString2);
		} else {
			FlashCompat.setFlashMode(localParameters, paramString1);
		}
		camera.setParameters(localParameters);
	}

	public static void turnOffTorch(Context paramContext, String paramString, boolean paramBoolean) {
		// A no-op unless the torch flag is set; the flag is cleared even if switching off throws.
		if (getTorchOn()) {
			try {
				if (camera == null) {
					return;
				}
				applyFlashMode(paramContext, "auto", "auto");
				if (isHtcDevice()) {
					if (paramString != null) {
						setHtcBrightness(paramString);
					}
				}
				if (paramBoolean)
					releaseCamera();
			} catch (Throwable ex) {
				ex.printStackTrace();
			} finally {
				torchOn = false;
			}
		}
	}

	// Sets the flashlight brightness through HTC's hidden hardware service via reflection.
	public static void setHtcBrightness(String paramString) {
		try {
			Object localObject = Class.forName("android.os.ServiceManager")
					.getMethod("getService", new Class[]{String.class})
					.invoke(null, new Object[]{"htchardware"});
			localObject = Class.forName("android.os.IHtcHardwareService$Stub")
					.getMethod("asInterface", new Class[]{IBinder.class})
					.invoke(null, new Object[]{localObject});
			localObject.getClass().getMethod("setFlashlightBrightness", new Class[]{Integer.TYPE})
					.invoke(localObject, new Object[]{Integer.valueOf(paramString)});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void turnOnTorch(Context paramContext, String paramString) {
		try {
			if (!getTorchOn()) {
				if (camera == null) {
					openCamera();
				}
				if (camera == null) {
					return;
				}
				applyFlashMode(paramContext, "torch", "torch");
				
				// HTC devices get a brightness value instead of a preview start.
				if (isHtcDevice()) {
					if (paramString != null) {
						setHtcBrightness(paramString);
					}
				} else {
					camera.startPreview();
				}
				torchOn = true;
			}
		}catch (Throwable ex) {
			ex.printStackTrace();
		}
	}

	public static boolean getTorchOn() {
		return torchOn;
	}

	public static void releaseCamera() {
		try {
			if (camera != null) {
				// Preview is stopped only while the flag says the torch is on.
				if (getTorchOn())
					camera.stopPreview();
				camera.release();
				camera = null;
			}
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
	}

	public static boolean isHtcDevice() {
		boolean isHTC = false;
		try {
			isHTC = Build.MANUFACTURER.toLowerCase()
					.contains("htc");
		} catch (Exception ex) {
			ex.printStackTrace();
		} 
		return isHTC;
	}
	
	/**
	 * Open failures leave camera null, which callers check before use.
	 */
	private static void openCamera() {
		try {
			camera = Camera.open();
		} catch (Exception ex) {
			camera = null;
		}
	}
}
