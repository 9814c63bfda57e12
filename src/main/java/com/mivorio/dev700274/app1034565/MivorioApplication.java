/*
 * Publishes the running Application in a static field set in onCreate; getInstance returns null
 * until onCreate has run.
 */
package com.mivorio.dev700274.app1034565;

import android.app.Application;

/**
 * The application; keeps itself reachable for code that has no context of its own.
 */
public class MivorioApplication extends Application {

	private static MivorioApplication instance;

	public static MivorioApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}
