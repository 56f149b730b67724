/*
 * Reports a CN default-locale country, in any letter case, through one shared instance.
 */
package game.ads;

import java.util.Locale;

public class RegionChecker {

	private static final RegionChecker instance = new RegionChecker();

	public static RegionChecker getInstance() {
		return instance;
	}

	public boolean isChinaRegion() {
		return "CN".equalsIgnoreCase(Locale.getDefault().getCountry());
	}
}
