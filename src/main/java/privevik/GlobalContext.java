/*
 * Holds the application's shared state as public static fields. Each controller copies its
 * FXML-injected controls here in its initialize method, and the event handlers then reach widgets,
 * stages and controllers through these fields rather than through references passed to them. Every
 * field that holds a control, stage or controller starts null until its owner assigns it.
 */
package privevik;

import java.text.SimpleDateFormat;

import javafx.scene.control.Button;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.TextField;
import javafx.scene.web.WebView;
import javafx.stage.Stage;

public class GlobalContext {

	/**
	 * Appended to the main window's title at startup.
	 */
	public static String VERSION = "1.4";

	// mac or linux "/"; windows: "\\"
	public static String fileSystemPathSeparator = "/";
	
	/**
	 * The pattern gives minute precision on a 24-hour clock, with no seconds.
	 */
	public static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	
	public static String checkinStatus = null;
	
	/**
	 * Set by Main.start before the window is shown, and used as the owner of the folder, save and
	 * settings dialogs.
	 */
	public static Stage mainWindow = null;
	
	public static Button chooseFolderButton = null;

	public static Button goButton = null;

	public static WebView logWebView = null;

	public static WebView contentWebView = null;

	public static ChoiceBox coraChoiceBox1 = null;
	
	public static ChoiceBox coraChoiceBox2 = null;
	
	public static PriveVikController priveVikController = null;

	public static Button saveButton = null;
	
	public static ChoiceBox reportChoiceBox = null;
	
	/**
	 * Replaced each time the settings button is pressed; any previous dialog is closed first.
	 */
	public static Stage settingsDialog = null;
	
	public static Button saveSettings = null;
	
	public static SettingsController settingsController = null;
	
	public static Button settingsButton = null;
	
	/**
	 * Stays null until the settings dialog has been opened once, because only
	 * SettingsController.initialize assigns it.
	 */
	public static TextField serial = null;

}
