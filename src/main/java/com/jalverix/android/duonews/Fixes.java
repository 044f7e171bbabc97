package com.jalverix.android.duonews;

/**
 * Fixed settings of the app.
 */
public class Fixes {

	/**
	 * The app's files folder on a device, where the articles' pictures are kept. A host that keeps
	 * the app's files elsewhere points it there.
	 */
	public static String PATH_FILES = "/data/data/com.solvito.android.ptr/files/";

	/** Whether articles can be saved as favourites, with their tab. */
	public static final boolean CONFIG_SAVED_ENABLED = true;
}
