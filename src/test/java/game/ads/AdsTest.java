/*
 * Robolectric tests of the ad layer: GameAdManager's weighted pick of interstitial networks, its
 * show rules, banner rotation, the replay of starts made before the settings load, and the Umeng
 * page events MainActivity sends. Each test resets the shared statics first, and afterwards
 * restores the locale and destroys the manager it made. Ads appear as AdStubView views whose text
 * names the network, such as "admob ad".
 */
package game.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.brivanix.photo.vault.gps2.Host;
import com.brivanix.photo.vault.gps2.MainActivity;
import com.smartads.ads.AdType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	Context context = RuntimeEnvironment.getApplication();
	Locale locale = Locale.getDefault();
	List<String> events = new ArrayList<String>();
	GameAdManager manager;

	@Before
	public void setUp() {
		// Statics outlive a test, so the ready flag, listener, settings, showing flag, show count
		// and forced platforms go back to their starting values.
		AdCallbacks.ready = false;
		AdCallbacks.listener = null;
		AdConfig.settings = new HashMap<String, String>();
		AdConfig.ngsShowing = false;
		GameAdState.showCount = 0;
		GameAdState.platformsByShowCount.clear();
	}

	@After
	public void tearDown() {
		Locale.setDefault(locale);
		if (manager != null) {
			manager.destroy();
		}
	}

	/**
	 * True when a log entry under the Umeng tag equals the message exactly.
	 */
	boolean logged(String message) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Umeng")) {
			if (item.msg.equals(message)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void mainActivityShowsBannerAndOneInterstitialThenLoadsTheNext() {
		MainActivity activity = Host.start(true);
		assertTrue(logged("onEvent InApp Openapp"));
		// Wraps the app's own listener so that events are recorded while the app still reacts to
		// them.
		final AdEventListener appListener = AdCallbacks.listener;
		AdCallbacks.listener = new AdEventListener() {
			@Override
			public void onAdLoaded(String placement, AdType adType) {
				events.add("loaded " + adType);
				appListener.onAdLoaded(placement, adType);
			}

			@Override
			public void onAdClosed(String placement, AdType adType) {
				events.add("closed " + adType);
				appListener.onAdClosed(placement, adType);
			}
		};
		// Lets the activity's ads load and show.
		Host.idle(1000);
		AdStubView banner = Host.first(activity.getWindow().getDecorView(), AdStubView.class);
		assertTrue(banner.getText().toString().matches("(admob|facebook|fbn) ad"));
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ((RelativeLayout) banner.getParent()).getLayoutParams();
		// The banner's container is pinned to the bottom of its RelativeLayout parent.
		assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
		assertEquals(1, GameAdState.showCount);
		assertTrue(AdConfig.isNgsShowing());
		events.clear();
		// After three more seconds the interstitial has closed and a new one has loaded, without a
		// second show.
		Host.idle(3000);
		assertFalse(AdConfig.isNgsShowing());
		assertEquals("[closed Ngs, loaded Ngs]", events.toString());
		assertEquals(1, GameAdState.showCount);

		Host.controller.pause();
		assertTrue(logged("onPageEnd MainActivity"));
		Host.controller.resume();
		assertTrue(logged("onPageStart MainActivity"));
	}

	/**
	 * Loads the asset settings, replaces the interstitial list and marks the settings ready, so
	 * that starts run at once instead of waiting.
	 */
	GameAdManager start(String interstitials) {
		AdConfig.load(context);
		AdConfig.settings.put("ngs", interstitials);
		AdCallbacks.ready = true;
		manager = new GameAdManager(false);
		manager.init(context, "Test");
		manager.startGameAds();
		Host.idle(0);
		return manager;
	}

	@Test
	public void pickFallsBackToAReadyPlatformAndNoneShowsOverAnother() {
		start("admob:60,facebook:30,fbn:10");
		// With admob and facebook destroyed, only fbn is ready, so the pick settles on it despite
		// its weight of 10 out of 100.
		manager.admobInterstitial.destroy();
		manager.facebookInterstitial.destroy();
		manager.prepareGameAd(-1);
		assertEquals("fbn", manager.selectedGameAd);
		assertEquals(1, GameAdState.showCount);
		assertTrue(AdConfig.isNgsShowing());
		// A request made while an interstitial is showing adds no show.
		manager.prepareGameAd(-1);
		assertEquals(1, GameAdState.showCount);

		// With the list removed and the shown ad closed after three seconds, the next request
		// picks nothing.
		AdConfig.settings.remove("ngs");
		Host.idle(3000);
		manager.prepareGameAd(-1);
		assertNull(manager.selectedGameAd);
		assertEquals(1, GameAdState.showCount);
	}

	@Test
	public void zeroWeightsOrNoSettingsPickNothing() throws InterruptedException {
		start("admob:60,facebook:0");
		// facebook has weight 0 and admob is destroyed, so no network with a positive weight is
		// ready.
		manager.admobInterstitial.destroy();
		// On its own thread, so that a pick that never ends fails the test instead of hanging it.
		Thread pick = new Thread(new Runnable() {
			@Override
			public void run() {
				manager.prepareGameAd(-1);
			}
		});
		pick.setDaemon(true);
		pick.start();
		pick.join(5000);
		assertFalse(pick.isAlive());
		assertNull(manager.selectedGameAd);

		AdConfig.settings.remove("ngs");
		// A network forced for show count 0 still gives no pick when there are no settings.
		GameAdState.platformsByShowCount.put(0, "vungle");
		manager.prepareGameAd(-1);
		assertNull(manager.selectedGameAd);
		assertEquals(0, GameAdState.showCount);
	}

	@Test
	public void orderGivesOneAdPerBeforeDuringPairAndDelaysADuringShow() throws InterruptedException {
		start("admob:60,facebook:30,fbn:10");
		// A type 0 request followed by a type 1 request yields one show between them.
		manager.prepareGameAd(0);
		manager.prepareGameAd(1);
		assertEquals(1, GameAdState.showCount);
		Host.idle(3000);
		// Once that ad has closed, type 2 shows nothing.
		manager.prepareGameAd(2);
		assertEquals(1, GameAdState.showCount);
		// Type 1 is held at first and shows only after real time passes and the looper runs.
		manager.prepareGameAd(1);
		Host.idle(0);
		assertEquals(1, GameAdState.showCount);
		Thread.sleep(700);
		Host.idle(0);
		assertEquals(2, GameAdState.showCount);
	}

	@Test
	public void chinaRegionShowsOnlyBeforeTheGame() {
		Locale.setDefault(Locale.CHINA);
		start("admob:60,facebook:30,fbn:10");
		// Under a China locale type 1 is refused, while type 0 still shows.
		manager.prepareGameAd(1);
		assertEquals(0, GameAdState.showCount);
		manager.prepareGameAd(0);
		assertEquals(1, GameAdState.showCount);
	}

	@Test
	public void rotationTimerShowsTheNewPickOnceForTypeZero() throws InterruptedException {
		start("admob:60");
		AdConfig.settings.put("banner", "admob:50,facebook:50");
		// Rotation is switched on with the given refresh and type 0.
		AdConfig.settings.put("ngsexe", "exe:on,refresh:1,type:0");
		manager.createBannerContainer();
		manager.startBannerAds();
		Host.idle(0);
		RelativeLayout container = (RelativeLayout) manager.detachBannerView();
		AdStubView shown = (AdStubView) container.getChildAt(0);
		// The network not shown is made the only banner choice.
		String other = shown.getText().toString().startsWith("admob") ? "facebook" : "admob";
		AdConfig.settings.put("banner", other + ":50");
		// A real sleep lets the rotation timer fire; the container then shows the new pick.
		Thread.sleep(5500);
		Host.idle(0);
		assertTrue(((AdStubView) container.getChildAt(0)).getText().toString().startsWith(other));
		// Restoring the first network does not bring it back within another 1.5 s, because type 0
		// rotates only once.
		AdConfig.settings.put("banner", shown.getText().toString().replace(" ad", ":50"));
		Thread.sleep(1500);
		Host.idle(0);
		assertTrue(((AdStubView) container.getChildAt(0)).getText().toString().startsWith(other));
	}

	@Test
	public void startsBeforeTheSettingsAreReplayedWithNativeAds() {
		// The settings are not ready yet, so the banner, interstitial and native starts are held.
		manager = new GameAdManager(false);
		manager.init(context, "Test");
		manager.createBannerContainer();
		manager.startBannerAds();
		manager.startGameAds();
		manager.createNativeContainer();
		manager.setNativePosition(40, 60);
		Host.idle(0);
		RelativeLayout banners = (RelativeLayout) manager.detachBannerView();
		// Nothing has started yet: there is no banner child and no interstitial.
		assertEquals(0, banners.getChildCount());
		assertNull(manager.admobInterstitial);

		AdConfig.load(context);
		AdCallbacks.ready = true;
		// Once the settings are ready, the replay creates the banner and a ready admob
		// interstitial.
		manager.resumePending();
		Host.idle(0);
		assertEquals(1, banners.getChildCount());
		assertTrue(manager.admobInterstitial.isReady());
		FrameLayout screen = new FrameLayout(context);
		// Detaching takes the container out of its parent, so the second call returns it with no
		// parent.
		screen.addView(manager.detachNativeView());
		RelativeLayout natives = (RelativeLayout) manager.detachNativeView();
		assertNull(natives.getParent());
		AdStubView nativeAd = (AdStubView) natives.getChildAt(0);
		assertTrue(nativeAd.getText().toString().endsWith("native ad"));
		// The native ad sits at the position set before the replay.
		assertEquals(40.0F, nativeAd.getX(), 0.0F);
		assertEquals(60.0F, nativeAd.getY(), 0.0F);
	}
}
