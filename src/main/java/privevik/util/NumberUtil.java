package privevik.util;

/**
 * Reads numbers from spreadsheet text; text that is not a number gives null.
 */
public class NumberUtil {

	/**
	 * Null, blank and non-numeric text all give null; surrounding spaces are ignored.
	 */
	public static Double parse(String text) {
		try {
			return Double.valueOf(text.trim());
		} catch (Exception e) {
			return null;
		}
	}

	public static Integer parseInt(String text) {
		try {
			return Integer.valueOf(text.trim());
		} catch (Exception e) {
			return null;
		}
	}
}
