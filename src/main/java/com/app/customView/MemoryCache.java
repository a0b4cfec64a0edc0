package com.app.customView;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Bitmaps kept in memory, dropped all at once when memory runs short.
 */
public class MemoryCache {

	/**
	 * Wrapped in a synchronized map so the bitmaps can be used and cleared from different threads.
	 */
	private final Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());

	public void clear() {
		cache.clear();
	}
}
