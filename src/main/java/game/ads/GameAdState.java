package game.ads;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Interstitial ("game ad") state shared by every GameAdManager.
 */
public class GameAdState {

	public static List<AdPlatformEntry> gameAdPlatforms = null;

	/**
	 * A platform forced for a given show count.
	 */
	public static Map<Integer, String> platformsByShowCount = new HashMap<Integer, String>();

	/**
	 * Static, so interstitials shown by any page count together.
	 */
	public static int showCount = 0;

	public static boolean inGame = false;

	public static boolean initialized = false;
}
