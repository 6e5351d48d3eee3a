/*
 * Derives the photo grid's column count from the display size alone.
 */
package com.garvevik.lily;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Column count of the photo grid for the display.
 */
public final class ColumnCalculator {
	private ColumnCalculator() {
	}

	/**
	 * A thumbnail is a third of the display's shorter side, and the columns are enough such
	 * thumbnails to cover the width: 1000x1800 gives 1000 / 333 = 3.003, rounded up to 4.
	 */
	public static int calculate( final Context pContext ) {
		final DisplayMetrics lMetrics = pContext.getResources().getDisplayMetrics();
		final int lSize = Math.min( lMetrics.widthPixels / 3, lMetrics.heightPixels / 3 );
		// Landscape 1800x1000 keeps the 333 px thumbnail, so 1800 / 333 = 5.41 rounds up to 6
		// columns.
		return ( (int) Math.ceil( (double) lMetrics.widthPixels / (double) lSize ) );
	}
}
