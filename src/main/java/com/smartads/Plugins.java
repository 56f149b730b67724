/*
 * Static entry points that route each ad call, by page name, to that page's GameAdManager. onEnter
 * builds, registers and initializes the manager, then posts a main-looper task that loads the ad
 * settings, sets the shared ready flag and replays the starts the manager held back. Every other
 * page call looks the manager up in the shared map and forwards to it. So it needs onEnter for
 * that page first, and nothing may follow onDestroy, which unregisters and destroys it. The
 * listener setter writes AdCallbacks, which all pages share.
 */
package com.smartads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import game.ads.AdCallbacks;
import game.ads.AdConfig;
import game.ads.AdEventListener;
import game.ads.GameAdManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's ad calls, each page served by its own GameAdManager.
 */
public class Plugins {

	private static final Map<String, GameAdManager> managers = new HashMap<String, GameAdManager>();

	/**
	 * Creates the page's manager. The ad settings load on the main looper afterwards; then the starts
	 * made in between are replayed.
	 */
	public static void onEnter(String page, final Context context) {
		final GameAdManager manager = new GameAdManager(true);
		managers.put(page, manager);
		manager.init(context, page);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				AdConfig.load(context);
				// Set before the replay, since managers defer their starts while this flag is
				// false.
				AdCallbacks.ready = true;
				manager.resumePending();
			}
		});
	}

	public static void initBannerAd(String page) {
		managers.get(page).createBannerContainer();
	}

	public static void loadNewBannerAd(String page) {
		managers.get(page).startBannerAds();
	}

	public static View adBanner(String page) {
		return managers.get(page).detachBannerView();
	}

	/**
	 * Interstitials load in loadNewNgsAd.
	 */
	public static void initNgsAd(String page) {
		managers.get(page).doNothing();
	}

	public static void loadNewNgsAd(String page) {
		managers.get(page).startGameAds();
	}

	public static void adNgs(String page, int showType) {
		managers.get(page).prepareGameAd(showType);
	}

	public static void setPluginAdListener(AdEventListener listener) {
		AdCallbacks.listener = listener;
	}

	public static void onResume(String page, Context context) {
		managers.get(page).onResume(context);
	}

	public static void onPause(String page, Context context) {
		managers.get(page).onPause(context);
	}

	public static void onDestroy(String page) {
		managers.remove(page).destroy();
	}
}
