package game.ads;

import android.content.Context;

/**
 * Stand-in for the admob interstitial (see AdStubInterstitial).
 */
public class AdmobInterstitial extends AdStubInterstitial {

	public AdmobInterstitial(String pageName, Context context) {
		super("admob");
	}
}
