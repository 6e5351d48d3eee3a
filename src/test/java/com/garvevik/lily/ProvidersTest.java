/*
 * Checks the providers from outside, through the app's ContentResolver. FileAssetProvider must
 * serve an asset's bytes under its asset path, report its type, name and size, and refuse a path
 * with no asset. The FileProvider authority must serve a file from the app's files folder.
 */
package com.garvevik.lily;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.support.v4.content.FileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;

/**
 * The app's providers, as another app reaches them through a ContentResolver.
 */
@RunWith( RobolectricTestRunner.class )
public class ProvidersTest {
	/**
	 * The asset path, such as Gallery43213/gallery_0/ plus a file name, follows this prefix
	 * unchanged.
	 */
	private static final String SHARED = "content://com.garvevik.lily.provider.FileAssetProvider/";

	/**
	 * Closes the stream whatever happens, so each read releases its descriptor.
	 */
	private static byte[] read( final InputStream pStream ) throws Exception {
		try ( InputStream lIn = pStream ) {
			return ( lIn.readAllBytes() );
		}
	}

	@Test
	public void fileAssetProviderServesASharedPhotoAndRefusesAMissingOne() throws Exception {
		final Context lContext = RuntimeEnvironment.getApplication();
		final ContentResolver lResolver = lContext.getContentResolver();
		final String lName =
				lContext.getResources().getStringArray( R.array.Gallery43213_photo_files )[0];
		final Uri lUri = Uri.parse( SHARED + "Gallery43213/gallery_0/" + lName );
		final byte[] lBytes = read( lContext.getAssets().open( "Gallery43213/gallery_0/" + lName ) );

		assertArrayEquals( lBytes, read( lResolver.openInputStream( lUri ) ) );
		assertArrayEquals( lBytes, read( lResolver
				.openTypedAssetFileDescriptor( lUri, "image/*", null ).createInputStream() ) );
		assertEquals( "image/jpeg", lResolver.getType( lUri ) );
		// A null projection must still yield DISPLAY_NAME and SIZE, the two OpenableColumns that
		// clients read.
		try ( Cursor lCursor = lResolver.query( lUri, null, null, null, null ) ) {
			lCursor.moveToFirst();
			assertEquals( lName, lCursor.getString(
					lCursor.getColumnIndexOrThrow( OpenableColumns.DISPLAY_NAME ) ) );
			assertEquals( lBytes.length,
					lCursor.getLong( lCursor.getColumnIndexOrThrow( OpenableColumns.SIZE ) ) );
		}

		final Uri lMissing = Uri.parse( SHARED + "Gallery43213/gallery_0/missing.jpg" );
		try {
			lResolver.openInputStream( lMissing );
			fail();
		} catch ( final FileNotFoundException e ) {
			// The message is the app's unable_to_open_file string formatted with the URI, so it
			// depends on resources being reachable from the provider.
			assertEquals( lContext.getString( R.string.unable_to_open_file, lMissing ), e.getMessage() );
		}
	}

	@Test
	public void fileProviderWrapperServesAFileUnderItsPaths() throws Exception {
		final Context lContext = RuntimeEnvironment.getApplication();
		final File lFile = new File( lContext.getFilesDir(), "lily.txt" );
		Files.write( lFile.toPath(), "Lily".getBytes( "UTF-8" ) );
		// getUriForFile throws IllegalArgumentException unless the file lies under a path that the
		// provider declares.
		final Uri lUri = FileProvider.getUriForFile( lContext, "com.garvevik.lily.fileprovider", lFile );
		assertEquals( "Lily", new String(
				read( lContext.getContentResolver().openInputStream( lUri ) ), "UTF-8" ) );
	}
}
