package game.ads;

/**
 * What one ad network's ad reports back; override the events you need.
 */
public abstract class AdListener {

	/**
	 * Both events do nothing by default, so a subclass overrides only what it uses.
	 */
	public void onAdReady() {
	}

	public void onAdClosed() {
	}
}
