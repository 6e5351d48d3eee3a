/*
 * Runs the app under Robolectric from its launcher entry. It checks that the grid shows each photo
 * decoded from the assets, that a tap opens the detail screen for that index, and that up returns
 * to the grid. NATIVE graphics mode gives real decoded pixels, which the sameAs comparisons need.
 */
package com.garvevik.lily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith( RobolectricTestRunner.class )
@GraphicsMode( GraphicsMode.Mode.NATIVE )
public class GalleryTest {
	@Test
	public void launchShowsOneThumbnailPerPhotoFromTheAssets() throws Exception {
		final Gallery43213 lActivity = Launcher.launch();
		assertEquals( lActivity.getString( R.string.Gallery43213_activity_title ),
				lActivity.getSupportActionBar().getTitle() );

		final String[] lFiles =
				lActivity.getResources().getStringArray( R.array.Gallery43213_photo_index_files );
		final ImageView[] lThumbnails = Launcher.thumbnails( lActivity );
		// thumbnails() sees only laid-out item views, so this holds only while the whole index
		// list fits on screen.
		assertEquals( lFiles.length, lThumbnails.length );
		// Images arrive from ImageCache's background thread, so the drawables stay null until
		// awaited.
		Launcher.awaitImages( lThumbnails );
		for ( int i = 0; i < lFiles.length; i++ ) {
			assertTrue( lFiles[i], ( (BitmapDrawable) lThumbnails[i].getDrawable() ).getBitmap()
					.sameAs( BitmapFactory.decodeStream(
							lActivity.getAssets().open( "Gallery43213/gallery_0/" + lFiles[i] ) ) ) );
		}
	}

	@Test
	public void tapOpensTheDetailScreenOfThatPhoto() throws Exception {
		final Gallery43213 lGallery = Launcher.launch();
		( (View) Launcher.thumbnails( lGallery )[1].getParent() ).performClick();
		final Intent lIntent = shadowOf( lGallery ).getNextStartedActivity();
		assertEquals( Gallery43213_Content.class.getName(), lIntent.getComponent().getClassName() );
		assertEquals( 1, lIntent.getIntExtra( "index_position", -1 ) );
		// A non-null resolve shows that the manifest declares the detail screen, since Robolectric
		// only records the start.
		assertNotNull( lGallery.getPackageManager().resolveActivity( lIntent, 0 ) );

		// The recorded intent is replayed by hand, so the detail screen gets the same extras.
		final Gallery43213_Content lDetail =
				Robolectric.buildActivity( Gallery43213_Content.class, lIntent ).setup().get();
		final ImageView lPhoto = lDetail.findViewById( R.id.photo );
		Launcher.awaitImages( lPhoto );
		assertTrue( ( (BitmapDrawable) lPhoto.getDrawable() ).getBitmap().sameAs(
				BitmapFactory.decodeStream( lDetail.getAssets().open( "Gallery43213/gallery_0/"
						+ lDetail.getResources().getStringArray( R.array.Gallery43213_photo_files )[1] ) ) ) );

		// Up goes back to the grid
		shadowOf( lDetail ).clickMenuItem( android.R.id.home );
		assertEquals( Gallery43213.class.getName(),
				shadowOf( lDetail ).getNextStartedActivity().getComponent().getClassName() );
	}
}
