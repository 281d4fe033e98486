/*
 * Acts as the controller for the settings dialog's FXML. Its constructor registers it in
 * GlobalContext, and initialize publishes the save button and serial field there, attaches
 * SaveSettingsHandler and fills the field with the stored serial key.
 */
package privevik;

import privevik.handlers.SaveSettingsHandler;
import privevik.util.PrefsUtil;

import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;

public class SettingsController {

	@FXML
	private Button saveSettings;
	
	@FXML
	private TextField serial;


	public SettingsController() {
		GlobalContext.settingsController = this;
	}

	public void initialize() {
		GlobalContext.saveSettings = this.saveSettings;
		GlobalContext.serial = this.serial;
		GlobalContext.saveSettings.setOnAction(new SaveSettingsHandler());
		
		GlobalContext.serial.setText(PrefsUtil.getSerialKey());
	}


}
