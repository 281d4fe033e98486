/*
 * Drives the three reports through the Go button's handler, as the window runs them, and checks
 * the HTML tables and log lines they produce. It also checks saving, and failures from missing
 * sheets, unreadable files and a missing folder. Every test shares one main window and one folder
 * of workbooks prepared once.
 */
package privevik;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import javafx.event.ActionEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import privevik.handlers.ChooseFolderButtonHandler;
import privevik.handlers.GoButtonHandler;
import privevik.handlers.SaveButtonHandler;
import privevik.util.FileUtil;
import privevik.util.PrefsUtil;

class ReportsTest {

	@TempDir
	static File folder;

	@BeforeAll
	static void start() throws Exception {
		Fx.start();
		Fx.workbook(folder, "a_old.xlsx", Fx.OLD);
		Fx.workbook(folder, "b_new.xlsx", Fx.NEW);
		// The file is listed by loadDefaults and then deleted, so the choice boxes still offer a
		// file that can't be read.
		Fx.workbook(folder, "c_gone.xlsx", Fx.NEW);
		// This workbook lacks the report sheets.
		Fx.workbook(folder, "d_other.xlsx", Map.of("Other", new String[][] {{"x"}}));
		PrefsUtil.setPriveVikFolder(folder.getAbsolutePath());
		Fx.call(() -> {
			ChooseFolderButtonHandler.loadDefaults();
			return null;
		});
		new File(folder, "c_gone.xlsx").delete();
	}

	/** Runs the report from the Go button's handler. */
	static void go(String report, String older, String newer) throws Exception {
		Fx.call(() -> {
			// The view is cleared so that waitFor can't match the table left by an earlier run.
			GlobalContext.contentWebView.getEngine().loadContent("");
			GlobalContext.coraChoiceBox1.getSelectionModel().select(older);
			GlobalContext.coraChoiceBox2.getSelectionModel().select(newer);
			GlobalContext.reportChoiceBox.getSelectionModel().select(report);
			new GoButtonHandler().handle(new ActionEvent());
			return null;
		});
	}

	/** Runs the report and returns its table once it is shown. */
	static String table(String report, String older, String newer) throws Exception {
		go(report, older, newer);
		// The wait lasts until "</table>" appears after the last "versus", so a half-built page is
		// not taken.
		return Fx.waitFor(GlobalContext.contentWebView, "versus", "</table>");
	}

	@Test
	void factorDiffShowsTheSignificantFactorsMoves(@TempDir File saved) throws Exception {
		String table = table("Factor Diff", "a_old.xlsx", "b_new.xlsx");
		// These are the critical values from the newer workbook (crit "0.3").
		assertTrue(table.contains("Spearman's Critical Value: 0.385  Pearson's Critical Value: 0.39 Spearman's By Page Crit Value: 0.310  Pearson's By Page Crit Value: 0.311"), table);
		// F3 is third in OLD and first in NEW, so it is shown as up 2, in green.
		assertTrue(table.contains(">1</td><td class=\"centerCell\">3</td><td class=\"centerCell\"><span style=\"font-weight:bold;color:green;\">Up 2<"), table);
		assertTrue(table.contains(">2</td><td class=\"centerCell\">1</td><td class=\"centerCell\"><span style=\"font-weight:bold;color:red;\">Down 1<"), table);
		// The test expects F2 (0.6 and 0.5 in NEW) and F4 (-0.1) to be left out of the table.
		assertFalse(table.contains("second factor") || table.contains("fourth factor"), table);
		// Only log text after the last start line counts, so each run is checked on its own
		// outcome.
		Fx.waitFor(GlobalContext.logWebView, "making factor diff report...", "done.");

		// what Save does once its dialog returns a file
		File file = new File(saved, "report.html");
		FileUtil.saveTextFile(file, Fx.call(() -> (String) GlobalContext.contentWebView.getEngine().executeScript("document.documentElement.outerHTML")));
		assertTrue(FileUtil.readTextFile(file).contains("third factor"));
		// The parent folder doesn't exist, so writing fails.
		assertThrows(IOException.class, () -> FileUtil.saveTextFile(new File(saved, "gone/report.html"), "report"));

		// Save with a stored folder that no longer exists
		PrefsUtil.setPriveVikFolder(new File(saved, "gone").getAbsolutePath());
		Fx.call(() -> {
			new SaveButtonHandler().handle(new ActionEvent());
			return null;
		});
		Fx.waitFor(GlobalContext.logWebView, "done.", "ERROR: Cannot save");
		PrefsUtil.setPriveVikFolder(folder.getAbsolutePath());

		// d_other has no Overview sheet, so the report is expected to fail and to log it.
		go("Factor Diff", "a_old.xlsx", "d_other.xlsx");
		Fx.waitFor(GlobalContext.logWebView, "making factor diff report...", "ERROR: report failed");
	}

	@Test
	void rankDiffShowsMovesEntriesAndExits() throws Exception {
		String table = table("Rank Diff", "a_old.xlsx", "b_new.xlsx");
		// b.example is second in OLD and first in NEW, so it is shown as up 1.
		assertTrue(table.contains(">1</td><td class=\"centerCell\">2</td><td class=\"centerCell\"><span style=\"font-weight:bold;color:green;\">Up 1<"), table);
		assertTrue(table.contains(">2</td><td class=\"centerCell\">1</td><td class=\"centerCell\"><span style=\"font-weight:bold;color:red;\">Down 1<"), table);
		// d.example has no old rank, so it enters, with its link text escaped.
		assertTrue(table.contains(">3</td><td class=\"centerCell\"></td><td class=\"centerCell\">enter</td><td>d.example</td><td>&lt;b&gt; &amp; co</td>"), table);
		// c.example held rank 3 in OLD and is absent from NEW, so it exits.
		assertTrue(table.contains("<td class=\"centerCell\"></td><td class=\"centerCell\">3</td><td class=\"centerCell\">exit</td><td>c.example</td>"), table);
		Fx.waitFor(GlobalContext.logWebView, "making rank diff report...", "done.");

		go("Rank Diff", "a_old.xlsx", "c_gone.xlsx");
		// c_gone.xlsx was deleted during setup.
		Fx.waitFor(GlobalContext.logWebView, "making rank diff report...", "ERROR: Cannot read");
	}

	@Test
	void progressShowsCompletionScopeNewAndExit() throws Exception {
		String table = table("Progress", "a_old.xlsx", "b_new.xlsx");
		// Halved needs 4 more in OLD and 2 in NEW: (4 - 2) / 4 = 50.00 % complete.
		assertTrue(table.contains("Halved</td><td class=\"centerCell\">Add 4.00 more.</td><td class=\"centerCell\">Add 2.00 more.</td><td class=\"centerCell\"><span style=\"color:#008800;font-weight:bold;\">50.00 % complete"), table);
		// A deficit that grows, 2 to 4, shows as scope changed, not as progress.
		assertTrue(table.contains("Grown</td><td class=\"centerCell\">Add 2.00 more.</td><td class=\"centerCell\">Add 4.00 more.</td><td class=\"centerCell\"><span style=\"color:red;font-weight:bold;\">scope changed"), table);
		assertTrue(table.contains("Fresh</td><td class=\"centerCell\"></td><td class=\"centerCell\">Add 3.00 more.</td><td class=\"centerCell\">new</td>"), table);
		// A factor missing from the newer roadmap counts as completed or exited.
		assertTrue(table.contains("Gone</td><td class=\"centerCell\">Add 1.00 more.</td><td class=\"centerCell\"></td><td class=\"centerCell\"><span style=\"color:blue;font-weight:bold;\">completed / exit"), table);
		Fx.waitFor(GlobalContext.logWebView, "making progress report...", "done.");

		go("Progress", "c_gone.xlsx", "b_new.xlsx");
		Fx.waitFor(GlobalContext.logWebView, "making progress report...", "ERROR: Cannot read");
	}
}
