/*
 * Single path by which AndromoActivity's up navigation starts a screen; it only calls
 * startActivity.
 */
package com.garvevik.lily;

import android.app.Activity;
import android.content.Intent;

/**
 * Moves between the app's screens.
 */
public final class Navigator {
	private Navigator() {
	}

	public static void navigate( final Activity pActivity, final Intent pIntent ) {
		pActivity.startActivity( pIntent );
	}
}
