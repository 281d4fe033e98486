/*
 * Acts as the controller for the main window's FXML. The loader first constructs it, then injects
 * the @FXML controls, then calls initialize. That method copies each control into GlobalContext,
 * attaches the button handlers, fills the report list, loads the workbook lists from the saved
 * folder and runs check-in. The copies must come first, because the handlers and loadDefaults read
 * the controls only through GlobalContext.
 */
package privevik;

import privevik.handlers.ChooseFolderButtonHandler;
import privevik.handlers.GoButtonHandler;
import privevik.handlers.SaveButtonHandler;
import privevik.handlers.SettingsButtonHandler;
import privevik.util.CheckinUtil;

import javafx.collections.FXCollections;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.ChoiceBox;
import javafx.scene.web.WebView;

public class PriveVikController {
	
	@FXML
	private Button chooseFolderButton;

	@FXML
	private Button goButton;

	@FXML
	private WebView logWebView;

	@FXML
	private ChoiceBox coraChoiceBox1;
	
	@FXML
	private ChoiceBox coraChoiceBox2;
	
	@FXML
	private ChoiceBox reportChoiceBox;
	

	@FXML
	private Button saveButton;
	
	@FXML
	private Button settingsButton;
	
	@FXML
	private WebView contentWebView;
	
    public PriveVikController() {
    	GlobalContext.priveVikController = this;
	}

    public void initialize() {
    	
    	GlobalContext.settingsButton = this.settingsButton;
		GlobalContext.contentWebView = this.contentWebView;
		GlobalContext.chooseFolderButton = this.chooseFolderButton;
		GlobalContext.coraChoiceBox1 = this.coraChoiceBox1;
		GlobalContext.coraChoiceBox2 = this.coraChoiceBox2;
		GlobalContext.goButton = this.goButton;
		GlobalContext.logWebView = this.logWebView;
		GlobalContext.saveButton = this.saveButton;
		GlobalContext.reportChoiceBox = this.reportChoiceBox;
    	
    	GlobalContext.settingsButton.setOnAction(new SettingsButtonHandler());
    	GlobalContext.goButton.setOnAction(new GoButtonHandler());
    	GlobalContext.saveButton.setOnAction(new SaveButtonHandler());

    	GlobalContext.chooseFolderButton.setOnAction(new ChooseFolderButtonHandler());

        // These labels must match the strings GoButtonHandler compares against, ignoring case; a
        // label with no matching branch there does nothing when Go is pressed. Preselecting one
        // keeps the selected item non-null, which GoButtonHandler relies on when it calls
        // toString.
        GlobalContext.reportChoiceBox.setItems(FXCollections.observableArrayList("Factor Diff", "Rank Diff", "Progress"));
        GlobalContext.reportChoiceBox.getSelectionModel().select("Factor Diff");
        
        // Requires both workbook choice boxes to be published already, since loadDefaults fills
        // them through GlobalContext.
        ChooseFolderButtonHandler.loadDefaults();
        
        // Uses the same doCheckin then enforceCheckinResponse pair that SaveSettingsHandler runs
        // after a new serial key is saved.
        CheckinUtil.doCheckin();
        
        CheckinUtil.enforceCheckinResponse();
    }

    
 }
