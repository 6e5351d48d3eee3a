/*
 * Launches through Launcher, waits for every thumbnail, then draws the decor view to a PNG. For
 * the optional tap, Robolectric only records the detail intent, so that screen is built by hand
 * from it.
 */
package com.garvevik.lily;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts Lily under Robolectric, its host here, and writes a picture of the photo grid to
 * target/lily-grid.png. With -Dlily.tap=N it then taps photo N (0 is the first) and writes a
 * picture of the detail screen that this opens to target/lily-detail.png. Not a test: the README's start command runs it.
 */
@RunWith( RobolectricTestRunner.class )
@GraphicsMode( GraphicsMode.Mode.NATIVE )
public class LilyStart {
	@Test
	public void start() throws Exception {
		final Gallery43213 lGallery = Launcher.launch();
		final ImageView[] lThumbnails = Launcher.thumbnails( lGallery );
		Launcher.awaitImages( lThumbnails );
		picture( lGallery, "target/lily-grid.png" );

		final String lTap = System.getProperty( "lily.tap" );
		// The value must parse as an int and index a laid-out thumbnail, or the tap throws.
		if ( lTap != null ) {
			( (View) lThumbnails[Integer.parseInt( lTap )].getParent() ).performClick();
			final Intent lIntent = shadowOf( lGallery ).getNextStartedActivity();
			final Gallery43213_Content lDetail =
					Robolectric.buildActivity( Gallery43213_Content.class, lIntent ).setup().get();
			Launcher.awaitImages( (ImageView) lDetail.findViewById( R.id.photo ) );
			picture( lDetail, "target/lily-detail.png" );
		}
	}

	private static void picture( final Activity pActivity, final String pFile ) throws IOException {
		final View lDecor = pActivity.getWindow().getDecorView();
		// Width and height come from the laid-out window; a zero size makes createBitmap throw.
		final Bitmap lBitmap = Bitmap.createBitmap( lDecor.getWidth(), lDecor.getHeight(),
				Bitmap.Config.ARGB_8888 );
		lDecor.draw( new Canvas( lBitmap ) );
		// The path is relative to the working directory; the target folder must exist, or
		// FileOutputStream throws FileNotFoundException.
		try ( FileOutputStream lOut = new FileOutputStream( pFile ) ) {
			// PNG is lossless, so the quality value of 100 has no effect.
			lBitmap.compress( Bitmap.CompressFormat.PNG, 100, lOut );
		}
		System.out.println( "Lily: wrote " + pFile );
	}
}
