package game.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for an ad network's interstitial; no ad service is reached. A load answers on the main
 * looper: the ad becomes ready and its listener's onAdReady runs. show puts it on screen
 * (AdConfig.isNgsShowing) for three seconds; then it closes, its listener's onAdClosed runs and it
 * is no longer ready until loaded again.
 */
public class AdStubInterstitial {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final String network;
	private AdListener listener = null;
	private boolean ready = false;
	private boolean showing = false;

	public AdStubInterstitial(String network) {
		this.network = network;
	}

	public void setListener(AdListener listener) {
		this.listener = listener;
	}

	public boolean isReady() {
		return ready;
	}

	public void load() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				ready = true;
				if (listener != null) {
					listener.onAdReady();
				}
			}
		});
	}

	public void show() {
		AdLogger.log(network + " interstitial on screen", "GameAD");
		showing = true;
		AdConfig.ngsShowing = true;
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				close();
				if (listener != null) {
					listener.onAdClosed();
				}
			}
		}, 3000);
	}

	public void destroy() {
		handler.removeCallbacksAndMessages(null);
		close();
	}

	private void close() {
		ready = false;
		if (showing) {
			showing = false;
			AdConfig.ngsShowing = false;
		}
	}
}
