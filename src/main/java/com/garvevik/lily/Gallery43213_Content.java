/*
 * Detail screen that shows one photo. The base onCreate inflates photo_content_main first, so the
 * title and image lookup here find their views. The asset path is built from the intent's index
 * and handed to ImageCache. The image is then either shown at once from the cache or left for
 * ImageLoadCallback to fill on the main thread once decoded. Up navigation goes to the first class
 * in activity_001_classes.
 */
package com.garvevik.lily;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Detail screen of the gallery: the photo of R.array.Gallery43213_photo_files at the intent's
 * "index_position", under the gallery's title, with up navigation back to the grid.
 */
public class Gallery43213_Content extends AndromoActivity {
	// Callback object for checking parents availability
	private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();

	/**
	 * getActivityTitleForAnalytics()
	 */
	@Override
	protected String getActivityTitleForAnalytics() {
		return ( getString( R.string.Gallery43213_activity_title ) );
	}

	/**
	 * getActivityTypeForAnalytics()
	 */
	@Override
	protected String getActivityTypeForAnalytics() {
		return ( "Photo Detail" );
	}

	/**
	 * getHandleCustomWindowColor()
	 */
	@Override
	protected boolean getHandleCustomWindowColor() {
		return ( false );
	}

	/**
	 * getParentClassNamesArray()
	 */
	@Override
	public String[] getParentClassNamesArray() {
		return ( getResources().getStringArray( R.array.activity_001_classes ) );
	}

	/**
	 * isDetailActivity()
	 */
	@Override
	protected boolean isDetailActivity() {
		return ( true );
	}

	/**
	 * isParentReachable()
	 */
	@Override
	protected boolean isParentReachable() {
		// The style argument has no effect in ParentChecker; the answer comes from
		// activity_001_classes alone.
		return ( parentChecker.isReachable( this, "material" ) );
	}

	/**
	 * isToolbarEnabled()
	 */
	@Override
	protected boolean isToolbarEnabled() {
		return ( true );
	}

	/**
	 * onCreate()
	 */
	@Override
	public void onCreate( final Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );

		// This sets the title for the activity
		setToolbarTitle( R.string.Gallery43213_activity_title );

		// Without the extra the first photo is shown; an index past the array's end throws when
		// the array is read below.
		final int lIndex = getIntent().getIntExtra( "index_position", 0 );
		final String lPhoto = "Gallery43213/gallery_0/"
				+ getResources().getStringArray( R.array.Gallery43213_photo_files )[lIndex];
		final ImageView lView = findViewById( R.id.photo );

		// As in the grid, the tag records the path the view is waiting on
		lView.setTag( lPhoto );
		final BitmapDrawable lDrawable = ImageCache.getInstance( this )
				.getDrawable( lPhoto, new ImageLoadCallback( lView, lPhoto ) );
		if ( lDrawable != null ) {
			// A cache hit queues no callback, so the tag is cleared at once.
			lView.setImageDrawable( lDrawable );
			lView.setTag( null );
		}
	}

	/**
	 * setContentView()
	 */
	@Override
	protected void setContentView() {
		setContentView( R.layout.photo_content_main );
	}
}
