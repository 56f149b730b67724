package game.ads;

import android.content.Context;

/**
 * Stand-in for the facebook interstitial (see AdStubInterstitial).
 */
public class FacebookInterstitial extends AdStubInterstitial {

	public FacebookInterstitial(String pageName, Context context) {
		super("facebook");
	}
}
