/*
 * Restarts the main window before each test and checks the startup state after the local licence
 * server refuses the check-in. It also checks that the folder's workbooks fill both file choice
 * boxes, and that saving settings stores the serial and checks in again.
 */
package privevik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javafx.event.ActionEvent;
import javafx.scene.control.Control;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import privevik.handlers.ChooseFolderButtonHandler;
import privevik.handlers.SaveSettingsHandler;
import privevik.handlers.SettingsButtonHandler;
import privevik.util.PrefsUtil;

class StartTest {

	@BeforeEach
	void start() throws Exception {
		// Each test gets a freshly built window, so state from another test does not carry over.
		Fx.start();
	}

	@Test
	void startsWithTheControlsDisabledByTheRefusedCheckin() throws Exception {
		assertTrue(GlobalContext.mainWindow.getTitle().contains(GlobalContext.VERSION));
		assertEquals(List.of("Factor Diff", "Rank Diff", "Progress"), GlobalContext.reportChoiceBox.getItems());
		assertEquals("Factor Diff", GlobalContext.reportChoiceBox.getSelectionModel().getSelectedItem());
		// The licence server that Fx.start runs answers every request with "Invalid".
		assertEquals("Invalid", GlobalContext.checkinStatus);
		Fx.call(() -> {
			for (Control c : List.of(GlobalContext.goButton, GlobalContext.saveButton, GlobalContext.chooseFolderButton,
					GlobalContext.coraChoiceBox1, GlobalContext.coraChoiceBox2, GlobalContext.reportChoiceBox)) {
				assertTrue(c.isDisabled(), c.getId());
			}
			// Settings stays usable, so a serial can still be entered after the refusal.
			assertFalse(GlobalContext.settingsButton.isDisabled());
			return null;
		});
		Fx.waitFor(GlobalContext.logWebView, "<html", "Checkin status: Invalid");
		Fx.waitFor(GlobalContext.contentWebView, "<html", "Invalid");
	}

	@Test
	void listsTheFoldersXlsxFiles(@TempDir File folder) throws Exception {
		// The test expects only names ending in lower-case ".xlsx" to be listed: X.XLSX and
		// notes.txt are left out.
		Fx.workbook(folder, "a.xlsx", Map.of());
		Fx.workbook(folder, "b.xlsx", Map.of());
		Fx.workbook(folder, "X.XLSX", Map.of());
		Files.writeString(new File(folder, "notes.txt").toPath(), "notes");
		PrefsUtil.setPriveVikFolder(folder.getAbsolutePath());
		Fx.call(() -> {
			ChooseFolderButtonHandler.loadDefaults();
			return null;
		});
		// Sorting through a TreeSet makes the check independent of the order in which files are
		// listed.
		assertEquals(List.of("a.xlsx", "b.xlsx"), List.copyOf(new TreeSet<Object>(GlobalContext.coraChoiceBox1.getItems())));
		assertEquals(GlobalContext.coraChoiceBox1.getItems(), GlobalContext.coraChoiceBox2.getItems());
	}

	@Test
	void settingsStoreTheSerialAndCheckInAgain() throws Exception {
		PrefsUtil.setSerialKey("OLD-KEY");
		Fx.call(() -> {
			new SettingsButtonHandler().handle(new ActionEvent());
			// The dialog opens with the stored serial.
			assertEquals("OLD-KEY", GlobalContext.serial.getText());
			// The status is cleared and Go enabled here, so the asserts below can only pass if
			// saving checked in again and disabled Go once more.
			GlobalContext.checkinStatus = null;
			GlobalContext.goButton.setDisable(false);
			GlobalContext.serial.setText("NEW-KEY");
			new SaveSettingsHandler().handle(new ActionEvent());
			return null;
		});
		assertEquals("NEW-KEY", PrefsUtil.getSerialKey());
		// Saving is expected to close the dialog as well.
		assertFalse(GlobalContext.settingsDialog.isShowing());
		assertEquals("Invalid", GlobalContext.checkinStatus);
		assertTrue(Fx.call(() -> GlobalContext.goButton.isDisabled()));
	}
}
