package privevik;

import static org.junit.jupiter.api.Assertions.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.net.BindException;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.stage.Stage;
import javafx.scene.web.WebView;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import licensing.LicenceServer;

/**
 * Shared by the tests: one FX toolkit, the licence stand-in, the main window as Main starts it,
 * and the workbooks the tests read.
 */
class Fx {

	/**
	 * Platform.startup may run only once per JVM.
	 */
	private static boolean started = false;

	/** Starts the program's main window afresh, behind the stand-in's refusal. */
	static synchronized void start() throws Exception {
		if (!started) {
			try {
				LicenceServer.start();
			} catch (BindException e) {
				// a stand-in already listens
			}
			Platform.startup(() -> {});
			// Without this, closing the last window below would end the FX toolkit and later calls
			// would never run.
			Platform.setImplicitExit(false);
			started = true;
		}
		call(() -> {
			// Each start closes the previous main window first, so tests don't pile up windows.
			if (GlobalContext.mainWindow != null) {
				GlobalContext.mainWindow.close();
			}
			new Main().start(new Stage());
			return null;
		});
	}

	/** Runs the task on the FX thread and waits for it. */
	static <T> T call(Callable<T> task) throws Exception {
		FutureTask<T> future = new FutureTask<>(task);
		Platform.runLater(future);
		// From the FX thread this would block the very thread the task waits for and time out
		// after 30 s; a task's exception comes back wrapped in ExecutionException.
		return future.get(30, TimeUnit.SECONDS);
	}

	/** Waits until the view's page holds the text after the last place where it holds after. */
	static String waitFor(WebView view, String after, String text) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			String html = call(() -> (String) view.getEngine().executeScript("document.documentElement.outerHTML"));
			// The last occurrence counts, so a match from an earlier run left in the accumulated
			// log is not taken for this one.
			int i = html.lastIndexOf(after);
			if (i >= 0 && html.indexOf(text, i) >= 0) {
				return html.substring(i);
			}
			if (System.currentTimeMillis() > end) {
				fail("no '" + text + "' after '" + after + "' in " + html);
			}
			Thread.sleep(100);
		}
	}

	static File workbook(File folder, String name, Map<String, String[][]> sheets) throws Exception {
		File file = new File(folder, name);
		try (XSSFWorkbook workbook = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(file)) {
			// Sheet order follows Map.of, which has no fixed order.
			for (Map.Entry<String, String[][]> entry : sheets.entrySet()) {
				Sheet sheet = workbook.createSheet(entry.getKey());
				String[][] rows = entry.getValue();
				for (int r = 0; r < rows.length; r++) {
					Row row = sheet.createRow(r);
					for (int c = 0; c < rows[r].length; c++) {
						row.createCell(c).setCellValue(rows[r][c]);
					}
				}
			}
			workbook.write(out);
		}
		return file;
	}

	/**
	 * An Overview sheet: twelve metadata rows, row i holding crit + i in column B and crit + i + "5"
	 * in column C, then the header row and the factor rows (Factor ID, name, Best of Both, By Page).
	 */
	static String[][] overview(String crit, String[]... factors) {
		String[][] rows = new String[13 + factors.length][];
		for (int i = 0; i < 12; i++) {
			// With crit "0.3" and i 8: "0.38" and "0.385".
			rows[i] = new String[] {"meta", crit + i, crit + i + "5"};
		}
		rows[12] = new String[] {"Recommendation", "Factor ID", "Factor Docs", "Best of Both Correlation", "Best of Both By Page"};
		for (int i = 0; i < factors.length; i++) {
			rows[13 + i] = new String[] {"do it", factors[i][0], factors[i][1], factors[i][2], factors[i][3]};
		}
		return rows;
	}

	static final Map<String, String[][]> OLD = Map.of(
			"Overview", overview("0.9",
					new String[] {"F1", "first factor", "-0.5", "-0.5"},
					new String[] {"F2", "second factor", "-0.5", "-0.5"},
					new String[] {"F3", "third factor", "-0.5", "-0.5"},
					new String[] {"F4", "fourth factor", "-0.5", "-0.5"}),
			"Results", new String[][] {
					{"Rank", "Host", "Link Text", "URL", "Summary"},
					{"1", "a.example", "Page A", "https://a.example/1", "a"},
					{"2", "b.example", "Page B", "https://b.example/2", "b"},
					{"3", "c.example", "Page C", "https://c.example/3", "c"}},
			"Roadmap", new String[][] {
					{"SEO Tuning Roadmap"},
					{"Halved", "Add 4 more.", "cat"},
					{"Grown", "Add 2 more.", "cat"},
					{"Gone", "Add 1 more.", "cat"}});

	/**
	 * Against OLD: F3 rises from 3 to 1, F1 falls from 1 to 2; a.example and b.example swap,
	 * c.example leaves, d.example enters; Halved's deficit 4 becomes 2, Grown's 2 becomes 4, Gone
	 * leaves, Fresh is new.
	 */
	static final Map<String, String[][]> NEW = Map.of(
			"Overview", overview("0.3",
					new String[] {"F3", "third factor", "-0.5", "-0.4"},
					new String[] {"F1", "first factor", "-0.45", "-0.2"},
					new String[] {"F2", "second factor", "0.6", "0.5"},
					new String[] {"F4", "fourth factor", "-0.1", "-0.1"}),
			"Results", new String[][] {
					{"Rank", "Host", "Link Text", "URL", "Summary"},
					{"1", "b.example", "Page B", "https://b.example/2", "b"},
					{"2", "a.example", "Page A", "https://a.example/1", "a"},
					{"3", "d.example", "<b> & co", "https://d.example/4", "d"}},
			"Roadmap", new String[][] {
					{"SEO Tuning Roadmap"},
					{"Halved", "Add 2 more.", "cat"},
					{"Grown", "Add 4 more.", "cat"},
					{"Fresh", "Add 3 more.", "cat"}});
}
