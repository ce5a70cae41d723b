/*
 * Stand-in for Vitamio's LibsChecker: the player here is the platform's, so its libraries are
 * always present. Written for this project from its callers.
 */
package io.vov.vitamio;

import android.app.Activity;

public final class LibsChecker {

	private LibsChecker() {
	}

	/** True: the player libraries are present, and the caller may go on. */
	public static boolean checkVitamioLibs(Activity activity) {
		return true;
	}
}
