package com.garvevik.lily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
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
		assertEquals( lFiles.length, lThumbnails.length );
		Launcher.awaitImages( lThumbnails );
		for ( int i = 0; i < lFiles.length; i++ ) {
			assertTrue( lFiles[i], ( (BitmapDrawable) lThumbnails[i].getDrawable() ).getBitmap()
					.sameAs( BitmapFactory.decodeStream(
							lActivity.getAssets().open( "Gallery43213/gallery_0/" + lFiles[i] ) ) ) );
		}
	}
}
