/*
 * Builds workbooks with Fx and checks that CoraJson reads the Overview metadata by fixed row and
 * column, the rows after each sheet's header, and what it returns when those sheets are absent.
 */
package privevik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import privevik.model.Deficit;
import privevik.model.OverviewData;
import privevik.model.Result;
import privevik.util.CoraJson;

class CoraJsonTest {

	@TempDir
	File folder;

	@Test
	void overviewReadsMetadataByPositionAndRowsAfterTheHeader() throws Exception {
		// Fx.overview puts crit + i in column B and crit + i + "5" in column C of row i. With crit
		// "0.3", "0.385" comes from row 8, column C, and "0.311" from row 11, column B, so each
		// assert pins one cell.
		OverviewData od = CoraJson.getOverviewDataFromFile(Fx.workbook(folder, "new.xlsx", Fx.NEW));
		assertEquals("0.30", od.getVersion());
		assertEquals("0.37", od.getKeywords());
		assertEquals("0.385", od.getSpearmansCritValue());
		assertEquals("0.39", od.getPearsonsCritValue());
		assertEquals("0.310", od.getSpearmansByPageCritValue());
		assertEquals("0.311", od.getPearsonsByPageCritValue());
		assertEquals("Recommendation", od.getHeaders().get(0));
		assertEquals(4, od.getData().size());
		// The first data row is F3, as in NEW, so rows keep their sheet order.
		assertEquals("F3", od.getData().get(0).get("Factor ID"));
		assertEquals("-0.4", od.getData().get(0).get("Best of Both By Page"));
	}

	@Test
	void resultsAndRoadmapReadTheRowsAfterTheirHeader() throws Exception {
		File file = Fx.workbook(folder, "new.xlsx", Fx.NEW);
		List<Result> results = CoraJson.getResultsDataFromFile(file);
		assertEquals(3, results.size());
		assertEquals(3, results.get(2).getOrdinal());
		assertEquals("https://d.example/4", results.get(2).getUrl());
		// The link text is read raw, with no escaping, so the reports must escape it.
		assertEquals("<b> & co", results.get(2).getLinkText());

		List<Deficit> deficits = CoraJson.getRoadmapDataFromFile(file);
		assertEquals(3, deficits.size());
		assertEquals("Fresh", deficits.get(2).getFactorName());
		// The deficit 3.0 is taken from the text "Add 3 more.".
		assertEquals(3.0, deficits.get(2).getDeficit());
	}

	@Test
	void aMissingSheetGivesNullOverviewAndEmptyLists() throws Exception {
		// The workbook has none of the Overview, Results or Roadmap sheets.
		File file = Fx.workbook(folder, "other.xlsx", Map.of("Other", new String[][] {{"Rank"}, {"1"}}));
		assertNull(CoraJson.getOverviewDataFromFile(file));
		assertTrue(CoraJson.getResultsDataFromFile(file).isEmpty());
		assertTrue(CoraJson.getRoadmapDataFromFile(file).isEmpty());
	}
}
