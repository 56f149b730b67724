package game.ads;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The ad settings of assets/ad_ctrl.properties. A platform list is "name:weight,name:weight".
 */
public class AdConfig {

	/**
	 * Empty until load runs, so until then every list getter returns null and getNgsExeConfig an
	 * empty map.
	 */
	static Map<String, String> settings = new HashMap<String, String>();

	/**
	 * Set by an interstitial while it is on screen.
	 */
	static boolean ngsShowing = false;

	public static void load(Context context) {
		settings = ConfigUtils.loadConfig(context, "ad_ctrl");
	}

	public static List<AdPlatformEntry> getBannerPlatforms() {
		return getPlatforms("banner");
	}

	public static List<AdPlatformEntry> getGameAdPlatforms() {
		return getPlatforms("ngs");
	}

	public static List<AdPlatformEntry> getNativePlatforms() {
		return getPlatforms("native");
	}

	/**
	 * The banner rotation settings "exe", "refresh" and "type".
	 */
	public static Map<String, String> getNgsExeConfig() {
		return getPairs("ngsexe");
	}

	/**
	 * A name drawn with a chance proportional to its weight; null for a null or empty list or when
	 * no weight is positive.
	 */
	public static String pickByWeight(List<AdPlatformEntry> platforms) {
		if (platforms == null || platforms.isEmpty()) {
			return null;
		}
		// Negative weights count as 0. With admob:60,facebook:30,fbn:10 the total is 100; a draw
		// of 75 passes admob (15 left) and stops at facebook (15-30 < 0).
		int total = 0;
		for (AdPlatformEntry entry : platforms) {
			total += Math.max(entry.weight, 0);
		}
		// A total of 0 draws 0, which no entry can take below 0, so the loop falls through to
		// null.
		int draw = MathUtils.randomInt(total);
		for (AdPlatformEntry entry : platforms) {
			draw -= Math.max(entry.weight, 0);
			if (draw < 0) {
				return entry.name;
			}
		}
		return null;
	}

	public static void logPlatforms(List<AdPlatformEntry> platforms, String tag) {
		if (platforms == null) {
			return;
		}
		for (AdPlatformEntry entry : platforms) {
			AdLogger.log(entry.name + "=" + entry.weight, tag);
		}
	}

	public static boolean isNgsShowing() {
		return ngsShowing;
	}

	private static List<AdPlatformEntry> getPlatforms(String key) {
		// A missing key gives null, but a key with no well-formed pair gives an empty list.
		if (!settings.containsKey(key)) {
			return null;
		}
		List<AdPlatformEntry> platforms = new ArrayList<AdPlatformEntry>();
		for (Map.Entry<String, String> pair : getPairs(key).entrySet()) {
			// A weight that is not a number becomes 0. A repeated name keeps its first position
			// but takes its last weight.
			platforms.add(new AdPlatformEntry(pair.getKey(), ConfigUtils.toInt(pair.getValue(), 0)));
		}
		return platforms;
	}

	private static Map<String, String> getPairs(String key) {
		Map<String, String> pairs = new LinkedHashMap<String, String>();
		String text = settings.get(key);
		if (text == null) {
			return pairs;
		}
		for (String pair : text.split(",")) {
			// The limit of 2 keeps any further colons in the value; a pair without a colon is
			// dropped.
			String[] parts = pair.trim().split(":", 2);
			if (parts.length == 2) {
				pairs.put(parts[0].trim(), parts[1].trim());
			}
		}
		return pairs;
	}
}
