/*
 * Fills both workbook choice boxes with the names of the .xlsx files in one folder. handle lets
 * the user pick that folder and stores it as a preference, and loadDefaults rereads the stored
 * folder at startup, so both paths yield the same list.
 */
package privevik.handlers;

import privevik.GlobalContext;
import privevik.util.PrefsUtil;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javafx.collections.FXCollections;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.stage.DirectoryChooser;

public class ChooseFolderButtonHandler implements EventHandler<ActionEvent> {
    @Override
    public void handle(ActionEvent e) {
        System.out.println("choose button");
        try {
            DirectoryChooser directoryChooser = new DirectoryChooser();
            // showDialog blocks until the dialog closes and returns null on cancel, which leaves
            // the preference and both lists unchanged.
            File selectedDirectory = directoryChooser.showDialog(GlobalContext.mainWindow);
    
            if (selectedDirectory != null) {
            	// The folder is stored before listing, so it persists even if listing fails
            	// afterwards.
            	PrefsUtil.setPriveVikFolder(selectedDirectory.getAbsolutePath());
            	
            	// File.list returns null when the path is not a readable directory; an empty array
            	// then clears both boxes instead of throwing.
            	String[] files = selectedDirectory.list();
            	if (files == null) {
            		files = new String[0];
            	}
            	List<String> list = new CopyOnWriteArrayList<String>();
            	for (String f: files) {
            		// The match is case-sensitive: "a.xlsx" is kept, while "A.XLSX" and "a.xls"
            		// are dropped.
            		if (f.endsWith(".xlsx")) {
            			if (!list.contains(f)) {
                			list.add(f);		
            			}
            		}
            	}
            	// Each box gets its own new observable list, so changing one box's items leaves
            	// the other alone; any earlier selection is lost.
            	GlobalContext.coraChoiceBox1.setItems(FXCollections.observableArrayList(list));
            	GlobalContext.coraChoiceBox2.setItems(FXCollections.observableArrayList(list));
            } 
        } catch (Exception ex) {
        	 // NoOp
        }
    }
    
    public static void loadDefaults() {
        // If the stored folder is missing or is not a directory, list returns null and both boxes
        // end up empty.
        File selectedDirectory = new File(PrefsUtil.getPriveVikFolder());
		String[] files = selectedDirectory.list();
    	List<String> list = new CopyOnWriteArrayList<String>();
    	if (files != null) {
        	for (String f: files) {
        		if (f != null && f.endsWith(".xlsx")) {
        			if (!list.contains(f)) {
            			list.add(f);		
        			}
        		}
        	}
    	}
    	GlobalContext.coraChoiceBox1.setItems(FXCollections.observableArrayList(list));
    	GlobalContext.coraChoiceBox2.setItems(FXCollections.observableArrayList(list));
    }
    
}
