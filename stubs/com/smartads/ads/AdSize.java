package com.smartads.ads;

import android.content.Context;

/**
 * Stand-in for the ad SDK's internal size set-up, which GameAdManager.init calls; it does nothing.
 */
public class AdSize {

	public static void a(Context context) {
	}
}
