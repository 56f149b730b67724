package game.ads;

import android.content.Context;

/**
 * Stand-in for the admob banner view (see AdStubView).
 */
public class AdmobBannerView extends AdStubView {

	public AdmobBannerView(String pageName, Context context) {
		super("admob", context);
	}
}
