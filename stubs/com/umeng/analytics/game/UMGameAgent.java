package com.umeng.analytics.game;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Stand-in for Umeng's game analytics agent: each call is written to the log under the tag "Umeng".
 */
public class UMGameAgent extends MobclickAgent {

	public static void init(Context context) {
		log("init");
	}

	public static void setTraceSleepTime(boolean trace) {
		log("setTraceSleepTime " + trace);
	}

	/**
	 * Umeng applies this session gap; here only logged.
	 */
	public static void setSessionContinueMillis(long millis) {
		log("setSessionContinueMillis " + millis);
	}

	public static void updateOnlineConfig(Context context) {
		log("updateOnlineConfig");
	}

	public static void onResume(Context context) {
		log("onResume");
	}

	public static void onPause(Context context) {
		log("onPause");
	}
}
