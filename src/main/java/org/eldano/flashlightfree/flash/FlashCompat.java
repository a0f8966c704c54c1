/*
 * Thin static wrappers around the SDK level, system feature and flash mode calls; FlashController
 * calls them inside try blocks that catch VerifyError or Throwable.
 */
package org.eldano.flashlightfree.flash;

import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;

public final class FlashCompat
{
	public static int getSdkInt()
	{
		return Build.VERSION.SDK_INT;
	}

	public static Boolean hasFeature(PackageManager packageManager, String feature)
	{
		return packageManager.hasSystemFeature(feature);
	}

	public static void setFlashMode(Camera.Parameters parameters, String flashMode)
	{
		parameters.setFlashMode(flashMode);
	}
}
