package game.ads;

import com.smartads.ads.AdType;

/**
 * Told by GameAdManager when an ad of a page has loaded or closed.
 */
public interface AdEventListener {

	/**
	 * One listener serves every page, through AdCallbacks.listener.
	 */
	void onAdLoaded(String placement, AdType adType);

	void onAdClosed(String placement, AdType adType);
}
