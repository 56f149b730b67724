package game.ads;

import java.util.Random;

public class MathUtils {

	private static final Random random = new Random();

	/**
	 * A number in [0, bound), or 0 when bound is not positive.
	 */
	public static int randomInt(int bound) {
		// Random.nextInt throws for a bound of 0 or less; pickByWeight can pass 0.
		if (bound <= 0) {
			return 0;
		}
		return random.nextInt(bound);
	}
}
