/*
 * Writes an ad message to the Android debug log under the given tag.
 */
package game.ads;

import android.util.Log;

public class AdLogger {

	public static void log(String message, String tag) {
		Log.d(tag, message);
	}
}
