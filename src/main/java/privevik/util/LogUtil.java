/*
 * Prefixes each message with the current time from the shared formatter, prints it to standard
 * output, and appends it, escaped, to a buffer that is reloaded whole into the log view on the FX
 * thread. The error methods add an "ERROR: " mark, and the exception overload appends the
 * exception's text.
 */
package privevik.util;

import privevik.GlobalContext;

import java.util.Date;

import javafx.application.Platform;

/**
 * Writes what the program does to the console and to the log view, one timed line a call.
 */
public class LogUtil {

	/**
	 * Holds every line since startup, and each call renders all of it.
	 */
	private static final StringBuilder lines = new StringBuilder();

	public static void info(String message) {
		log(message);
	}

	public static void log(String message) {
		append("", message);
	}

	public static void error(String message) {
		append("ERROR: ", message);
	}

	public static void error(String message, Exception e) {
		error(message + e);
	}

	private static synchronized void append(String mark, String message) {
		String time;
		synchronized (GlobalContext.sdf) {
			time = GlobalContext.sdf.format(new Date());
		}
		String line = time + " " + mark + message;
		System.out.println(line);
		// Replacing "&" before "<" keeps the "&lt;" it adds from becoming "&amp;lt;".
		lines.append(line.replace("&", "&amp;").replace("<", "&lt;")).append("<br>\n");
		String html = "<html><body style=\"font-family:monospace;font-size:12px;\" onload=\"window.scrollTo(0,document.body.scrollHeight)\">" + lines + "</body></html>";
		if (GlobalContext.logWebView != null) {
			// The html string is built now, so later appends don't change this load.
			Platform.runLater(new Runnable() {
				@Override
				public void run() {
					GlobalContext.logWebView.getEngine().loadContent(html);
				}
			});
		}
	}
}
