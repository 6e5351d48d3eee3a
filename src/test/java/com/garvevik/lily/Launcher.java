/*
 * launch() finds the launcher activity through the package manager rather than naming it, so the
 * test follows whatever the manifest marks as the entry point. thumbnails() and awaitImages() then
 * give tests the grid's image views and block until they all have drawables.
 */
package com.garvevik.lily;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts Lily as a launcher does, from the manifest's MAIN/LAUNCHER intent, and waits for the
 * images that ImageCache decodes off the main thread.
 */
final class Launcher {
	private Launcher() {
	}

	static Gallery43213 launch() throws ClassNotFoundException {
		final Context lContext = RuntimeEnvironment.getApplication();
		final Intent lMain = new Intent( Intent.ACTION_MAIN ).addCategory( Intent.CATEGORY_LAUNCHER )
				.setPackage( lContext.getPackageName() );
		// The lookup is restricted to this package; without a MAIN/LAUNCHER entry lInfo is null
		// and the next line throws.
		final ResolveInfo lInfo = lContext.getPackageManager().resolveActivity( lMain, 0 );
		lMain.setClassName( lInfo.activityInfo.packageName, lInfo.activityInfo.name );
		@SuppressWarnings( "unchecked" )
		final Class<Gallery43213> lClass =
				(Class<Gallery43213>) Class.forName( lInfo.activityInfo.name );
		final Gallery43213 lActivity = Robolectric.buildActivity( lClass, lMain ).setup().get();
		// Runs what onCreate posted, such as onDelayedAdLoad, before tests look at the views.
		ShadowLooper.idleMainLooper();
		return ( lActivity );
	}

	/** The grid's item views, in adapter order. */
	static ImageView[] thumbnails( final Gallery43213 pActivity ) {
		final RecyclerView lRecycler = pActivity.findViewById( R.id.recycler );
		final ImageView[] lThumbnails = new ImageView[lRecycler.getChildCount()];
		for ( int i = 0; i < lThumbnails.length; i++ ) {
			lThumbnails[i] = lRecycler.getChildAt( i ).findViewById( R.id.thumbnail );
		}
		return ( lThumbnails );
	}

	static void awaitImages( final ImageView... pViews ) throws InterruptedException {
		// After 10 s it returns without failing, leaving the caller's assertions to report any
		// missing images.
		final long lEnd = System.currentTimeMillis() + 10000;
		while ( System.currentTimeMillis() < lEnd ) {
			// Each round lets the callbacks posted by the decoder thread run on the main looper,
			// then sleeps so decoding can go on.
			ShadowLooper.idleMainLooper();
			boolean lAll = true;
			for ( final ImageView lView : pViews ) {
				lAll &= lView.getDrawable() != null;
			}
			if ( lAll ) return;
			Thread.sleep( 10 );
		}
	}
}
