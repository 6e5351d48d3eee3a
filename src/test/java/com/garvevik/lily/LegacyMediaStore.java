/*
 * Keeps its rows in memory for each instance: inserts append the given _data path, and lookups by
 * path return that path's id.
 */
package com.garvevik.lily;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Test double of MediaStore's images as a device serves them to an app that targets SDK 28: it
 * takes the _data column, which Robolectric's FakeMediaProvider refuses to every app.
 */
public class LegacyMediaStore extends ContentProvider {
	/**
	 * Position i in the list is row id i + 1, the same number that insert puts in the returned
	 * URI.
	 */
	private final List<String> mPaths = new ArrayList<>();

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query( final Uri pUri, final String[] pProjection, final String pSelection,
			final String[] pSelectionArgs, final String pSortOrder ) {
		final MatrixCursor lCursor = new MatrixCursor( new String[] { BaseColumns._ID } );
		// Only the first selection argument is used, as a path; the selection text and projection
		// are ignored, and a duplicate path resolves to its first insert.
		final int lIndex = mPaths.indexOf( pSelectionArgs[0] );
		if ( lIndex >= 0 ) lCursor.addRow( new Object[] { lIndex + 1 } );
		return lCursor;
	}

	@Override
	public Uri insert( final Uri pUri, final ContentValues pValues ) {
		mPaths.add( pValues.getAsString( MediaStore.Images.ImageColumns.DATA ) );
		return Uri.withAppendedPath( pUri, String.valueOf( mPaths.size() ) );
	}

	@Override
	public String getType( final Uri pUri ) {
		return null;
	}

	@Override
	public int delete( final Uri pUri, final String pSelection, final String[] pSelectionArgs ) {
		return 0;
	}

	@Override
	public int update( final Uri pUri, final ContentValues pValues, final String pSelection,
			final String[] pSelectionArgs ) {
		return 0;
	}
}
