package game.ads;

/**
 * One ad network of a platform list and its weight.
 */
public class AdPlatformEntry {

	public String name;
	/**
	 * A weight of 0 or below is never drawn by AdConfig.pickByWeight.
	 */
	public int weight;

	public AdPlatformEntry(String name, int weight) {
		this.name = name;
		this.weight = weight;
	}
}
