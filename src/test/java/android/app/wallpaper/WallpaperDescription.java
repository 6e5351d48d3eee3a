/*
 * Minimal class so the name resolves on the test classpath; getCropHints always returns null,
 * whatever is asked.
 */
package android.app.wallpaper;

import android.graphics.Rect;
import android.util.SparseArray;

/**
 * Robolectric 4.18.1's WallpaperManager shadow names this API 36 class, which SDK 35 lacks; without
 * it WallpaperManager.getInstance fails. Test classpath only.
 */
public final class WallpaperDescription {
	public SparseArray<Rect> getCropHints() {
		return null;
	}
}
