package game.ads;

import android.content.Context;

/**
 * Stand-in for the facebook banner view (see AdStubView).
 */
public class FacebookBannerView extends AdStubView {

	public FacebookBannerView(String pageName, Context context) {
		super("facebook", context);
	}
}
