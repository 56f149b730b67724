/*
 * Helpers that read an asset properties file into a string map and parse integers with a fallback;
 * AdConfig builds its settings from both.
 */
package game.ads;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class ConfigUtils {

	/**
	 * Reads the settings file "name.properties" from the app's assets; empty when it cannot be read.
	 */
	public static Map<String, String> loadConfig(Context context, String name) {
		Map<String, String> config = new HashMap<String, String>();
		Properties properties = new Properties();
		try {
			InputStream in = context.getAssets().open(name + ".properties");
			try {
				properties.load(in);
			}
			finally {
				in.close();
			}
		}
		catch (IOException ex) {
			// A missing or unreadable file is only logged, so the caller gets whatever properties
			// were read, none when the open itself fails.
			AdLogger.log("No settings " + name + ": " + ex, "AdConfig");
		}
		for (String key : properties.stringPropertyNames()) {
			config.put(key, properties.getProperty(key));
		}
		return config;
	}

	public static int toInt(String text, int defaultValue) {
		try {
			// Trims first, so " 60 " gives 60; null, "" or "abc" reach the catch and give the
			// default.
			return Integer.parseInt(text.trim());
		}
		catch (Exception ex) {
			return defaultValue;
		}
	}
}
