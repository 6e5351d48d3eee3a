/*
 * Fixed answers about setting wallpaper: the chooser is reported as supported, and no fallback as
 * present.
 */
package com.garvevik.lily;

import android.app.Activity;
import android.content.Intent;

/**
 * How a photo can be set as wallpaper on this device. The "set as" chooser is always offered;
 * this build has no device-specific fallback, so when nothing takes the chooser the gallery writes
 * the wallpaper through WallpaperManager itself.
 */
public final class WallpaperSupport {
	private WallpaperSupport() {
	}

	public static boolean isChooserSupported() {
		return ( true );
	}

	public static boolean hasFallback() {
		return ( false );
	}

	/**
	 * Opens the system's wallpaper picker.
	 */
	public static void handleFallback( final Activity pActivity ) {
		// No component is named, so the system picks the handler; with none installed,
		// startActivity throws ActivityNotFoundException.
		pActivity.startActivity( new Intent( Intent.ACTION_SET_WALLPAPER ) );
	}
}
