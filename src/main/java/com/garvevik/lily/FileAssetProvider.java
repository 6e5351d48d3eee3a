/*
 * Serves files bundled in the app's assets to other apps through content URIs, treating the URI
 * path without its leading slash as the asset path. openAssetFile and openTypedAssetFile open that
 * asset through the AssetManager captured in onCreate, so onCreate must run before either of them
 * or query. Any IOException is turned into a FileNotFoundException with a localized message. query
 * describes the asset in a one-row cursor with its name, a MIME type and, when it can be measured,
 * its size. The insert, update and delete calls change nothing, and getType reports JPEG for every
 * URI.
 */
package com.garvevik.lily;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
	/**
	 * Null until onCreate assigns it; the open and query methods all read assets through it.
	 */
	private AssetManager assets = null;

	/**
	 * Formats the URI into a localized string resource for the FileNotFoundException messages
	 * below.
	 */
	private static String openErrorMessage( final Uri pUri ) {
		return ( AndromoApplication.getInstance()
				.getString( R.string.unable_to_open_file, pUri ) );
	}

	/*
	 * (non-Javadoc)
	 * @see android.content.ContentProvider#delete(android.net.Uri,
	 * java.lang.String, java.lang.String[])
	 */
	@Override
	public int delete( final Uri pUri, final String pSelection,
			final String[] pSelectionArgs ) {
		// Deletion is not supported, so zero rows are reported as affected.
		return 0;
	}

	/*
	 * (non-Javadoc)
	 * @see android.content.ContentProvider#getType(android.net.Uri)
	 */
	@Override
	public String getType( final Uri pUri ) {
		// The same type is returned for any URI, whatever extension the asset has.
		return "image/jpeg";
	}

	/*
	 * (non-Javadoc)
	 * @see android.content.ContentProvider#insert(android.net.Uri,
	 * android.content.ContentValues)
	 */
	@Override
	public Uri insert( final Uri pUri, final ContentValues pValues ) {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see android.content.ContentProvider#onCreate()
	 */
	@Override
	public boolean onCreate() {
		// The provider is created before any client call reaches it, so the AssetManager is
		// fetched once here and reused.
		assets = getContext().getAssets();
		return true;
	}

	/*
	 * (non-Javadoc)
	 * @see android.content.ContentProvider#openAssetFile(android.net.Uri,
	 * java.lang.String)
	 */
	@Override
	public AssetFileDescriptor openAssetFile( final Uri pUri, final String pMode )
			throws FileNotFoundException {
		// Strip the leading slash from the path
		String lPath = pUri.getPath().substring( 1 );
		if ( lPath == null ) {
			throw new FileNotFoundException( openErrorMessage( pUri ) );
		} else {
			try {
				// For example, the path "/Gallery43213/gallery_0/x.jpg" opens the asset
				// "Gallery43213/gallery_0/x.jpg"; the mode argument is not consulted.
				return ( assets.openFd( lPath ) );
			} catch ( final IOException e ) {
				// FileNotFoundException is the checked exception this override may declare, so any
				// read failure, a missing asset included, is reported as one.
				throw new FileNotFoundException( openErrorMessage( pUri ) );
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.content.ContentProvider#openFile(android.net.Uri,
	 * java.lang.String)
	 */
	@Override
	public ParcelFileDescriptor openFile( final Uri pUri, final String pMode ) {
		// No ParcelFileDescriptor is offered; clients get data through the asset-descriptor
		// methods instead.
		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see android.content.ContentProvider#openTypedAssetFile(android.net.Uri,
	 * java.lang.String, android.os.Bundle)
	 */
	@Override
	public AssetFileDescriptor openTypedAssetFile( final Uri pUri, final String pMimeType,
			final Bundle pOpts ) throws FileNotFoundException {
		// Strip the leading slash from the path
		String lPath = pUri.getPath().substring( 1 );
		if ( lPath == null ) {
			throw new FileNotFoundException( openErrorMessage( pUri ) );
		} else {
			try {
				// Behaves exactly like openAssetFile; the requested MIME type and the options
				// bundle are ignored.
				return ( assets.openFd( lPath ) );
			} catch ( final IOException e ) {
				throw new FileNotFoundException( openErrorMessage( pUri ) );
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.content.ContentProvider#query(android.net.Uri,
	 * java.lang.String[], java.lang.String, java.lang.String[],
	 * java.lang.String)
	 */
	@Override
	public Cursor query( final Uri pUri, final String[] pProjection,
			final String pSelection, final String[] pSelectionArgs,
			final String pSortOrder ) {
		// Strip the leading slash from the path
		String lPath = pUri.getPath().substring( 1 );
		// Zero stands for "size unknown", so a missing asset and an empty one both leave out the
		// SIZE column.
		long lLength = 0;

		// If we have a valid-looking path, try to determine length
		if ( lPath != null ) {
			AssetFileDescriptor lFD;
			try {
				lFD = assets.openFd( lPath );
				if ( lFD != null ) {
					lLength = lFD.getLength();
					// The descriptor is opened only to read its length and is closed straight
					// away, so no file handle is held per query.
					lFD.close();
				}
			} catch ( final IOException e ) {
				// Asset not found
			}
		}

		// The projection, selection and sort arguments are ignored; the columns depend only on
		// whether a length was found.
		final String[] lColumns = ( lLength == 0 ) ? new String[] {
				OpenableColumns.DISPLAY_NAME, "mime_type", "_data"
		} : new String[] {
				OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, "mime_type", "_data"
		};
		// Both the display name and "_data" hold the URI's last segment, so ".../gallery_0/x.jpg"
		// yields "x.jpg".
		MatrixCursor lCursor = new MatrixCursor( lColumns );

		// Add data to the cursor
		lCursor.addRow( ( lLength == 0 ) ? new Object[] {
				pUri.getLastPathSegment(), "image/jpeg", pUri.getLastPathSegment()
		} : new Object[] {
				pUri.getLastPathSegment(), lLength, "image/jpeg", pUri.getLastPathSegment()
		} );

		return ( lCursor );
	}

	/*
	 * (non-Javadoc)
	 * @see android.content.ContentProvider#update(android.net.Uri,
	 * android.content.ContentValues, java.lang.String, java.lang.String[])
	 */
	@Override
	public int update( final Uri pUri, final ContentValues pValues,
			final String pSelection, final String[] pSelectionArgs ) {
		// Updates are not supported, so zero rows are reported as changed.
		return 0;
	}
}
