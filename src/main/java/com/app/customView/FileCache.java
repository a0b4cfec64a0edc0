package com.app.customView;

import android.content.Context;

import java.io.File;

/**
 * Files in the app's cache directory, one per url, named from the url's hash code.
 */
public class FileCache {

	private File cacheDir;

	public FileCache(Context context) {
		cacheDir = context.getCacheDir();
	}

	public File getFile(String url) {
		// Urls with the same hash code share one file. A negative hash gives a name such as
		// "-123".
		return new File(cacheDir, String.valueOf(url.hashCode()));
	}
}
