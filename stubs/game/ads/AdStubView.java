package game.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for an ad network's banner or native ad view; no ad service is reached. A load answers on
 * the main looper: the view becomes ready and its listener's onAdReady runs. It shows a plain
 * placeholder that names its network.
 */
public class AdStubView extends TextView {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private AdListener listener = null;
	private boolean ready = false;

	public AdStubView(String network, Context context) {
		super(context);
		setText(network + " ad");
		setGravity(Gravity.CENTER);
		setTextColor(Color.BLACK);
		setBackgroundColor(Color.LTGRAY);
		setPadding(24, 12, 24, 12);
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

	/**
	 * Native ads load for a position on screen.
	 */
	public void load(int x, int y) {
		setX(x);
		setY(y);
		load();
	}

	public void resume() {
	}

	public void pause() {
	}

	public void destroy() {
		handler.removeCallbacksAndMessages(null);
		ready = false;
	}
}
