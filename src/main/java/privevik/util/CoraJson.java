/*
 * Reads an Excel workbook through Apache POI and turns one named sheet into model objects:
 * Overview into OverviewData, Results into Result rows and Roadmap into Deficit rows. Each public
 * reader opens the file read-only, scans every sheet and passes the one whose name matches,
 * ignoring case, to its private parser; when several match, the last one wins. Any failure is
 * logged and the reader returns its default: an empty list, or null for the overview. The three
 * parsers share one pattern: a marker cell flags the header row, and every later row is data.
 */
package privevik.util;

import privevik.model.Deficit;
import privevik.model.OverviewData;
import privevik.model.Result;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.poi.openxml4j.util.ZipSecureFile;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

public class CoraJson {
	
	private static final String OVERVIEW_NAME = "Overview";
	private static final String RESULTS_NAME = "Results";
	private static final String ROADMAP_NAME = "Roadmap";
	
	/**
	 * Returns an empty list when no sheet is named Roadmap or the file cannot be opened.
	 */
	public static List<Deficit> getRoadmapDataFromFile(File file){
		LogUtil.info("Opening Roadmap Data: " + file.getAbsolutePath());
		List<Deficit> deficits = new ArrayList<>();
		String sheetName = "";
		ZipSecureFile.setMinInflateRatio(0);
		try {
			// Creating Workbook instance that refers to the file
			Workbook workbook = WorkbookFactory.create(file, null, true);

			for (Sheet sheet : workbook) {
				sheetName = sheet.getSheetName();
				if(ROADMAP_NAME.equalsIgnoreCase(sheetName)){
					deficits = parseDeficits(sheet);
				}
			}
			workbook.close();
		}catch(Exception e){LogUtil.error("Cannot read " + file.getAbsolutePath() + ": ", e);}
		
		return deficits;
	}
	
	public static List<Result> getResultsDataFromFile(File file){
		LogUtil.info("Opening Results Data: " + file.getAbsolutePath());
		List<Result> results = new ArrayList<>();
		String sheetName = "";
		ZipSecureFile.setMinInflateRatio(0);
		try {
			// Creating Workbook instance that refers to the file
			Workbook workbook = WorkbookFactory.create(file, null, true);

			for (Sheet sheet : workbook) {
				sheetName = sheet.getSheetName();
				if(RESULTS_NAME.equalsIgnoreCase(sheetName)){
					results = parseResults(sheet);
				}
			}
			workbook.close();
		}catch(Exception e){LogUtil.error("Cannot read " + file.getAbsolutePath() + ": ", e);}

		return results;
		
	}
	
	/**
	 * Returns null, not an empty object, when the file cannot be read or has no Overview sheet, so
	 * callers must check.
	 */
	public static OverviewData getOverviewDataFromFile(File file){
		LogUtil.info("Opening Overview Data: " + file.getAbsolutePath());
		OverviewData od = null;
		String sheetName = "";
		ZipSecureFile.setMinInflateRatio(0);
		try {
			// These checks only log; a missing or unreadable file still goes on to
			// WorkbookFactory, whose exception is caught below.
			if(!file.exists()){
				LogUtil.error("File Does Not Exist: " + file.getAbsolutePath());
			}
			if(!file.canRead()){
				LogUtil.error("Cannot read File : " + file.getAbsolutePath());
			}
			Workbook workbook = WorkbookFactory.create(file, null, true);
			LogUtil.info("workbook object created.");
			
			for (Sheet sheet : workbook){
				sheetName = sheet.getSheetName();
				if(OVERVIEW_NAME.equalsIgnoreCase(sheetName)){
					od = parseOverview(sheet);
				}
			}
			workbook.close();
		}catch(Exception e){LogUtil.error("Cannot read " + file.getAbsolutePath() + ": ", e);}
		
		return od;
	}

	/**
	 * Reads fixed metadata cells from the first twelve rows, then a table whose header row holds a
	 * cell reading Recommendation. rowId and cellId count the rows and cells the iterators yield.
	 * POI iterators skip rows and cells that were never created, so a gap in the sheet shifts
	 * every later position.
	 */
	private static OverviewData parseOverview(Sheet sheet){
		LogUtil.info("Parsing overview...");
		OverviewData od = new OverviewData();
		DataFormatter dataFormatter = new DataFormatter();
		Iterator<Row> rowIterator = sheet.rowIterator();
		boolean foundHeaders = false;
		boolean foundData = false;
		List<String> headers = new ArrayList<>();
		List<Map<String, String>> data = new ArrayList<>();
		Integer rowId = 0;

		while(rowIterator.hasNext()){
			// The flag set while reading the header row becomes foundData here, at the start of
			// the next row, so the header row itself is never stored and every row after it is.
			if(foundHeaders){
				foundHeaders = false;
				foundData = true;
			}

			Row row = rowIterator.next();

			Iterator<Cell> cellIterator = row.cellIterator();
			int cellId = 0;
			Map<String, String> rec = new HashMap<>();
			while(cellIterator.hasNext()){
				Cell cell = cellIterator.next();
				String cellValue = dataFormatter.formatCellValue(cell);
				// Row 4 is not read, and the Spearman value sits one cell further right in row 8
				// than its neighbours.
				if((rowId == 0) && (cellId == 1)){
					od.setVersion(cellValue);
				}
				if((rowId == 1) && (cellId == 1)){
					od.setUserAgent(cellValue);
				}
				if((rowId == 2) && (cellId == 1)){
					od.setDate(cellValue);
				}
				if((rowId == 3) && (cellId == 1)){
					od.setSearchTerms(cellValue);
				}
				if((rowId == 5) && (cellId == 1)){
					od.setResultsOnPage(cellValue);
				}
				if((rowId == 6) && (cellId == 1)){
					od.setEstimatedResults(cellValue);
				}
				if((rowId == 7) && (cellId == 1)){
					od.setKeywords(cellValue);
				}
				if((rowId == 8) && (cellId == 2)){
					od.setSpearmansCritValue(cellValue);
				}
				if((rowId == 9) && (cellId == 1)){
					od.setPearsonsCritValue(cellValue);
				}
				if((rowId == 10) && (cellId == 1)){
					od.setSpearmansByPageCritValue(cellValue);
				}
				if((rowId == 11) && (cellId == 1)){
					od.setPearsonsByPageCritValue(cellValue);
				}

				// The marker cell and each cell after it in the same row become header names;
				// cells before it are not kept.
				if(cellValue.equalsIgnoreCase("Recommendation")){
					foundHeaders = true;
				}
				if(foundHeaders){
					headers.add(cellValue);
				}
				
				// Headers are looked up by the cell's position from the row start, so the table
				// lines up only when Recommendation is the row's first cell. A data row must not
				// have more cells than there are headers. Example: headers Recommendation, Factor,
				// Rho and a row Add links, Links, 0.4 give a map of those three pairs.
				if(foundData){
					rec.put(headers.get(cellId), cellValue);
				}

				cellId++;
			}

			if(foundData){
				data.add(rec);
			}

			rowId++;
		}

			
		od.setData(data);
		od.setHeaders(headers);
		LogUtil.info("Found " + od.getData().size() + " correlations.");
		return od;
	}
	
	/**
	 * Same header-then-data scan with Rank as the marker; each data row becomes one Result, and
	 * columns whose header is not one of the five known names are ignored.
	 */
	private static List<Result> parseResults(Sheet sheet){
		LogUtil.info("Parsing results...");
		List<Result> results = new ArrayList<>();
		DataFormatter dataFormatter = new DataFormatter();
		Iterator<Row> rowIterator = sheet.rowIterator();
		boolean foundHeaders = false;
		boolean foundData = false;
		List<String> headers = new ArrayList<>();
		Integer rowId = 0;

		while(rowIterator.hasNext()){
			if(foundHeaders){
				foundHeaders = false;
				foundData = true;
			}

			Row row = rowIterator.next();

			Iterator<Cell> cellIterator = row.cellIterator();
			int cellId = 0;
			Result result = new Result();

			while(cellIterator.hasNext()){
				Cell cell = cellIterator.next();
				String cellValue = dataFormatter.formatCellValue(cell);

				if(cellValue.equalsIgnoreCase("Rank")){
					foundHeaders = true;
				}

				if(foundHeaders){
					headers.add(cellValue);
				}

				if(foundData){
					String header = headers.get(cellId);
					
					if("Rank".equalsIgnoreCase(header)){
						result.setOrdinal(NumberUtil.parseInt(cellValue));
					}
					if("Host".equalsIgnoreCase(header)){
						result.setHost(cellValue);
					}
					if("Link Text".equalsIgnoreCase(header)){
						result.setLinkText(cellValue);
					}
					if("URL".equalsIgnoreCase(header)){
						result.setUrl(cellValue);
					}
					if("Summary".equalsIgnoreCase(header)){
						result.setSummary(cellValue);
					}
				}

				cellId++;
			}

			if(foundData){
				results.add(result);
			}

			rowId++;
		}
		
		LogUtil.info("Found " + results.size() + " results.");
		return results;
	}
	
	/**
	 * Here the marker is a title cell, SEO Tuning Roadmap, and the header names are fixed, not
	 * read from the sheet. Every row after the title row is data: factor name in its first cell,
	 * deficit text in the second and a category, which is not stored, in the third. A data row
	 * with a fourth cell has no header to look up.
	 */
	private static List<Deficit> parseDeficits(Sheet sheet){
		LogUtil.info("Parsing deficits...");
		List<Deficit> deficits = new ArrayList<>();
		DataFormatter dataFormatter = new DataFormatter();
		Iterator<Row> rowIterator = sheet.rowIterator();
		boolean foundHeaders = false;
		boolean foundData = false;
		List<String> headers = new ArrayList<>();
		Integer rowId = 0;

		while(rowIterator.hasNext()){
			if(foundHeaders){
				foundHeaders = false;
				foundData = true;
			}

			Row row = rowIterator.next();

			Iterator<Cell> cellIterator = row.cellIterator();
			int cellId = 0;
			Deficit deficit = new Deficit();

			while(cellIterator.hasNext()){
				Cell cell = cellIterator.next();
				String cellValue = dataFormatter.formatCellValue(cell);

				if(cellValue.equalsIgnoreCase("SEO Tuning Roadmap")){
					foundHeaders = true;
					headers.add("Factor Name");
					headers.add("Deficit");
					headers.add("Category");
				}

				if(foundData){
					String header = headers.get(cellId);
					
					if("Factor Name".equalsIgnoreCase(header)){
						deficit.setFactorName(cellValue);
					}
					if("Deficit".equalsIgnoreCase(header)){
						// Strips the surrounding words before parsing: "Add 3 more." becomes "3
						// more." and then "3". The dot in the second pattern matches any one
						// character.
						deficit.setDeficit(NumberUtil.parse(cellValue.replaceAll("Add\\s+", "").replaceAll("\\s+more.", "").trim()));
					}
				}

				cellId++;
			}

			if(foundData){
				deficits.add(deficit);
			}

			rowId++;
		}
		
		LogUtil.info("Found " + deficits.size() + " deficits.");
		return deficits;
	}
	
}
