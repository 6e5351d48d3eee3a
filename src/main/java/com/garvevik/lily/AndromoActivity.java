/*
 * Shared base for the app's screens. onCreate runs the platform setup, has the subclass inflate
 * its layout through setContentView(), then turns on the action bar's up arrow only when
 * ParentChecker can load the first class named by getParentClassNamesArray(). A tap on that arrow
 * resolves the same class again, starts it with CLEAR_TOP through Navigator and finishes this
 * screen. onDelayedAdLoad() is posted to the decor view, so it runs on the main thread after
 * onCreate has returned, not inside it.
 */
package com.garvevik.lily;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens. onCreate sets the subclass's content view and offers up navigation
 * when the parent named by getParentClassNamesArray() is reachable; onDelayedAdLoad() runs once
 * the screen is up.
 */
public abstract class AndromoActivity extends AppCompatActivity {

	/**
	 * Tells whether an activity's parent screen, the first entry of its
	 * getParentClassNamesArray(), names a class of this app.
	 */
	public static class ParentChecker {
		/**
		 * @param pStyle the screen's style name; every style has the same parents here.
		 */
		public boolean isReachable( final AndromoActivity pActivity, final String pStyle ) {
			return ( getParentClass( pActivity ) != null );
		}

		static Class<?> getParentClass( final AndromoActivity pActivity ) {
			final String[] lParents = pActivity.getParentClassNamesArray();
			// A null or empty array means no parent, and so does a name that no class on the app's
			// class loader matches.
			if ( ( lParents == null ) || ( lParents.length == 0 ) ) return null;
			try {
				return ( Class.forName( lParents[0] ) );
			} catch ( final ClassNotFoundException e ) {
				return null;
			}
		}
	}

	protected abstract String getActivityTitleForAnalytics();

	protected abstract String getActivityTypeForAnalytics();

	protected abstract boolean getHandleCustomWindowColor();

	public abstract String[] getParentClassNamesArray();

	protected abstract boolean isDetailActivity();

	protected abstract boolean isParentReachable();

	protected abstract boolean isToolbarEnabled();

	protected abstract void setContentView();

	/**
	 * Hook for loading ads once the screen is up.
	 */
	public void onDelayedAdLoad() {
	}

	@Override
	public void onCreate( final Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		// Subclasses call super first, so their own onCreate code runs after this and finds its
		// views already inflated.
		setContentView();

		final ActionBar lActionBar = getSupportActionBar();
		if ( lActionBar != null ) {
			lActionBar.setDisplayHomeAsUpEnabled( isParentReachable() );
		}
		getWindow().getDecorView().post( new Runnable() {
			@Override
			public void run() {
				onDelayedAdLoad();
			}
		} );
	}

	@Override
	public boolean onOptionsItemSelected( final MenuItem pMenuItem ) {
		final Class<?> lParent = ParentChecker.getParentClass( this );
		if ( ( pMenuItem.getItemId() == android.R.id.home ) && ( lParent != null ) ) {
			final Intent lIntent = new Intent( this, lParent );
			// CLEAR_TOP closes any screens above an existing parent on the back stack rather than
			// stacking another parent on top.
			lIntent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
			Navigator.navigate( this, lIntent );
			finish();
			return ( true );
		}
		return ( super.onOptionsItemSelected( pMenuItem ) );
	}

	protected void setToolbarTitle( final int pTitleId ) {
		final ActionBar lActionBar = getSupportActionBar();
		if ( lActionBar != null ) {
			lActionBar.setTitle( pTitleId );
		}
	}
}
