package com.garvevik.lily;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * STAND-IN for the ad service: there is no ad network here, so no ad is loaded and the ad layout
 * stays empty.
 */
public final class AdLoader {
	private AdLoader() {
	}

	public static void loadAd( final Activity pActivity, final LinearLayout pLayout ) {
	}
}
