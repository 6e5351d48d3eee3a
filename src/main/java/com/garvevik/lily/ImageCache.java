/*
 * Process-wide image loader. getDrawable answers from an LRU cache when it can; otherwise it
 * queues a decode of the asset on one background thread, stores the result and posts the callback
 * to the main looper, where views may be changed. The single instance holds the application
 * context's resources and assets, never an activity.
 */
package com.garvevik.lily;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's images from its assets, decoded once off the main thread and kept in memory.
 */
public final class ImageCache {
	private static ImageCache sInstance = null;

	private final Resources mResources;
	private final AssetManager mAssets;
	private final LruCache<String, BitmapDrawable> mCache;
	private final ExecutorService mDecoder = Executors.newSingleThreadExecutor();
	private final Handler mMainHandler = new Handler( Looper.getMainLooper() );

	private ImageCache( final Context pContext ) {
		mResources = pContext.getResources();
		mAssets = pContext.getAssets();
		// An eighth of the heap, counted in kilobytes
		mCache = new LruCache<String, BitmapDrawable>(
				(int) ( Runtime.getRuntime().maxMemory() / 1024 / 8 ) ) {
			@Override
			protected int sizeOf( final String pKey, final BitmapDrawable pValue ) {
				// Sizes are in kilobytes to match the limit, and the +1 keeps tiny bitmaps from
				// weighing 0: 500 bytes counts as 1 KB, and a 4,000,000-byte bitmap as 3906 + 1 =
				// 3907.
				return ( pValue.getBitmap().getByteCount() / 1024 + 1 );
			}
		};
	}

	public static synchronized ImageCache getInstance( final Context pContext ) {
		if ( sInstance == null ) {
			sInstance = new ImageCache( pContext.getApplicationContext() );
		}
		return ( sInstance );
	}

	/**
	 * Returns the cached image of this asset, or null while it is decoded; the callback then
	 * receives it on the main thread.
	 */
	public BitmapDrawable getDrawable( final String pAssetPath, final ImageLoadCallback pCallback ) {
		final BitmapDrawable lCached = mCache.get( pAssetPath );
		if ( lCached != null ) return ( lCached );

		// Decodes run one at a time in request order. A second request for the same path before
		// the first finishes queues its own decode, and both callbacks fire.
		mDecoder.execute( new Runnable() {
			@Override
			public void run() {
				final BitmapDrawable lDrawable = decode( pAssetPath );
				// When the asset cannot be opened, nothing is cached or posted, so the callback
				// never runs.
				if ( lDrawable == null ) return;
				mCache.put( pAssetPath, lDrawable );
				mMainHandler.post( new Runnable() {
					@Override
					public void run() {
						pCallback.onImageLoaded( lDrawable );
					}
				} );
			}
		} );
		return null;
	}

	private BitmapDrawable decode( final String pAssetPath ) {
		try {
			final InputStream lStream = mAssets.open( pAssetPath );
			try {
				return ( new BitmapDrawable( mResources, BitmapFactory.decodeStream( lStream ) ) );
			} finally {
				lStream.close();
			}
		} catch ( final IOException e ) {
			e.printStackTrace();
			return null;
		}
	}
}
