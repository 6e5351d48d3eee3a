/*
 * Drives the grid's long-press menu under Robolectric and checks the intents, files and permission
 * requests that the gallery produces. A LegacyMediaStore is registered before each test, so the
 * wallpaper copy can be inserted into MediaStore and given a content URI. No user takes part:
 * permission results are delivered by calling onRequestPermissionsResult, dialogs are clicked
 * through their shadows, and the main looper is idled so posted work runs before the assertions.
 */
package com.garvevik.lily;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/**
 * A long press on a photo: its context menu, set as wallpaper and share.
 */
@RunWith( RobolectricTestRunner.class )
public class LongPressTest {
	private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

	/** Long-presses photo pPosition and picks menu entry pEntry (0 wallpaper, 1 share). */
	private static void pick( final Gallery43213 pGallery, final int pPosition, final int pEntry ) {
		( (View) Launcher.thumbnails( pGallery )[pPosition].getParent() ).performLongClick();
		// The long press leaves the context menu as the newest dialog; its entries are clicked by
		// position.
		final AlertDialog lMenu = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf( lMenu ).clickOnItem( pEntry );
		// Lets the work that the click posted run before the caller asserts.
		ShadowLooper.idleMainLooper();
	}

	private static byte[] asset( final Gallery43213 pGallery, final int pPosition ) throws Exception {
		try ( InputStream lIn = pGallery.getAssets().open( "Gallery43213/gallery_0/" + pGallery
				.getResources().getStringArray( R.array.Gallery43213_photo_files )[pPosition] ) ) {
			// Returns raw bytes, so the copied wallpaper file can be compared byte for byte rather
			// than by pixels.
			return ( lIn.readAllBytes() );
		}
	}

	/** The intent of the chooser that was started, checking the chooser's title. */
	private static Intent chosen( final Gallery43213 pGallery, final int pTitleId ) {
		// getNextStartedActivity takes the oldest recorded start off the queue, so each call
		// consumes one.
		final Intent lChooser = shadowOf( pGallery ).getNextStartedActivity();
		assertEquals( Intent.ACTION_CHOOSER, lChooser.getAction() );
		assertEquals( pGallery.getString( pTitleId ), lChooser.getCharSequenceExtra( Intent.EXTRA_TITLE ) );
		return ( lChooser.getParcelableExtra( Intent.EXTRA_INTENT ) );
	}

	@Before
	public void legacyMediaStore() {
		// Registered under MediaStore.AUTHORITY, so the app's MediaStore inserts and queries reach
		// it.
		Robolectric.buildContentProvider( LegacyMediaStore.class ).create( MediaStore.AUTHORITY );
	}

	@Test
	public void setAsWallpaperAsksForStorageThenCopiesThePhotoAndOffersIt() throws Exception {
		final Gallery43213 lGallery = Launcher.launch();
		( (View) Launcher.thumbnails( lGallery )[2].getParent() ).performLongClick();
		final AlertDialog lMenu = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals( lGallery.getString( R.string.photo_context_menu_title ),
				shadowOf( lMenu ).getTitle() );
		final ListAdapter lItems = lMenu.getListView().getAdapter();
		final int[] lTitles = { R.string.photo_context_menu_wallpaper, R.string.photo_context_menu_share };
		for ( int i = 0; i < lTitles.length; i++ ) {
			final MenuItem lItem = (MenuItem) lItems.getItem( i );
			assertEquals( lGallery.getString( lTitles[i] ), lItem.getTitle() );
			// Wallpaper is in group 1 and share in group 3, both with item id 2.
			assertEquals( new int[] { 1, 3 }[i], lItem.getGroupId() );
			assertEquals( 2, lItem.getItemId() );
		}

		shadowOf( lMenu ).clickOnItem( 0 );
		final ShadowActivity.PermissionsRequest lRequest =
				shadowOf( lGallery ).getLastRequestedPermission();
		// Without the permission, picking wallpaper asks for WRITE alone, with request code 2.
		assertEquals( 2, lRequest.requestCode );
		assertArrayEquals( new String[] { WRITE }, lRequest.requestedPermissions );
		// Clears what was recorded before the grant, so chosen() below reads a start that came
		// after it.
		shadowOf( lGallery ).clearNextStartedActivities();

		shadowOf( (Application) lGallery.getApplicationContext() ).grantPermissions( WRITE );
		// The result is delivered by hand with the same code 2, after the grant is in place, so a
		// fresh check also passes.
		lGallery.onRequestPermissionsResult( 2, new String[] { WRITE },
				new int[] { PackageManager.PERMISSION_GRANTED } );
		final File lFolder = new File( Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES ), "Lily Wallpapers" );
		assertArrayEquals( asset( lGallery, 2 ),
				Files.readAllBytes( new File( lFolder, "wallpaper.jpg" ).toPath() ) );
		final Intent lAttach = chosen( lGallery, R.string.set_as_chooser_title );
		assertEquals( Intent.ACTION_ATTACH_DATA, lAttach.getAction() );
		// The trailing number is the row id that LegacyMediaStore.insert appended.
		assertTrue( lAttach.getData().toString(), lAttach.getData().toString()
				.startsWith( "content://media/external/images/media/" ) );

		// Permission already granted: straight to the copy, under a new name
		pick( lGallery, 0, 0 );
		assertArrayEquals( asset( lGallery, 0 ),
				Files.readAllBytes( new File( lFolder, "wallpaper1.jpg" ).toPath() ) );
		chosen( lGallery, R.string.set_as_chooser_title );
	}

	@Test
	public void rationaleDialogAsksForStorageOnItsPositiveButton() throws Exception {
		final Gallery43213 lGallery = Launcher.launch();
		// Makes the gallery show an explaining dialog before any request.
		shadowOf( lGallery.getPackageManager() ).setShouldShowRequestPermissionRationale( WRITE, true );
		pick( lGallery, 0, 0 );
		// The rationale is a support-library AlertDialog, unlike the framework one used for the
		// menu, so the cast must match.
		final android.support.v7.app.AlertDialog lDialog =
				(android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals( lGallery.getString( R.string.file_save_permission_request ),
				( (TextView) lDialog.findViewById( android.R.id.message ) ).getText().toString() );
		assertEquals( null, shadowOf( lGallery ).getLastRequestedPermission() );
		lDialog.getButton( DialogInterface.BUTTON_NEGATIVE ).performClick();
		ShadowLooper.idleMainLooper();
		// The negative button dismisses the dialog without requesting anything.
		assertEquals( null, shadowOf( lGallery ).getLastRequestedPermission() );

		// A fresh long press shows the rationale again; its positive button requests with code 2.
		pick( lGallery, 0, 0 );
		( (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog() )
				.getButton( DialogInterface.BUTTON_POSITIVE ).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals( 2, shadowOf( lGallery ).getLastRequestedPermission().requestCode );
	}

	@Test
	public void withoutAChooserTheWallpaperIsWrittenDirectlyAndToasted() throws Exception {
		final Gallery43213 lGallery = Launcher.launch();
		shadowOf( (Application) lGallery.getApplicationContext() ).grantPermissions( WRITE );
		// checkActivities(true) makes startActivity throw when no activity resolves, so the
		// chooser cannot start and the test expects the WallpaperManager route instead.
		shadowOf( (Application) lGallery.getApplicationContext() ).checkActivities( true );
		pick( lGallery, 1, 0 );
		assertEquals( null, shadowOf( lGallery ).getNextStartedActivity() );
		// The shadow's system wallpaper is set, showing that the photo was written through
		// WallpaperManager.
		assertTrue( shadowOf( WallpaperManager.getInstance( lGallery ) )
				.getBitmap( WallpaperManager.FLAG_SYSTEM ) != null );

		// The system's change broadcast
		lGallery.sendBroadcast( new Intent( Intent.ACTION_WALLPAPER_CHANGED ) );
		// The broadcast is delivered on the main looper, so the toast is checked only after
		// idling.
		ShadowLooper.idleMainLooper();
		assertEquals( lGallery.getString( R.string.wallpaper_set_successfully ),
				ShadowToast.getTextOfLatestToast() );
	}

	@Test
	public void shareOffersTheProvidersUriOfThePhoto() throws Exception {
		final Gallery43213 lGallery = Launcher.launch();
		pick( lGallery, 1, 1 );
		final Intent lSend = chosen( lGallery, R.string.share_using );
		assertEquals( Intent.ACTION_SEND, lSend.getAction() );
		// Share hands out the provider URI of the asset path itself, not a MediaStore entry.
		assertEquals( "content://com.garvevik.lily.provider.FileAssetProvider/Gallery43213/gallery_0/"
				+ lGallery.getResources().getStringArray( R.array.Gallery43213_photo_files )[1],
				lSend.getParcelableExtra( Intent.EXTRA_STREAM ).toString() );
	}
}
