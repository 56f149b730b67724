package game.ads;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Stand-in for the facebook native ad view (see AdStubView).
 */
public class FacebookNative extends AdStubView {

	public FacebookNative(String pageName, Context context) {
		super("facebook native", context);
	}

	/**
	 * Places the view, already added to the container, at the given position.
	 */
	public void attachTo(int x, int y, ViewGroup container) {
		setX(x);
		setY(y);
	}
}
