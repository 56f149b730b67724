/*
 * Picks, loads and displays banner, interstitial and native ads from several ad networks, choosing
 * among them by configured weights and falling back to whichever one is ready. init must run
 * first: it stores the context that the containers and ad objects are built with, and creates the
 * main-thread handler that every view change goes through. startBannerAds, startGameAds and
 * setNativePosition start work at once when AdCallbacks.ready is true; otherwise they set a
 * pending flag that resumePending replays later. Banner and native views are created per
 * configured platform, and their ready callbacks swap the container's child. Interstitials are
 * loaded up front and shown by prepareGameAd according to the "ngsorder" config and shared
 * counters in GameAdState. onPause, onResume and destroyAllAds pass lifecycle events to every ad
 * object that has been created.
 */
package game.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.smartads.ads.AdSize;
import com.smartads.ads.AdType;
import com.smartads.plugin.GameApplication;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class GameAdManager  {   

	
	/**
	 * Passed to every ad object and to the analytics page and listener callbacks; it stays empty
	 * until init runs.
	 */
	private String pageName = "";
	private Context context = null;
	private Activity activity = null;

	/**
	 * Bound to the context's main looper by init; until then runOnMainThread drops every action it
	 * is given.
	 */
	private Handler mainHandler = null;
	
	/**
	 * Gates only the analytics setup in init; onResume and onPause call UMGameAgent whether or not
	 * this is set.
	 */
	private boolean umengEnabled = false;

	/**
	 * Each of the three flags marks a request made before AdCallbacks.ready was true, so that
	 * resumePending can repeat it.
	 */
	private boolean bannerPending = false;
	private boolean gameAdPending = false;
	private boolean nativePending = false;
	
	private RelativeLayout bannerContainer = null;
	
	/**
	 * Platform whose view is currently in the banner container; "" or null means none, which lets
	 * the next ready callback display anything.
	 */
	private String bannerPlatform = null;
	/**
	 * Result of the latest weighted pick; a ready callback from this platform may replace whatever
	 * banner is currently shown.
	 */
	private String topBannerPlatform = null;
	
	private Timer bannerTimer = null;
	
	private AdmobBannerView admobBanner = null;
	private FacebookBannerView facebookBanner = null;
	private FbnBannerView fbnBanner = null;

	/**
	 * Kept between calls so that prepareGameAd(1) can reuse the pick made for the earlier
	 * before-game call.
	 */
	public String selectedGameAd = null;
	
	public AdmobInterstitial admobInterstitial = null;
	public FacebookInterstitial facebookInterstitial = null;
	public FbnInterstitial fbnInterstitial = null;
	
	/**
	 * Set after a before-game show so that the in-game call which follows does not show a second
	 * interstitial.
	 */
	private boolean skipNextShow = false;
	
	private RelativeLayout nativeContainer = null;
	
	private String nativePlatform = null;
	private String topNativePlatform = null;
	
	private AdmobNative admobNative = null;
	private FacebookNative facebookNative = null;
	
	/**
	 * Last requested native position; reloads and resumePending reuse it.
	 */
	private int nativeX = 0;
	private int nativeY = 0;
	
	
	public GameAdManager(boolean umengEnabled) {
		this.umengEnabled = umengEnabled;
	}
	
	/**
	 * Destroy all views
	 */
	public void destroy() {
		destroyAllAds();
		bannerContainer = null;
		nativeContainer = null;
	}
	
	/**
	 * Runs on each banner timer tick: it makes a fresh weighted pick and shows it, and a pick that
	 * is not ready falls back. Unknown platform names are ignored.
	 */
	private void updateBanner() {
		if (bannerContainer == null) {
			return;
		}
		topBannerPlatform = getTopBannerPlatform();
		if (!TextUtils.isEmpty(topBannerPlatform)) {
			AdLogger.log("CurrentBanner=" + topBannerPlatform, "BannerAD");
			if ("admob".equalsIgnoreCase(topBannerPlatform)) {
				showAdmobBanner();
			}
			else if ("facebook".equalsIgnoreCase(topBannerPlatform)) {
				showFacebookBanner();
			}
			else if ("fbn".equalsIgnoreCase(topBannerPlatform)) {
				showFbnBanner();
			}
		}
	}
	
	/**
	 * Clearing bannerPlatform lets the first banner to become ready be shown whatever the pick;
	 * banners are loaded only if some top platform was picked.
	 */
	private void resetBanner() {
		bannerPlatform = "";
		topBannerPlatform = getTopBannerPlatform();
		if (!TextUtils.isEmpty(topBannerPlatform)) {
			if (admobBanner != null) {
				admobBanner.load();
			}
			if (facebookBanner != null) {
				facebookBanner.load();
			}
			if (fbnBanner != null) {
				fbnBanner.load();
			}
		}
	}
	
	/**
	 * Creates at most one view per known platform name, so duplicate or unknown entries add
	 * nothing. Views are not loaded here; resetBanner does that.
	 */
	private void initBanners() { 
		try {
			List<AdPlatformEntry> platforms = AdConfig.getBannerPlatforms();
			if (platforms == null) {
				return;
			}
			for (AdPlatformEntry entry : platforms) {
				if (entry != null) {
					if ("admob".equals(entry.name)) {
						if (admobBanner == null) {
							createAdmobBanner();
						}
						continue;
					}
					
					if ("facebook".equals(entry.name)) {
						if (facebookBanner == null) {
							createFacebookBanner();
						}
						continue;
					}
					
					if ("fbn".equals(entry.name)) {
						if (fbnBanner == null) {
							createFbnBanner();
						}
						continue;
					}
				}
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		
		// isNgsExeEnabled has already confirmed that the map is non-null. The first tick comes
		// after 5 s and the rest every refresh seconds, default 30: for example 5 s, 35 s, 65 s.
		// With type 0 the first tick cancels the timer, so only one update happens.
		if (bannerTimer == null && isNgsExeEnabled()) {
			Map<String, String> ngsexe = AdConfig.getNgsExeConfig();
			final int refresh = ConfigUtils.toInt(ngsexe.get("refresh"), 30);
			final int type = ConfigUtils.toInt(ngsexe.get("type"), 1);
			bannerTimer = new Timer();
			bannerTimer.scheduleAtFixedRate(new TimerTask() {
				
				@Override
				public void run() {
					// TimerTask runs on the timer's own thread, so the view work is posted to the
					// main thread.
					runOnMainThread(new Runnable() {
						@Override
						public void run() {
							updateBanner();
							if (type == 0) {
								AdLogger.log("Stop Timer for Banner", "BannerAD");
								bannerTimer.cancel();
							}
						}
					});
				}
			}, 5 * 1000, refresh * 1000);
		}
		
	}
	
	/**
	 * Returns "" when reading or picking throws; otherwise it returns whatever pickByWeight gives.
	 */
	private String getTopBannerPlatform() {
		String topPlatform = "";
		try {
			List<AdPlatformEntry> platforms = AdConfig.getBannerPlatforms();
			topPlatform = AdConfig.pickByWeight(platforms);
			AdConfig.logPlatforms(platforms, "BannerAD");
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		return topPlatform;
	}
	
	/**
	 * Only attaches the ready callback; loading is left to resetBanner and showFallbackBanner.
	 */
	private void createAdmobBanner() {
		admobBanner = new AdmobBannerView(pageName, context);
		admobBanner.setListener(new AdListener() {
			@Override
			public void onAdReady() {
				onBannerReady("admob");
			}
		});
	}
	
	private void createFacebookBanner() {
		facebookBanner = new FacebookBannerView(pageName, context);
		facebookBanner.setListener(new AdListener() {
			@Override
			public void onAdReady() {
				onBannerReady("facebook");
			}
		});
	}
	
	private void createFbnBanner() {
		fbnBanner = new FbnBannerView(pageName, context);
		fbnBanner.setListener(new AdListener() {
			@Override
			public void onAdReady() {
				onBannerReady("fbn");
			}
		});
	}

	/**
	 * When this platform is already displayed nothing changes; when it is not ready the fallback
	 * runs. bannerPlatform is set at once, before the posted swap runs, so repeated calls do not
	 * post the swap twice.
	 */
	private void showAdmobBanner() {
		if (admobBanner != null && admobBanner.isReady()) {
			if (!"admob".equals(bannerPlatform)) {
				bannerPlatform = "admob";
				runOnMainThread(new Runnable() {
					@Override
					public void run() {
						bannerContainer.removeAllViews();
						bannerContainer.addView(admobBanner);
					}
				});
			}
			return;
		}
		// showFallbackBanner calls a show method only for a banner that is ready, so this cannot
		// loop back into a fallback.
		showFallbackBanner();
	}
	
	private void showFacebookBanner() {
		if (facebookBanner != null && facebookBanner.isReady()) {
			if (!"facebook".equals(bannerPlatform)) {
				bannerPlatform = "facebook";
				runOnMainThread(new Runnable() {
					@Override
					public void run() {
						bannerContainer.removeAllViews();
						bannerContainer.addView(facebookBanner);
					}
				});
			}
			return;
		}
		
		showFallbackBanner();
	}
	
	private void showFbnBanner() {
		if (fbnBanner != null && fbnBanner.isReady()) {
			if (!"fbn".equals(bannerPlatform)) {
				bannerPlatform = "fbn";
				runOnMainThread(new Runnable() {
					@Override
					public void run() {
						bannerContainer.removeAllViews();
						bannerContainer.addView(fbnBanner);
					}
				});
			}
			return;
		}
	
		showFallbackBanner();
	}
	
	/**
	 * Uses a fixed order of admob, facebook, fbn and ignores weights. For example, with fbn picked
	 * but not ready and admob ready, admob is shown and fbn is loaded again. Every created banner
	 * that is not ready is reloaded, whether or not one was shown.
	 */
	private void showFallbackBanner() {
		String logDefault = "";
		if (admobBanner != null && admobBanner.isReady()) {
			logDefault = "admob";
			showAdmobBanner();
		}
		else if (facebookBanner != null && facebookBanner.isReady()) {
			logDefault = "facebook";
			showFacebookBanner();
		}
		else if (fbnBanner != null && fbnBanner.isReady()) {
			logDefault = "fbn";
			showFbnBanner();
		}
		
		if (admobBanner != null && !admobBanner.isReady()) {
			admobBanner.load();
		}
		if (facebookBanner != null && !facebookBanner.isReady()) {
			facebookBanner.load();
		}
		if (fbnBanner != null && !fbnBanner.isReady()) {
			fbnBanner.load();
		}

		if (!TextUtils.isEmpty(logDefault)) {
			AdLogger.log("AD: Default : " + logDefault, "BannerAD");
		}
	}
	
	/**
	 * A newly ready banner is shown only if none is displayed yet or it matches the weighted pick.
	 * For example, while facebook shows and admob is the pick, admob becoming ready swaps it in,
	 * but fbn becoming ready does not. The listener is told in either case.
	 */
	private void onBannerReady(String platform) {
		if (TextUtils.isEmpty(bannerPlatform) || platform.equalsIgnoreCase(topBannerPlatform)) {
			if ("admob".equalsIgnoreCase(platform)) {
				showAdmobBanner();
			}
			else if ("facebook".equalsIgnoreCase(platform)) {
				showFacebookBanner();
			}
			else if ("fbn".equalsIgnoreCase(platform)) {
				showFbnBanner();
			}
		}

		if (AdCallbacks.listener != null) {
			AdCallbacks.listener.onAdLoaded(pageName, AdType.Banner);
		}
	}
	
	/**
	 * Names are compared case-insensitively; any name other than the three handled here, "vungle"
	 * included, counts as not ready.
	 */
	private boolean isPlatformReady(String platform) {
		boolean readyState = true;
		if (platform.equalsIgnoreCase("admob")) {
			readyState = admobInterstitial != null && admobInterstitial.isReady();
		}
		else if (platform.equalsIgnoreCase("facebook")) {
			readyState = facebookInterstitial != null && facebookInterstitial.isReady();
		}
		else if (platform.equalsIgnoreCase("fbn")) {
			readyState = fbnInterstitial != null && fbnInterstitial.isReady();
		}
		else {
			readyState = false;
		}
		return readyState;
	}
	
	/**
	 * Selects a ready interstitial platform and shows it according to the show type.
	 */
	public void prepareGameAd(final int showType) {
		
		// Readiness is not checked again here; the earlier choice is handed straight to
		// handleShowType.
		if (showType == 1 && selectedGameAd != null) {
			handleShowType(showType);
			return;
		}
		
		try {
			selectedGameAd = null;
			// Stored in shared state because pickWeightedPlatform reads the same list.
			GameAdState.gameAdPlatforms = AdConfig.getGameAdPlatforms();

			AdConfig.logPlatforms(GameAdState.gameAdPlatforms, "GameAD");
		}
		catch (Exception ex) {
			GameAdState.gameAdPlatforms = null;
		}
		
		// An entry for the current show count overrides the weighted pick while a platform list is
		// configured.
		if (GameAdState.gameAdPlatforms != null && "vungle".equals(GameAdState.platformsByShowCount.get(GameAdState.showCount))) {
			// isPlatformReady treats "vungle" as never ready, so this choice always falls through
			// to pickReadyPlatform among the other listed platforms.
			selectedGameAd = "vungle";
		}
		else {
			try {
				selectedGameAd = AdConfig.pickByWeight(GameAdState.gameAdPlatforms);
			}
			catch (Exception ex) {
				selectedGameAd = null;
			}
		}
		
		if (selectedGameAd != null) {
			AdLogger.log("WeightGameAd=" + selectedGameAd, "GameAD");
			
			// Fallback set of every other configured name. With weights admob 5, facebook 3, fbn 1
			// and facebook picked but not ready, admob is tried first and then fbn.
			Set<String> candidates = new HashSet<String>(GameAdState.gameAdPlatforms.size());
			
			for (AdPlatformEntry entry : GameAdState.gameAdPlatforms) {
				if (!selectedGameAd.equals(entry.name)) {
					candidates.add(entry.name);
				}
			}
			
			if (!isPlatformReady(selectedGameAd)) {
				selectedGameAd = pickReadyPlatform(candidates);
			}
			
			// When nothing is ready, selectedGameAd stays null and nothing is shown, so a later
			// showType 1 call makes a fresh pick instead of reusing one.
			if (selectedGameAd != null) {
				AdLogger.log("CacheGameAd=" + selectedGameAd, "GameAD");
				handleShowType(showType);
			}
		}
		
	}
	
	/**
	 * Returns the highest-weight name in the candidate set; on equal weights the first listed
	 * wins. Returns null for a null or empty set, or when no candidate has a positive weight.
	 */
	private String pickWeightedPlatform(Set<String> candidates) {
		if (candidates == null || candidates.size() == 0) {
			return null;
		}
		// Starting from 0 means entries with zero or negative weight are never picked.
		int topWeight = 0;
		String picked = null;
		// Only names in the shared platform list can be returned; candidates missing from it are
		// ignored.
		for (AdPlatformEntry entry : GameAdState.gameAdPlatforms) {
			if (candidates.contains(entry.name) && entry.weight > topWeight) {
				topWeight = entry.weight;
				picked = entry.name;
			}
		}
		
		return picked;
	}
	
	/**
	 * Each candidate that is not ready is removed and the next-highest weight is tried. The result
	 * is null once no candidate with a positive weight is left. The caller's set is modified.
	 */
	private String pickReadyPlatform(Set<String> candidates) {
		String gameAd = pickWeightedPlatform(candidates);
		
		// Each pass removes one name from a finite set, so the loop always ends.
		while (gameAd != null && !isPlatformReady(gameAd)) {
			candidates.remove(gameAd);
			gameAd = pickWeightedPlatform(candidates);
		}
		
		return gameAd;
	}
	
	/**
	 * showType -1 shows at once, 0 before the game, 1 during the game.
	 * The order config is split by '|': the first segment holds a play count,
	 * the second a percentage pair, the third a delay and the fourth a randomize flag.
	 */
	private void handleShowType(int showType) {
		
		if (showType == -1) {
			AdLogger.log("ShowType=Immediately", "GameAD");
			showGameAd(selectedGameAd);
			return;
		}
		
		// In the China region the order config is skipped: before-game calls show at once and
		// in-game calls do nothing.
		if (RegionChecker.getInstance().isChinaRegion()) {
			if (showType == 0) {
				AdLogger.log("ShowType=CN", "GameAD");
				showGameAd(selectedGameAd);
			}
			return;
		}
		
		// After the -1 case, only 0 and 1 go on.
		if ((showType > 1) || (showType < 0)) {
			return;
		}
		
		String showTypeConfig = getNgsOrder(selectedGameAd);
		// With no config, "" splits to one empty segment without a ':', so showState stays 0 and a
		// before-game call shows at once.
		showTypeConfig = showTypeConfig == null ? "" : showTypeConfig;
		
		// Values that are not numbers make Integer.parseInt throw NumberFormatException out of
		// this method.
		String[] orderSegments = showTypeConfig.split("\\|");
		int showState = 0; 
		if (orderSegments.length > 0) {
			String [] base = orderSegments[0].split(":");
			if (base.length > 1) {
				// Example "before:3": while showCount is 0, 1 or 2 the ad shows before the game;
				// any prefix other than "before" means during the game.
				int baseNumber = Integer.parseInt(base[1]);
				if (GameAdState.showCount < baseNumber) {
					if ("before".equalsIgnoreCase(base[0])) {
						showState = 0;
					}
					else {
						showState = 1;
					}
				}
				else {
					if (orderSegments.length > 1) {
						String[] rate = orderSegments[1].split(":");
						// Example "30:70": 30 is compared with MathUtils.randomInt(100), and the
						// ad shows in-game when 30 is not greater than the result, otherwise
						// before the game.
						int ratePercent = Integer.parseInt(rate[0]);
						if (ratePercent <= MathUtils.randomInt(Integer.parseInt(rate[1]) + ratePercent)) {
							showState = 1;
						}
						else {
							showState = 0;
						}
					}
					else {
						showState = 0;
					}
				}
			}
			else {
				showState = 0;
			}
		}
		
		// State 0 shows now and arms skipNextShow; state 1 leaves the show to the in-game call.
		if (showType == 0) {
			AdLogger.log("ShowType=" + showTypeConfig, "GameAD");
			if (showState == 0) {
				skipNextShow = true;
				showGameAd(selectedGameAd);
			}
			else {
				skipNextShow = false;
			}
		}
		else {
			// The flag is cleared after every in-game call, so at most one in-game call is
			// suppressed per before-game show.
			if (!skipNextShow) {
				int delay = 0;
				// Third segment, such as "delay:2000", gives the delay in milliseconds as
				// Timer.schedule takes it; a positive fourth-segment value replaces it with
				// MathUtils.randomInt(delay).
				if (orderSegments.length > 2) {
					String [] delaySegment = orderSegments[2].split(":");
					if (delaySegment.length > 1) {
						delay = Integer.parseInt(delaySegment[1]);
					}
				}
				
				if (orderSegments.length > 3) {
					String[] randomSegment = orderSegments[3].split(":");
					if (randomSegment.length > 1 && Integer.parseInt(randomSegment[1]) > 0) {
						delay = MathUtils.randomInt(delay);
					}
				}
				
				AdLogger.log("ADT=" + delay, "GameAD");
				
				if (delay == 0) {
					showGameAd(selectedGameAd);
				}
				else {
					// Each delayed show gets its own timer, which is cancelled after firing;
					// selectedGameAd is read when it fires, so a pick made in between is the one
					// shown.
					Timer timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							runOnMainThread(new Runnable() {
								@Override
								public void run() {
									showGameAd(selectedGameAd);
									timer.cancel();
								}
							});
						}
					}, delay);
				}
			}
			skipNextShow = false;
		}
	}
	
	/**
	 * Returns the "ngsorder" setting for the given platform, falling back to the general one.
	 */
	private String getNgsOrder(String platform) {
		// A platform-specific key such as "ngsorder:admob" is checked first; the result may still
		// be null, which handleShowType treats as "".
		Map<String, String> ctrl = ConfigUtils.loadConfig(context, "ad_ctrl");
		String order = ctrl.get("ngsorder:" + platform);
		if (TextUtils.isEmpty(order)) {
			order = ctrl.get("ngsorder");
		}
		return order;
	}

	/**
	 * Showing is blocked while an interstitial is on screen. Outside the game it is blocked only
	 * when an activity was given through initActivity; after a plain init, activity is null and
	 * shows are still allowed.
	 */
	private boolean canShowGameAd() {
		boolean can = true;
		if (AdConfig.isNgsShowing()) {
			can = false;
			AdLogger.log("FD: A Ngs is on the Screen", "GameAD");
		}
		else if (!GameAdState.inGame) {
			AdLogger.log("FD: Not in Game Can not show", "GameAD");
			if (activity != null) {
				can = false;
			}
		}
		return can;
	}
	
	private void showGameAd(String platform) {
		if (canShowGameAd()) {
			AdLogger.log("Show=" + platform, "GameAD");
			// The count increases even when the platform is not ready or unknown, so the
			// "before:N" threshold counts attempts, not actual shows.
			GameAdState.showCount++;
			if (platform.equalsIgnoreCase("admob")) {
				if (admobInterstitial != null && admobInterstitial.isReady()) {
					admobInterstitial.show();
				}
			}
			else if (platform.equalsIgnoreCase("facebook")) {
				if (facebookInterstitial != null && facebookInterstitial.isReady()) {
					facebookInterstitial.show();
				}
			}
			else if (platform.equalsIgnoreCase("fbn")) {
				if (fbnInterstitial != null && fbnInterstitial.isReady()) {
					fbnInterstitial.show();
				}
			}
		}
	}
	
	private void onGameAdLoaded(String platform) {
		if (AdCallbacks.listener != null) {
			AdCallbacks.listener.onAdLoaded(pageName, AdType.Ngs);
		}
	}
	
	/**
	 * Accepts "on", "true" or "1" in any case; a missing or empty value means off.
	 */
	private boolean isNgsExeEnabled() {
		Map<String, String> ngsexe = AdConfig.getNgsExeConfig();
		if (ngsexe != null && ngsexe.size() > 0 && !TextUtils.isEmpty(ngsexe.get("exe"))) {
			return "on".equalsIgnoreCase(ngsexe.get("exe")) || "true".equalsIgnoreCase(ngsexe.get("exe")) || "1".equalsIgnoreCase(ngsexe.get("exe"));
		}
		return false;
	}
	
	private void onGameAdClosed(String platform) {
		if (AdCallbacks.listener != null) {
			AdCallbacks.listener.onAdClosed(pageName, AdType.Ngs);
		}
	}
	
	/**
	 * Unlike banners, interstitials start loading as soon as they are created.
	 */
	private void createAdmobInterstitial() {
		admobInterstitial = new AdmobInterstitial(pageName, context);
		admobInterstitial.setListener(new AdListener() {
			@Override
			public void onAdReady() {
				onGameAdLoaded("admob");
			}
			
			@Override
			public void onAdClosed() {
				onGameAdClosed("admob");
			}
		});
		admobInterstitial.load();
	}
	
	private void createFacebookInterstitial() {
		facebookInterstitial = new FacebookInterstitial(pageName, context);
		facebookInterstitial.setListener(new AdListener() {
			@Override
			public void onAdReady() {
				onGameAdLoaded("facebook");
			}
			@Override
			public void onAdClosed() {
				onGameAdClosed("facebook");
			}
		});
		facebookInterstitial.load();
	}
	
	private void createFbnInterstitial() {
		fbnInterstitial = new FbnInterstitial(pageName, context);
		fbnInterstitial.setListener(new AdListener() {
			@Override
			public void onAdReady() {
				onGameAdLoaded("fbn");
			}
			
			@Override
			public void onAdClosed() {
				onGameAdClosed("fbn");
			}
		});
		fbnInterstitial.load();
	}
	
	///--------------------------------------------
	///
	///	NATIVE AD
	///
	///--------------------------------------------
	
	/**
	 * Create Native AD
	 */
	public void setNativePosition(int x, int y) {
		// The position is stored even when no container exists, so a later call or resumePending
		// uses it.
		this.nativeX = x;
		this.nativeY = y;
		
		if (nativeContainer == null) {
			return;
		}
		
		if (AdCallbacks.ready) {
			nativePending = false;
			
			initNatives();
			refreshNative();
		}
		else {
			nativePending = true;
		}
	}
	
	/**
	 * Unlike resetBanner, this loads both natives even when the weighted pick comes back empty.
	 */
	private void refreshNative() {
		nativePlatform = "";
		topNativePlatform = getTopNativePlatform();
		if (admobNative != null) {
			admobNative.load(nativeX, nativeY);
		}
		if (facebookNative != null) {
			facebookNative.load(nativeX, nativeY);
		}
	}
	
	/**
	 * Creates at most one object per known name; loading is left to refreshNative and
	 * showDefaultNative.
	 */
	private void initNatives() {
		try {
			List<AdPlatformEntry> platforms = AdConfig.getNativePlatforms();
			if (platforms == null) {
				return;
			}
			for (AdPlatformEntry entry : platforms) {
				if (entry != null) {
					if ("admob".equals(entry.name)) {
						if (admobNative == null) {
							createAdmobNative();
						}
						continue;
					}
					
					if ("facebook".equals(entry.name)) {
						if (facebookNative == null) {
							createFacebookNative();
						}
						continue;
					}
				}
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private String getTopNativePlatform() {
		String topPlatform = "";
		try {
			List<AdPlatformEntry> platforms = AdConfig.getNativePlatforms();
			topPlatform = AdConfig.pickByWeight(platforms);
			AdConfig.logPlatforms(platforms, "NativeAD");
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		return topPlatform;
	}
	
	private void createAdmobNative() {
		admobNative = new AdmobNative(pageName, context);
		admobNative.setListener(new AdListener() {
			@Override
			public void onAdReady() {
				onNativeAdReady("admob");
			}
		});
	}
	
	private void createFacebookNative() {
		facebookNative = new FacebookNative(pageName, context);
		facebookNative.setListener(new AdListener() {
			@Override
			public void onAdReady() {
				onNativeAdReady("facebook");
			}
		});
	}
	
	
	/**
	 * Uses the same rule as onBannerReady: show if nothing is displayed yet or this platform is
	 * the weighted pick.
	 */
	private void onNativeAdReady(String platform) {
		if (TextUtils.isEmpty(nativePlatform) || platform.equalsIgnoreCase(topNativePlatform)) {
			if ("admob".equalsIgnoreCase(platform)) {
				showAdmobNative();
			}
			else if ("facebook".equalsIgnoreCase(platform)) {
				showFacebookNative();
			}
		}
	
		if (AdCallbacks.listener != null) {
			AdCallbacks.listener.onAdLoaded(pageName, AdType.Native);
		}
	}
	
	private void showAdmobNative() {
		if (admobNative != null && admobNative.isReady()) {
			if (!"admob".equals(nativePlatform)) {
				nativePlatform = "admob";
				runOnMainThread(new Runnable() {
					@Override
					public void run() {
						// The scale is reset to 1 before every swap, so the new ad is not left at
						// a scale set earlier.
						nativeContainer.setScaleX(1);
						nativeContainer.setScaleY(1);
						nativeContainer.removeAllViews();
						nativeContainer.addView(admobNative);
					}
				});
			}
			return;
		}
		
		showDefaultNative();
	}
	
	private void showFacebookNative() {
		if (facebookNative != null && facebookNative.isReady()) {
			if (!"facebook".equals(nativePlatform)) {
				nativePlatform = "facebook";
				runOnMainThread(new Runnable() {
					@Override
					public void run() {
						nativeContainer.setScaleX(1);
						nativeContainer.setScaleY(1);
						nativeContainer.removeAllViews();
						// The facebook view is added at a fixed 320 by 217 size and then
						// positioned by attachTo using the stored coordinates.
						nativeContainer.addView(facebookNative, new RelativeLayout.LayoutParams(320, 217));
						facebookNative.attachTo(nativeX, nativeY, nativeContainer);
					}
				});
			}
			return;
		}
		
		showDefaultNative();
	}
	
	/**
	 * Fixed order of admob, then facebook; any created native that is not ready is reloaded at the
	 * stored position.
	 */
	private void showDefaultNative() {
		String logDefault = "";
		if (admobNative != null && admobNative.isReady()) {
			logDefault = "admob";
			showAdmobNative();
		}
		else if (facebookNative != null && facebookNative.isReady()) {
			logDefault = "facebook";
			showFacebookNative();
		}
		
		if (admobNative != null && !admobNative.isReady()) {
			admobNative.load(nativeX, nativeY);
		}
		if (facebookNative != null && !facebookNative.isReady()) {
			facebookNative.load(nativeX, nativeY);
		}
		if (!TextUtils.isEmpty(logDefault)) {
			AdLogger.log("AD: Default : " + logDefault, "NativeAD");
		}
	}
	
	///-----------------------------------------------
	///
	///	NORMAL
	///
	///-----------------------------------------------
	
	public void initActivity(Activity act, String pgName) {
		// Setting the activity makes canShowGameAd block interstitials while the game is paused.
		activity = act;
		init(act, pgName);
	}
	
	public void init(Context ctx, String page) {

		context = ctx;
		
		pageName = page;

		// Marks the game as running; onPause and onResume switch inGame afterwards.
		GameAdState.inGame = true;
		GameAdState.initialized = true;
		// Created only once, so a later init with another context keeps the first looper's
		// handler.
		if (mainHandler == null) {
			mainHandler = new Handler(context.getMainLooper());
		}
		
		if (umengEnabled) {
			if (AdCallbacks.initUmeng) {
				UMGameAgent.init(context);
				UMGameAgent.setTraceSleepTime(false);
			}
			UMGameAgent.setSessionContinueMillis(60 * 1000);
			UMGameAgent.updateOnlineConfig(context);
			AdSize.a(context);
			GameApplication.getInstance().getConfiguration().a_5();
		}
	}

	public void startGameAds() {
		// Calling this again after start reloads any interstitial that is not ready and creates
		// missing ones.
		if (AdCallbacks.ready) {
			gameAdPending = false;
			initInterstitials();
		}
		else {
			gameAdPending = true;
		}
	}

	public void doNothing() {
	}
	
	/**
	 * Create Interstitial AD
	 */
	private synchronized void initInterstitials() {
		try {
			List<AdPlatformEntry> platforms = AdConfig.getGameAdPlatforms();
			if (platforms == null) {
				return;
			}
			for (AdPlatformEntry entry : platforms) {
				if (entry != null) {
					if ("admob".equals(entry.name)) {
						if (admobInterstitial == null) {
							createAdmobInterstitial();
						}
						else if (!admobInterstitial.isReady()) {
							admobInterstitial.load();
						}
						continue;
					}
					
					if ("facebook".equals(entry.name)) {
						if (facebookInterstitial == null) {
							createFacebookInterstitial();
						}
						else if (!facebookInterstitial.isReady()) {
							facebookInterstitial.load();
						}
						continue;
					}
					
					if ("fbn".equals(entry.name)) {
						if (fbnInterstitial == null) {
							createFbnInterstitial();
						}
						else if (!fbnInterstitial.isReady()) {
							fbnInterstitial.load();
						}
						continue;
					}
				}
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void startBannerAds() {
		// No pending flag is set when the container is missing, so resumePending will not retry;
		// createBannerContainer must run first.
		if (bannerContainer == null) {
			return; 
		}
		
		if (AdCallbacks.ready) {
			bannerPending = false;
			initBanners();
			resetBanner();
		}
		else {
			bannerPending = true;
		}
	}
	
	/**
	 * Needs the context from init; repeated calls keep the first container.
	 */
	public void createBannerContainer() {
		if (bannerContainer == null) {
			bannerContainer = new RelativeLayout(context);
			bannerContainer.setBackgroundColor(Color.TRANSPARENT);
		}
	}

	public void createNativeContainer() {
		if (nativeContainer == null) {
			nativeContainer = new RelativeLayout(context);
			nativeContainer.setBackgroundColor(Color.TRANSPARENT);
		}
	}
	
	/**
	 * Removes the container from its current parent so the caller can add it elsewhere;
	 * createBannerContainer must have run, as there is no null check.
	 */
	public View detachBannerView() {
		ViewGroup parent = (ViewGroup) bannerContainer.getParent();
		if (parent != null) {
			parent.removeView(bannerContainer);
		}

		return bannerContainer;
	}
	
	/**
	 * Same as detachBannerView; createNativeContainer must have run first.
	 */
	public View detachNativeView() {
		ViewGroup parent = (ViewGroup) nativeContainer.getParent();
		if (parent != null) {
			parent.removeView(nativeContainer);
		}

		return nativeContainer;
	}
	
	public boolean clearFocus() {
		
		if (bannerContainer != null) {
			bannerContainer.clearFocus();
		}
		
		if (nativeContainer != null) {
			nativeContainer.clearFocus();
		}
		return true;
	}
	
	/**
	 * One try block covers all views, so an exception from one resume skips the resumes after it.
	 */
	public void onResume(Context context) {

		GameAdState.inGame = true;

		if (bannerContainer != null) {
			bannerContainer.clearFocus();
		}
		
		if (nativeContainer != null) {
			nativeContainer.clearFocus();
		}
		
		if (!TextUtils.isEmpty(pageName)) {
			MobclickAgent.onPageStart(pageName);
		}

		UMGameAgent.onResume(context);
		
		try {
			if (admobBanner != null) {
				admobBanner.resume();
			}
			if (facebookBanner != null) {
				facebookBanner.resume();
			}
			if (fbnBanner != null) {
				fbnBanner.resume();
			}
			if (admobNative != null) {
				admobNative.resume();
			}
			if (facebookNative != null) {
				facebookNative.resume();
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Runs on the main thread and only once init has created the handler; the flags are read when
	 * the posted action runs.
	 */
	public void resumePending() {
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if (bannerPending) {
					startBannerAds();
				}
				if (gameAdPending) {
					startGameAds();
				}
				if (nativePending) {
					setNativePosition(nativeX, nativeY);
				}
			}
		});
	}
	
	public void onPause(Context context) {
		// With an activity set, this blocks interstitials until onResume.
		GameAdState.inGame = false;
		
		if (!TextUtils.isEmpty(pageName)) {
			MobclickAgent.onPageEnd(pageName);
		}
		
		UMGameAgent.onPause(context);
		
		try {
			if (admobBanner != null) {
				admobBanner.pause();
			}
			if (facebookBanner != null) {
				facebookBanner.pause();
			}
			if (fbnBanner != null) {
				fbnBanner.pause();
			}
			if (admobNative != null) {
				admobNative.pause();
			}
			if (facebookNative != null) {
				facebookNative.pause();
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Banners, interstitials and natives each have their own try block, so a failure in one group
	 * still lets the others be destroyed and nulled. The containers are kept, and nulling the
	 * objects lets the init methods create them afresh.
	 */
	public void destroyAllAds() {
		
		try {
			if (bannerContainer != null) {
				bannerContainer.removeAllViews();
			}
			
			if (admobBanner != null) {
				admobBanner.destroy();
			}
			if (facebookBanner != null) {
				facebookBanner.destroy();
			}
			if (fbnBanner != null) {
				fbnBanner.destroy();
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		// Cancelling stops the banner rotation even when a banner's destroy threw; the reference
		// is nulled below so initBanners can schedule a new timer.
		if (bannerTimer != null) {
			bannerTimer.cancel();
		}
		admobBanner = null;
		facebookBanner = null;
		fbnBanner = null;
		bannerTimer = null;
		bannerPlatform = null;
		topBannerPlatform = null;


		try {
			if (admobInterstitial != null) {
				admobInterstitial.destroy();
			}
			if (facebookInterstitial != null) {
				facebookInterstitial.destroy();
			}
			if (fbnInterstitial != null) {
				fbnInterstitial.destroy();
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		admobInterstitial = null;
		facebookInterstitial = null;
		fbnInterstitial = null;
		selectedGameAd = null;
		skipNextShow = false;
		
		try {
			if (nativeContainer != null) {
				nativeContainer.removeAllViews();
			}
			if (admobNative != null) {
				admobNative.destroy();
			}
			if (facebookNative != null) {
				facebookNative.destroy();
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		admobNative = null;
		facebookNative = null;
		nativePlatform = null;
		topNativePlatform = null;
	}
	
	/**
	 * Always posts, even from the main thread, so the action runs later rather than inline; before
	 * init it is dropped.
	 */
	public void runOnMainThread(Runnable action) {
		try {
			if (mainHandler != null) {
				mainHandler.post(action);
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
