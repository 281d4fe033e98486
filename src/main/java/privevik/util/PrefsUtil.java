/*
 * Stores two string settings in the user preferences node for this package, so they persist from
 * one run to the next.
 */
package privevik.util;

import java.util.prefs.Preferences;

/**
 * The program's settings, kept between runs in the user's preferences.
 */
public class PrefsUtil {

	private static final Preferences prefs = Preferences.userNodeForPackage(PrefsUtil.class);

	public static String getPriveVikFolder() {
		// Until a folder is saved, the user's home directory is returned.
		return prefs.get("priveVikFolder", System.getProperty("user.home"));
	}

	public static void setPriveVikFolder(String folder) {
		prefs.put("priveVikFolder", folder);
	}

	public static String getSerialKey() {
		return prefs.get("serialKey", "");
	}

	public static void setSerialKey(String serial) {
		prefs.put("serialKey", serial);
	}
}
