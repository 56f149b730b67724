/*
 * A lazily created single instance that forwards category and action pairs as Umeng events through
 * the context it was first given.
 */
package game.ads;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Sends the app's analytics events to Umeng.
 */
public class AnalyticsTracker {

	private static AnalyticsTracker instance = null;

	private Context context;

	private AnalyticsTracker(Context context) {
		this.context = context;
	}

	public static synchronized AnalyticsTracker getInstance(Context context) {
		if (instance == null) {
			// Keeps the application context, so the instance outlives any activity passed in;
			// contexts passed on later calls are ignored.
			instance = new AnalyticsTracker(context.getApplicationContext());
		}
		return instance;
	}

	public void sendEvent(String category, String action) {
		MobclickAgent.onEvent(context, category, action);
	}
}
