package game.ads;

/**
 * State shared by the app and every GameAdManager.
 */
public class AdCallbacks {

	/**
	 * Starts null; Plugins.setPluginAdListener sets it for every manager at once.
	 */
	public static AdEventListener listener = null;

	/**
	 * True once the ad settings are loaded; until then the managers defer their starts.
	 */
	public static boolean ready = false;

	/**
	 * Nothing else in the app starts Umeng, so the managers do.
	 */
	public static boolean initUmeng = true;
}
