package com.garvevik.lily;

/**
 * Receives taps on the grid's photos.
 */
public interface OnPhotoClickListener {
	/**
	 * @param index the adapter position of the tapped photo
	 */
	void openDetail( int index );
}
