/*
 * Switches the camera flash on and off as a torch through the legacy Camera API, keeping one
 * shared camera and an on/off flag in static fields. turnOnTorch opens the camera if needed, sets
 * torch flash mode, then either starts preview or, on HTC devices, sets brightness through a
 * hidden service. turnOffTorch sets auto mode and may release the camera. Whether turnOffTorch
 * does anything depends on the flag, not the camera field, and releaseCamera stops preview only
 * while the flag is set.
 */
package org.eldano.flashlightfree.flash;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.IBinder;

public final class FlashController {
	
	/**
	 * Shared by every static method; null until openCamera succeeds and again after releaseCamera.
	 */
	private static Camera camera = null;
	private static boolean torchOn = false;
	
	public static int getSdkLevel()
	{
		// On a release string starting "1.5" this returns CUPCAKE without touching SDK_INT;
		// otherwise, for example on "2.2", it returns SDK_INT, falling back to CUPCAKE if
		// FlashCompat fails verification.
		int level = Build.VERSION_CODES.CUPCAKE;
		String versionRelease = Build.VERSION.RELEASE;
		if (!versionRelease.startsWith("1.5")) {
			try {
				level = FlashCompat.getSdkInt();
			} catch (VerifyError e) {
			}
		}
		return level;
	}
	
	public static Boolean hasSystemFeature(Context context, String feature)
	{
		Boolean hasFeature = null;
		// A null result means unknown, which is the case below ECLAIR; any failure or a missing
		// PackageManager counts as false.
		if (getSdkLevel() < Build.VERSION_CODES.ECLAIR) {
			return hasFeature;
		}
		try {
			PackageManager packageManager = context.getPackageManager();
			if (packageManager != null) {
				hasFeature = FlashCompat.hasFeature(packageManager, feature);
			} else {
				hasFeature = false;
			}
		} catch (Throwable ex) {
			hasFeature = false;
		}
		return hasFeature;
	}
	
	private static void applyFlashMode(Context context, String flashMode, String fallbackFlashMode)
	{
		Camera.Parameters parameters = camera.getParameters();
		Boolean hasFlash = hasSystemFeature(context,
				PackageManager.FEATURE_CAMERA_FLASH);
		// Only an explicit false takes the raw "flash-mode" string path; null, meaning unknown, is
		// treated like a device with flash.
		if ((hasFlash != null) && (!hasFlash.booleanValue())) {
			parameters.set("flash-mode", fallbackFlashMode);
		} else {
			FlashCompat.setFlashMode(parameters, flashMode);
		}
		camera.setParameters(parameters);
	}

	public static void turnOffTorch(Context context, String htcLevel, boolean release) {
		if (getTorchOn()) {
			try {
				if (camera == null) {
					return;
				}
				applyFlashMode(context, Camera.Parameters.FLASH_MODE_AUTO, Camera.Parameters.FLASH_MODE_AUTO);
				if (isHtcDevice()) {
					if (htcLevel != null) {
						setHtcBrightness(htcLevel);
					}
				}
				if (release)
					releaseCamera();
			} catch (Throwable ex) {
				ex.printStackTrace();
			} finally {
				// The flag is cleared even if changing the mode or releasing the camera throws.
				torchOn = false;
			}
		}
	}

	// Sets the flashlight brightness through HTC's hidden hardware service via reflection.
	public static void setHtcBrightness(String level) {
		try {
			Object service = Class.forName("android.os.ServiceManager")
					.getMethod("getService", String.class)
					.invoke(null, "htchardware");
			service = Class.forName("android.os.IHtcHardwareService$Stub")
					.getMethod("asInterface", IBinder.class)
					.invoke(null, service);
			service.getClass().getMethod("setFlashlightBrightness", int.class)
					.invoke(service, Integer.valueOf(level));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void turnOnTorch(Context context, String htcLevel) {
		try {
			// A repeated call while the flag is set does nothing, so the camera is opened at most
			// once per on/off cycle.
			if (!getTorchOn()) {
				if (camera == null) {
					openCamera();
				}
				if (camera == null) {
					return;
				}
				applyFlashMode(context, Camera.Parameters.FLASH_MODE_TORCH, Camera.Parameters.FLASH_MODE_TORCH);
				
				if (isHtcDevice()) {
					if (htcLevel != null) {
						setHtcBrightness(htcLevel);
					}
				} else {
					camera.startPreview();
				}
				// This is reached only when no step above threw, so a failed attempt leaves the
				// flag off.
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
			// The match is case-insensitive on the manufacturer string, so any value containing
			// "htc" qualifies.
			isHTC = Build.MANUFACTURER.toLowerCase()
					.contains("htc");
		} catch (Exception ex) {
			ex.printStackTrace();
		} 
		return isHTC;
	}
	
	private static void openCamera() {
		try {
			camera = Camera.open();
		} catch (Exception ex) {
			camera = null;
		}
	}
}
