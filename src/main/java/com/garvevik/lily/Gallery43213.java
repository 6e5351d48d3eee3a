/*
 * Shows the gallery's bundled photos as a grid of thumbnails and lets the user open, share or set
 * one as wallpaper. PhotoAdapter loads each thumbnail through ImageCache. A tap goes through
 * openDetail to a detail activity. A long press builds a context menu whose group id names the
 * action and whose item id is the photo position, and onContextItemSelected dispatches on both.
 * Sharing sends a content URI whose path is the asset path. Setting a wallpaper first needs
 * storage-write permission, then either writes the stream to WallpaperManager or copies the asset
 * to public Pictures storage, registers it with MediaStore and opens a "set as" chooser.
 * wallpaperPending links each attempt to the WALLPAPER_CHANGED receiver, which is registered in
 * onCreate and unregistered in onDestroy.
 */
package com.garvevik.lily;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Gallery43213 extends AndromoActivity implements OnPhotoClickListener {
	/**
	 * Evaluated once when the class loads; together with canShare it decides which context-menu
	 * entries exist and which handlers act.
	 */
	private static boolean canSetWallpaper = !MarketIntents.isWallpaperDisabled();
	private static boolean canShare = true;
	// Callback object for checking parents availability
	private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();
	// The Adapter which will be used to populate the RecyclerView.
	PhotoAdapter adapter;

	// The RecyclerView to hold the list of items.
	protected RecyclerView recyclerView;

	// The LayoutManager for the RecyclerView.
	protected RecyclerView.LayoutManager layoutManager;

	/**
	 * Set to 2 before the rationale dialog uses it, matching the case that
	 * onRequestPermissionsResult handles.
	 */
	int permissionRequestCode;
	/**
	 * Keeps the photo index across the asynchronous permission request, so setWallpaper can run
	 * once the permission is granted.
	 */
	private int pendingItemId;
	/**
	 * -1 means not yet computed, and onCreate then fills it from ColumnCalculator.
	 */
	int selectedIndex = -1;
	private int savedIndex = -1;
	/**
	 * True from the start of a wallpaper write until the change broadcast arrives or the write
	 * fails; the receiver shows its toast only while this is set.
	 */
	private boolean wallpaperPending = false;
	/**
	 * Final, so the same instance that onCreate registers is the one onDestroy unregisters.
	 */
	private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperReceiver();
	private int thumbnailSize = 0;
	private int spanCount = 0;
	// 0 = list, 1 = grid
	private int layoutType = 1;

	private Uri copyAssetToPictures( final int pIndex, final boolean pForWallpaper ) {
		final String lFullImagePath = getAssetPath( pIndex );
		File lFile = null;
		Uri lResult = null;
		String lBasename = null;
		String lExtension = null;

		if ( lFullImagePath == "" ) return null;

		// The asset path is parsed as a URI only so that its last segment can serve as the file
		// name.
		lResult = Uri.parse( ( lFullImagePath ) );
		if ( lResult != null ) {
			lBasename = lResult.getLastPathSegment();
			// The extension keeps its dot, so "x.jpg" gives ".jpg".
			lExtension = lBasename.substring( lBasename.lastIndexOf( "." ) );

			if ( pForWallpaper ) {
				if ( ( lBasename == null ) || "".equals( lBasename ) ) {
					// If we can't determine a filename, make something up
					lBasename = "wallpaper";
					lExtension = ".jpg";
				} else {
					lExtension = lBasename.substring( lBasename.lastIndexOf( "." ) );
					lBasename = "wallpaper";
				}
			} else {
				// Not for wallpaper, so if we can't get a filename let's just call it an
				// image
				if ( ( lBasename == null ) || "".equals( lBasename ) ) {
					lBasename = "image";
					lExtension = ".jpg";
				}
			}

			// Android 2.1 and older lack this constant, so fall back if we have
			// to
			File lDirectory;
			if ( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO ) {
				lDirectory = new File( android.os.Environment
						.getExternalStoragePublicDirectory(
								android.os.Environment.DIRECTORY_PICTURES ),
						File.separator + "Lily Wallpapers" );
			} else {
				lDirectory =
						new File( android.os.Environment.getExternalStorageDirectory() +
								File.separator + "Pictures" + File.separator +
								"Lily Wallpapers" );
			}

			// Make the directory if it doesn't exist
			if ( !lDirectory.exists() ) lDirectory.mkdirs();

			// Get a suitable filename based on what we already have
			final String lPathName = lDirectory.getAbsolutePath();
			String lUniqueFileName = null;
			if ( lPathName != null ) {
				lUniqueFileName = uniqueFileName( lPathName, lBasename, lExtension );
			}
			if ( lUniqueFileName != null ) {
				lResult = Uri.parse( ( lUniqueFileName ) );
				if ( lResult != null ) {
					lFile = new File( lResult.getPath() );
				}
			} else {
				lResult = null;
			}

			// lFile stays null when no name could be formed, which skips the copy and leaves
			// lResult null.
			if ( lFile != null ) {
				try {
					copyStream( getResources().getAssets().openFd( lFullImagePath ), lFile );
					sendBroadcast( new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, lResult ) );
				} catch ( final IOException e ) {
					// A failed copy returns null, so no missing or partial file is offered
					e.printStackTrace();
					lResult = null;
				}
			}
		}
		return ( lResult );
	}

	/**
	 * Looks up a MediaStore image row whose DATA column equals the file's absolute path and
	 * returns its content URI. When there is no such row and the file exists, it inserts a row
	 * holding only that path and returns the resolver's result. It returns null otherwise. The
	 * cursor is closed on every path.
	 */
	private static Uri insertImageIntoMediaStore( final Context pContext, final File pFile ) {
		final String lImagePath = pFile.getAbsolutePath();
		final ContentResolver lContentResolver = pContext.getContentResolver();
		Uri lResult = null;

		final Cursor lCursor = lContentResolver.query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] {
					BaseColumns._ID
				},
				MediaStore.Images.ImageColumns.DATA + "=? ", new String[] {
					lImagePath
				}, null );

		if ( ( lCursor != null ) && lCursor.moveToFirst() ) {
			final int lId = lCursor.getInt( lCursor
					.getColumnIndex( BaseColumns._ID ) );
			// A row id of 42 gives EXTERNAL_CONTENT_URI followed by "/42".
			lResult = Uri.withAppendedPath( MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					String.valueOf( lId ) );
		} else if ( pFile.exists() ) {
			final ContentValues lValues = new ContentValues();
			lValues.put( MediaStore.Images.ImageColumns.DATA, lImagePath );
			lResult = lContentResolver
					.insert( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, lValues );
		}
		if ( lCursor != null ) {
			lCursor.close();
		}
		return ( lResult );
	}

	private static String uniqueFileName( final String pDirectory, final String pBasename,
			final String pExtension ) {
		String lFileName = pBasename + pExtension;
		File lFile = new File( pDirectory, lFileName );
		int lIndex = 0;
		boolean lOk = false;

		// Look for a suitable name
		while ( lOk == false ) {
			if ( lFile.exists() ) {
				// File name is taken, make up a new one
				lFileName = pBasename + ++lIndex + pExtension;
				lFile = new File( pDirectory, lFileName );
			} else {
				// No file, so we've found a suitable filename
				lOk = true;
			}
		}

		return ( "file://" + pDirectory + File.separator + lFileName );
	}

	/**
	 * Copies the asset in 8 KB chunks until read returns -1. IOExceptions are logged and rethrown
	 * to the caller. Both streams are closed in finally, and closing the buffered output flushes
	 * its remaining bytes, so a failure there is rethrown as well.
	 */
	private static void copyStream( final AssetFileDescriptor pSource, final File pDestination )
			throws IOException {
		BufferedInputStream lSourceBuffer = null;
		BufferedOutputStream lDestBuffer = null;
		try {
			int lCount = 0;
			final byte[] lData = new byte[8192];
			lSourceBuffer = new BufferedInputStream( pSource.createInputStream() );
			lDestBuffer = new BufferedOutputStream( new FileOutputStream( pDestination ) );

			// Read data into the buffer from the source file, and write
			// from the buffer into the destination file, until we've
			// reached the end of the source file
			while ( ( lCount = lSourceBuffer.read( lData ) ) != -1 ) {
				lDestBuffer.write( lData, 0, lCount );
			}

		} catch ( final IOException e ) {
			e.printStackTrace();
			throw e;
		} finally {
			// Clean up by closing the files

			try {
				// close() flushes the output buffer
				if ( lSourceBuffer != null ) {
					lSourceBuffer.close();
				}
				if ( lDestBuffer != null ) {
					lDestBuffer.close();
				}
			} catch ( final IOException e ) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Maps a photo index to an asset path using R.array.Gallery43213_photo_files, so the entry
	 * "x.jpg" gives "Gallery43213/gallery_0/x.jpg". Indices come from adapter positions over a
	 * different array, so the two arrays must list the same photos in the same order.
	 */
	private String getAssetPath( final int pIndex ) {
		final String[] lFiles = getResources().getStringArray( R.array.Gallery43213_photo_files );
		// An empty entry gives an empty path
		if ( "".equals( lFiles[pIndex] ) ) return "";

		return "Gallery43213/gallery_0/" + lFiles[pIndex];
	}

	/**
	 * Set as wallpaper, writing the stream directly through WallpaperManager on
	 * devices where the "set as" chooser is not supported.
	 * 
	 * @param pItemIndex index of the photo
	 */
	private void setWallpaper( final int pItemIndex ) {
		if ( canSetWallpaper ) {
			// Only devices older than Gingerbread that lack chooser support get the direct write;
			// all others go through the chooser.
			if ( ( android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD )
					&& !WallpaperSupport.isChooserSupported() ) {
				// Variables for constructing our intent
				final String lFullImagePath = getAssetPath( pItemIndex );

				// Ensure that the asset is valid
				if ( lFullImagePath != "" ) {
					try {
						// Set before setStream, so the WALLPAPER_CHANGED broadcast the write
						// causes finds it true and shows the success toast.
						wallpaperPending = true;
						final InputStream lStream =
								getResources().getAssets().open( lFullImagePath );
						try {
							WallpaperManager.getInstance( this ).setStream( lStream );
						} finally {
							// The asset stream is closed whether or not setStream succeeds.
							lStream.close();
						}
						getActivityTitleForAnalytics();
					} catch ( final IOException e ) {
						// Cleared on failure so that a later, unrelated wallpaper change does not
						// show the success toast.
						wallpaperPending = false;
						Toast.makeText( Gallery43213.this,
								R.string.failed_to_set_wallpaper,
								Toast.LENGTH_LONG ).show();
					}
				}
				// Returns so that the chooser path does not also run after the direct write.
				return;
			}
			setWallpaperViaChooser( pItemIndex );
		}
	}

	/**
	 * Copies the asset to public storage, gets a MediaStore content URI for it and starts an
	 * ATTACH_DATA chooser, so the user picks which app applies the image. A step that yields null
	 * or an empty path ends the method without any message. When no activity can handle the
	 * chooser, it uses WallpaperSupport's fallback if one exists, and otherwise writes the asset
	 * stream through WallpaperManager.
	 */
	private void setWallpaperViaChooser( final int pItemIndex ) {
		if ( canSetWallpaper ) {
			String lImagePath = null;
			String lFullImagePath = null;
			Uri lImageUri = null;
			Uri lContentUri = null;

			lFullImagePath = getAssetPath( pItemIndex );

			// Ensure that the asset is valid
			if ( lFullImagePath == "" ) return;

			// Copy the asset to the pictures folder and register it with the media store
			lImageUri = copyAssetToPictures( pItemIndex, canSetWallpaper );
			if ( lImageUri == null ) return;

			lImagePath = lImageUri.getPath();
			final File lMediaFile = new File( lImagePath );
			// A content URI is used here so the read and write grant flags below can apply to the
			// receiving app.
			lContentUri = insertImageIntoMediaStore( Gallery43213.this, lMediaFile );

			if ( lContentUri != null ) {
				final Intent lBaseIntent = new Intent( Intent.ACTION_ATTACH_DATA );
				lBaseIntent.setDataAndType( lContentUri, "image/*" );
				lBaseIntent.putExtra( "mimeType", "image/*" );
				lBaseIntent.addFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION
						| Intent.FLAG_GRANT_WRITE_URI_PERMISSION );
				final Intent lChooserIntent = Intent.createChooser( lBaseIntent,
						getString( R.string.set_as_chooser_title ) );

				lChooserIntent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
				getActivityTitleForAnalytics();

				try {
					startActivity( lChooserIntent );

				} catch ( final ActivityNotFoundException e ) {
					// Nothing handles the chooser, so fall back
					if ( WallpaperSupport.hasFallback() ) {
						WallpaperSupport.handleFallback( this );
					} else {
						try {
							if ( lFullImagePath != "" ) {
								try {
									wallpaperPending = true;
									final InputStream lStream =
											getResources().getAssets().open( lFullImagePath );
									try {
										WallpaperManager.getInstance( this ).setStream( lStream );
									} finally {
										lStream.close();
									}
									getActivityTitleForAnalytics();
								} catch ( final IOException e2 ) {
									wallpaperPending = false;
									Toast.makeText( Gallery43213.this,
											R.string.failed_to_set_wallpaper,
											Toast.LENGTH_LONG ).show();
								}
							}
						} catch ( final NullPointerException e2 ) {
							// Prevent the app from crashing on an invalid stream
						}
					}
				}
			}
		}
	}

	//
	// Start of adapters and view holders
	//

	public static final class PhotoAdapter extends RecyclerView.Adapter {
		/**
		 * The shared cache instance is fetched once in the constructor and serves every bind.
		 */
		private ImageCache imageCache = null;
		/**
		 * Resource id of the thumbnail asset-name array, resolved once in the constructor into
		 * photoPaths.
		 */
		int photoFiles = R.array.Gallery43213_photo_index_files;
		private final LayoutInflater layoutInflater;
		Resources resources;
		String[] photoPaths;
		private OnPhotoClickListener listener;
		private int thumbSize;

		public static final class PhotoViewHolder extends RecyclerView.ViewHolder
				implements View.OnClickListener, View.OnCreateContextMenuListener {
			ImageView thumbnail = null;
			private OnPhotoClickListener listener;
			/**
			 * Every tap is forwarded to the listener. The context-menu listener is attached only
			 * when at least one action is enabled, so an empty menu never opens. The thumbnail is
			 * forced to a square of size by size pixels.
			 */
			public PhotoViewHolder(final View pView, int size, OnPhotoClickListener listener) {
				super(pView);
				this.listener = listener;

				pView.setOnClickListener(this);
				if ((canSetWallpaper) || (canShare)) {
					pView.setOnCreateContextMenuListener(this);
				}

				thumbnail = pView.findViewById(R.id.thumbnail);

				if (thumbnail != null) {
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
				}
			}

			@Override
			public void onClick(View v) {
				if (listener != null) {
					// getAdapterPosition is -1 (RecyclerView.NO_POSITION) while the item is
					// removed or its layout is pending, and that value is forwarded unchanged.
					listener.openDetail(getAdapterPosition());
				}
			}

			@Override
			public void onCreateContextMenu(final ContextMenu pMenu, final View pView,
					final ContextMenu.ContextMenuInfo pMenuInfo) {
				// The position becomes the menu item id and the group names the action, 1 for
				// wallpaper and 3 for share, matching onContextItemSelected. A position of -1
				// becomes item id -1, which that method passes to super.
				final int lPosition = getAdapterPosition();
				pMenu.setHeaderTitle( R.string.photo_context_menu_title );
				if (canSetWallpaper) {
					pMenu.add( 1, lPosition, 0, R.string.photo_context_menu_wallpaper );
				}
				if (canShare) {
					pMenu.add( 3, lPosition, 0, R.string.photo_context_menu_share );
				}
			}
		}

		/**
		 * @param context a host context.
		 */
		public PhotoAdapter(final Context context, int size, OnPhotoClickListener listener ) {
			layoutInflater = LayoutInflater.from(context);
			imageCache = ImageCache.getInstance(context);
			resources = context.getResources();
			photoPaths = resources.getStringArray(photoFiles);
			thumbSize = size;
			this.listener = listener;

		}

		@Override
		public final int getItemCount() {
			return photoPaths.length;
		}

		@Override
		public void onBindViewHolder( final RecyclerView.ViewHolder holder, final int pIndex ) {
			String lPhoto = "";

			final PhotoViewHolder lHolder = (PhotoViewHolder)holder;

			if (lHolder != null) {
				if (lHolder.thumbnail != null) {
					// The asset path uses the same folder prefix as getAssetPath.
					lPhoto = "Gallery43213/gallery_0/" + (photoPaths[pIndex]);

					final ImageLoadCallback lCallback =
							new ImageLoadCallback( lHolder.thumbnail, lPhoto );
					// The tag is set to the path before the lookup and cleared when the cache
					// returns a drawable immediately. A null result leaves the tag in place for
					// the callback, which holds the same view and path.
					lHolder.thumbnail.setTag(lPhoto);

					// Get the bitmap for displaying
					final BitmapDrawable lDrawable = imageCache.getDrawable(lPhoto, lCallback);
					if (lDrawable != null) {
						lHolder.thumbnail.setImageDrawable(lDrawable);
						lHolder.thumbnail.setTag(null);
					}
				}
			}
		}

		@Override
		public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// Inflated against the parent for its layout parameters but not attached, because
			// RecyclerView attaches the view itself.
			View v = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.index_grid_entry, parent, false);

			return new PhotoViewHolder(v, thumbSize, listener);


		}
	}

	/**
	 * Shows a toast only for attempts started by this activity and clears the flag, so each
	 * attempt gives at most one success toast.
	 */
	final class WallpaperReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive( final Context pContext, final Intent pIntent ) {
			if (wallpaperPending) {
				Toast.makeText( pContext,
						R.string.wallpaper_set_successfully,
						Toast.LENGTH_LONG ).show();
				wallpaperPending = false;
			}
		}
	}


	// This is called when a photo is clicked. We need to route these to send the index up
	// through an intent.

	@Override
	public final void openDetail(final int index)  {
		try {
			// The detail class is looked up by name, and if it cannot be found the exception is
			// swallowed so the tap does nothing.
			Class lContentActivity =  Class.forName("com.garvevik.lily.Gallery43213_Content");
			// Open a new activity of the corresponding type
			final Intent lLaunchActivityIntent = new Intent( this, lContentActivity );

			// With CLEAR_TOP, an existing detail activity in the task is reused and the activities
			// above it are finished.
			lLaunchActivityIntent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
			lLaunchActivityIntent.putExtra( "index_position", index );
			Navigator.navigate( this, lLaunchActivityIntent );
		} catch (ClassNotFoundException e) {

		}
	}


	//
	// End of adapters and view holders
	//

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
		return ( "Photo Index" );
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
		// Parent activity class names come from a resource array rather than from code.
		return ( getResources().getStringArray( R.array.activity_000_classes ) );
	}

	/**
	 * isDetailActivity()
	 */
	@Override
	protected boolean isDetailActivity() {
		return ( false );
	}

	/**
	 * isParentReachable()
	 */
	@Override
	protected boolean isParentReachable() {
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
	 * onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * onContextItemSelected()
	 */
	@Override
	public boolean onContextItemSelected( final MenuItem pItem ) {
		// Load information about the item we're trying to act upon
		final int lItemId = pItem.getItemId();
		// The item id carries the photo position and the group id carries the action, as set in
		// PhotoViewHolder.onCreateContextMenu.
		final int lGroupId = pItem.getGroupId();

		// Verify that the incoming item is a valid one
		switch ( lItemId ) {
			// Item id -1 comes from a menu built without a valid position, so the item is left to
			// the superclass.
			case -1:
				return ( super.onContextItemSelected( pItem ) );
			default:
				// Handle the menu selection
				break;
		}

		// Switch based on the group
		switch ( lGroupId ) {
			case 1:
				// Set as wallpaper
				if ( canSetWallpaper ) {
					permissionRequestCode = 2;
					pendingItemId = lItemId;
					// If permission is already granted, the wallpaper is set at once. Otherwise
					// the request, with or without a rationale dialog, completes in
					// onRequestPermissionsResult, which reads pendingItemId.
					if ( ContextCompat.checkSelfPermission( this,
							Manifest.permission.WRITE_EXTERNAL_STORAGE ) != PackageManager.PERMISSION_GRANTED ) {
						if ( ActivityCompat.shouldShowRequestPermissionRationale( this,
								Manifest.permission.WRITE_EXTERNAL_STORAGE ) ) {
							final String lMessage = getString( R.string.file_save_permission_request );
							final DialogInterface.OnClickListener lListener = new DialogInterface
									.OnClickListener() {
								@Override
								public void onClick( DialogInterface dialog, int which ) {
									if ( which == DialogInterface.BUTTON_POSITIVE ) {
										ActivityCompat
												.requestPermissions( Gallery43213.this,
														new String[] { Manifest.permission
																.WRITE_EXTERNAL_STORAGE },
														permissionRequestCode );
									}
								}
							};
							( new AlertDialog.Builder( this ) )
									.setMessage( lMessage )
									.setPositiveButton( android.R.string.ok, lListener )
									.setNegativeButton( android.R.string.cancel, lListener )
									.create().show();
						} else {
							// No explanation needed, we can request the permission.
							ActivityCompat.requestPermissions( this, new String[] {
									Manifest.permission.WRITE_EXTERNAL_STORAGE },
									2 );
						}
					} else {
						setWallpaper( pendingItemId );
					}
				}
				break;

			// Group 2 is accepted and reported as handled, but no action is taken.
			case 2:
				break;

			case 3:
				// Share
				if ( canShare ) {
					Intent lIntent = null;

					if ( canShare ) {
						lIntent = new Intent( Intent.ACTION_SEND );
						lIntent.setType( "image/jpeg" );

						// The item id is the photo index, as the context menu encoded it.
						String lAssetPath = getAssetPath( lItemId );

						if ( lAssetPath != "" ) {
							// The URI path is the asset path, and the provider strips the leading
							// slash again to open it; the type is always sent as JPEG.
							lIntent.putExtra( Intent.EXTRA_STREAM, Uri.parse(
									"content://com.garvevik.lily.provider.FileAssetProvider/"
											+ lAssetPath ) );
							lIntent = Intent.createChooser( lIntent,
									getString( R.string.share_using ) );
						} else {
							lIntent = null;
						}
					}

					if ( lIntent != null ) {
						startActivity( lIntent );
					}
				}
				break;

			default:
				return ( super.onContextItemSelected( pItem ) );
		}

		// The selection was handled
		return ( true );
	}

	/**
	 * onCreate()
	 */
	@Override
	public void onCreate( final Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );

		final IntentFilter lIntentFilter = new IntentFilter();
		lIntentFilter.addAction( Intent.ACTION_WALLPAPER_CHANGED );
		// Registered during creation and paired with unregisterReceiver in onDestroy, so wallpaper
		// changes are heard for the activity's whole lifetime.
		registerReceiver( wallpaperChangeReceiver, lIntentFilter );

		if ( selectedIndex == -1 ) {
			selectedIndex = ColumnCalculator.calculate( this );
		}

		// This sets the title for the activity
		setToolbarTitle( R.string.Gallery43213_activity_title );

		recyclerView = findViewById(R.id.recycler);
		if (recyclerView != null) {
			Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
			// The initial size is a third of the smaller side, and the column count is rounded up
			// so that the columns fill the width. For 1080×1920, size 360 gives 3 columns of 360.
			// For 1000×1800, size 333 gives 1000/333 = 3, but 3.003 > 3, so there are 4 columns
			// and the size becomes 250.
			thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			spanCount = display.getWidth()/thumbnailSize;
			if(spanCount < (double) display.getWidth() / thumbnailSize){
				spanCount++;
			}
			// The final size divides the width evenly among the columns, without subtracting the
			// decoration spacing.
			thumbnailSize = display.getWidth() / spanCount;

			recyclerView.setHasFixedSize( true );

			switch ( layoutType ) {
				case 0:
					layoutManager = new LinearLayoutManager(this);
					break;
				case 1:
					layoutManager = new GridLayoutManager( this, spanCount );
					break;
				default:
					layoutManager = new LinearLayoutManager(this);
			}



			recyclerView.setLayoutManager(layoutManager);

			// The activity itself is the click listener, so taps reach openDetail.
			adapter = new PhotoAdapter(this, thumbnailSize, this);

			if (layoutType == 1) {
				// Spacing is added only in grid mode.
				recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0F));
			}
			recyclerView.setAdapter( adapter );
		}

		// Ask for an ad to be loaded if they are enabled
		final LinearLayout lLayout = findViewById( R.id.contentAdLayout );
		// onDelayedAdLoad repeats this request.
		AdLoader.loadAd( this, lLayout );
	}

	/**
	 * onCreateOptionsMenu()
	 */
	@Override
	public boolean onCreateOptionsMenu( final Menu pMenu ) {
		return ( super.onCreateOptionsMenu( pMenu ) );
	}

	/**
	 * onDelayedAdLoad()
	 */
	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();

		// Ask for an ad to be loaded if they are enabled
		final LinearLayout lLayout = findViewById( R.id.contentAdLayout );
		AdLoader.loadAd( this, lLayout );
	}

	/**
	 * onDestroy()
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate; without it the receiver would outlive the
		// activity.
		unregisterReceiver( wallpaperChangeReceiver );
	}

	/**
	 * onOptionsItemSelected()
	 */
	@Override
	public boolean onOptionsItemSelected( final MenuItem pMenuItem ) {
		return ( super.onOptionsItemSelected( pMenuItem ) );
	}

	/**
	 * onPause()
	 */
	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * onRequestPermissionsResult()
	 */
	@Override
	public void onRequestPermissionsResult(
			int pRequestCode,
			String[] pPermissions,
			int[] pGrantResults ) {
		switch ( pRequestCode ) {
			// Code 2 is the one used for the storage-write request in onContextItemSelected.
			case 2: {
				// If request is cancelled, the result arrays are empty.
				if ( pGrantResults.length > 0
						&& pGrantResults[0] == PackageManager.PERMISSION_GRANTED ) {
					// Wallpaper
					setWallpaper( pendingItemId );
				}
				break;
			}

			default:
				super.onRequestPermissionsResult( pRequestCode, pPermissions, pGrantResults );
		}
	}

	/**
	 * onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * onStart()
	 */
	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * onStop()
	 */
	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * setContentView()
	 */
	@Override
	protected void setContentView() {
		// Supplies the layout whose R.id.recycler and R.id.contentAdLayout views onCreate looks
		// up; a missing recycler only skips the list setup.
		setContentView( R.layout.photo_index_main );
	}

}
