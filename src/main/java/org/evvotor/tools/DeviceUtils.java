/*
 * Static helpers that read an API key from the application's manifest meta-data and convert dp to
 * pixels.
 */
package org.evvotor.tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Device and application helpers of the speech SDK.
 */
public final class DeviceUtils {

	/**
	 * The API key from the application's manifest meta-data "ispeech_api_key", or null when there
	 * is none.
	 */
	public static String getApiKey(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// Returns null when the application has no meta-data at all, and also when the key is
			// absent.
			return info.metaData == null ? null : info.metaData.getString("ispeech_api_key");
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static float dpToPx(int dp, Context context) {
		// Multiplies by the screen density with no rounding. For example, 16 dp at density 2.0
		// gives 32.0 px.
		return dp * context.getResources().getDisplayMetrics().density;
	}
}
