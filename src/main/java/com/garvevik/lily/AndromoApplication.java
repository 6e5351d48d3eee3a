/*
 * Publishes the Application in a static field; getInstance() gives null until onCreate runs, which
 * Android calls after any content provider's onCreate.
 */
package com.garvevik.lily;

import android.app.Application;

/**
 * The application. Code without a context of its own, such as FileAssetProvider's error
 * messages, reaches the resources through getInstance().
 */
public class AndromoApplication extends Application {
	private static AndromoApplication sInstance = null;

	public static AndromoApplication getInstance() {
		return ( sInstance );
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
	}
}
