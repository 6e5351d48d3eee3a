/*
 * Holds one fixed build switch; isWallpaperDisabled always returns false, whatever the device.
 */
package com.garvevik.lily;

/**
 * What this build of the app allows.
 */
public final class MarketIntents {
	private MarketIntents() {
	}

	/**
	 * This build allows setting photos as wallpaper.
	 */
	public static boolean isWallpaperDisabled() {
		return ( false );
	}
}
