/*
 * Gives every grid item the same inset, in pixels, on all four sides.
 */
package com.garvevik.lily;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spaces a RecyclerView's items: half the spacing on each side of every item.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
	private final int mHalfSpacing;

	/**
	 * @param pSpacingDp the space between two items, in dp
	 */
	public SpacingItemDecoration( final Context pContext, final float pSpacingDp ) {
		// 8 dp at density 2.0 is 16 px, so the half is 8: two neighbours together get a 16 px gap,
		// while the outer edges get only 8.
		mHalfSpacing = Math.round( pSpacingDp
				* pContext.getResources().getDisplayMetrics().density / 2 );
	}

	@Override
	public void getItemOffsets( final Rect pOutRect, final View pView,
			final RecyclerView pParent, final RecyclerView.State pState ) {
		pOutRect.set( mHalfSpacing, mHalfSpacing, mHalfSpacing, mHalfSpacing );
	}
}
