package game.ads;

import android.content.Context;

/**
 * Stand-in for the fbn interstitial (see AdStubInterstitial).
 */
public class FbnInterstitial extends AdStubInterstitial {

	public FbnInterstitial(String pageName, Context context) {
		super("fbn");
	}
}
