/*
 * Stores the serial key typed in the settings dialog, closes the dialog and reruns check-in. Any
 * exception is swallowed without a log, so a failing step silently skips the steps after it.
 */
package privevik.handlers;

import privevik.GlobalContext;
import privevik.util.CheckinUtil;
import privevik.util.LogUtil;
import privevik.util.PrefsUtil;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

public class SaveSettingsHandler implements EventHandler<ActionEvent> {
    @Override
    public void handle(ActionEvent e) {
    	LogUtil.info("save settings");
        try {
        	String serial = GlobalContext.serial.getText();
        	// Saving comes before closing and check-in, so the key persists even if a later step
        	// throws.
        	PrefsUtil.setSerialKey(serial);
        	GlobalContext.settingsDialog.close();
        	
	        CheckinUtil.doCheckin();
	        
	        CheckinUtil.enforceCheckinResponse();
        	
        } catch (Exception ex) {
            
        }
    }
}
