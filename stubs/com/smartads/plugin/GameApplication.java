package com.smartads.plugin;

/**
 * Stand-in for the ad SDK's application object, whose configuration GameAdManager.init touches; it
 * does nothing.
 */
public class GameApplication {

	private static final GameApplication instance = new GameApplication();

	private final Configuration configuration = new Configuration();

	public static GameApplication getInstance() {
		return instance;
	}

	public Configuration getConfiguration() {
		return configuration;
	}

	public static class Configuration {

		public void a_5() {
		}
	}
}
