/*
 * Opens the settings as a window-modal utility dialog owned by the main window, built fresh from
 * settings.fxml on each press. Loading creates a new SettingsController, which republishes the
 * serial field and save button in GlobalContext.
 */
package privevik.handlers;

import privevik.GlobalContext;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

public class SettingsButtonHandler implements EventHandler<ActionEvent> {
    @Override
    public void handle(ActionEvent e) {
        System.out.println("settings button");
        try {
        	// Closes any earlier dialog before the field is pointed at the new one, so only one
        	// settings stage stays open.
        	if (GlobalContext.settingsDialog != null)  {
        		GlobalContext.settingsDialog.close();
        	} 
            FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/privevik/settings.fxml"));

            // If loading throws, settingsDialog still refers to the old, already closed stage, and
            // the error is only printed.
            Parent root = fxmlLoader.load();
            GlobalContext.settingsDialog = new Stage();
            GlobalContext.settingsDialog.initOwner(GlobalContext.mainWindow);
            // Blocks input to the main window while the dialog is open; show returns at once
            // rather than waiting for it to close.
            GlobalContext.settingsDialog.initModality(Modality.WINDOW_MODAL);
            GlobalContext.settingsDialog.initStyle(StageStyle.UTILITY);
            GlobalContext.settingsDialog.setTitle("Cora Diff Settings");
            GlobalContext.settingsDialog.setScene(new Scene(root));  
            
            GlobalContext.settingsDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
