package game.ads;

import android.content.Context;

/**
 * Stand-in for the fbn banner view (see AdStubView).
 */
public class FbnBannerView extends AdStubView {

	public FbnBannerView(String pageName, Context context) {
		super("fbn", context);
	}
}
