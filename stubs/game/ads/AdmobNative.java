package game.ads;

import android.content.Context;

/**
 * Stand-in for the admob native ad view (see AdStubView).
 */
public class AdmobNative extends AdStubView {

	public AdmobNative(String pageName, Context context) {
		super("admob native", context);
	}
}
