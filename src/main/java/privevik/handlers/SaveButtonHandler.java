/*
 * Writes the page shown in the content view to a file the user chooses. It asks for the target in
 * a save dialog that opens in the stored folder, serializes the page through JavaScript, and
 * passes both to FileUtil.saveTextFile before logging the outcome.
 */
package privevik.handlers;

import privevik.GlobalContext;
import privevik.util.FileUtil;
import privevik.util.LogUtil;
import privevik.util.PrefsUtil;

import java.io.File;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.stage.FileChooser;

public class SaveButtonHandler implements EventHandler<ActionEvent> {
    @Override
    public void handle(ActionEvent e) {
        System.out.println("save button");
        try {
        	FileChooser fileChooser = new FileChooser();
        	fileChooser.setTitle("Save Report File");
        	fileChooser.setInitialDirectory(new File(PrefsUtil.getPriveVikFolder()));
        	
            // The HTML filter comes first, so it is the one selected when the dialog opens.
            fileChooser.getExtensionFilters().addAll(
                    new FileChooser.ExtensionFilter("HTML", "*.html"),
                    new FileChooser.ExtensionFilter("All Files", "*.*"));
        	File file = fileChooser.showSaveDialog(GlobalContext.mainWindow);
        	
			// outerHTML of the root element returns the page's markup without its doctype;
			// executeScript must run on the JavaFX thread, where this handler runs.
			String html = (String) GlobalContext.contentWebView.getEngine().executeScript("document.documentElement.outerHTML");
        	
			// If the dialog was cancelled, file is null. A failure is logged by the catch, and
			// "saved." is logged only on success.
			FileUtil.saveTextFile(file, html);
			
			LogUtil.info("saved.");
        } catch (Exception ex) {
        	LogUtil.error("Cannot save report: ", ex);
        }
    }

}
