/*
 * Pairs a view with the path it asked for; onImageLoaded draws only while the view's tag still
 * equals that path.
 */
package com.garvevik.lily;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Shows a decoded image in its view, unless the view has been bound to another image since: the
 * view's tag holds the path it waits on.
 */
public class ImageLoadCallback {
	private final ImageView mView;
	private final String mPath;

	public ImageLoadCallback( final ImageView pView, final String pPath ) {
		mView = pView;
		mPath = pPath;
	}

	public void onImageLoaded( final BitmapDrawable pDrawable ) {
		// A null tag, as after a cache hit, never matches.
		if ( mPath.equals( mView.getTag() ) ) {
			mView.setImageDrawable( pDrawable );
		}
	}
}
