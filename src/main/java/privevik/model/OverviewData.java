/*
 * Holds the contents of a report overview: a table of string rows with its header list, plus
 * string-valued metadata fields that each have a getter and setter. Values are stored exactly as
 * given, with no parsing or checks. The getters hand back the lists this object holds, so changes
 * made through them alter its contents.
 */
package privevik.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OverviewData {
    /**
     * Returns the held list itself, not a copy.
     */
    public List<Map<String, String>> getData() {
        return data;
    }
    /**
     * Keeps the passed list itself, so later changes to it show through; null is accepted.
     */
    public void setData(List<Map<String, String>> data) {
        this.data = data;
    }
    /**
     * Each row map is keyed by the names in headers. It starts empty, never null,
     * unless a setter passes null.
     */
    private List<Map<String, String>> data = new ArrayList<Map<String, String>>();
	
	public List<String> getHeaders() {
        return headers;
    }
    public void setHeaders(List<String> headers) {
        this.headers = headers;
    }
    /**
     * Starts empty; nothing here checks that the header entries match the row keys.
     */
    private List<String> headers = new ArrayList<String>();
	
	/**
	 * Each metadata field stays null until its setter is called, so readers must handle null.
	 */
	private String version = null;
	private String userAgent = null;
	private String date = null;
	private String searchTerms = null;
	private String resultsOnPage = null;
	private String estimatedResults = null;
	private String keywords = null;
	/**
	 * The critical values are kept as strings, so any numeric comparison must parse them first.
	 */
	private String spearmansCritValue = null;
	private String pearsonsCritValue = null;
	private String spearmansByPageCritValue = null;
	private String pearsonsByPageCritValue = null;
	
	/**
	 * Does nothing beyond the field initializers.
	 */
	public OverviewData() {
	}

	public String getVersion() {
		return version;
	}

	public String getUserAgent() {
		return userAgent;
	}

	public String getDate() {
		return date;
	}

	public String getSearchTerms() {
		return searchTerms;
	}

	public String getResultsOnPage() {
		return resultsOnPage;
	}

	public String getEstimatedResults() {
		return estimatedResults;
	}

	public String getKeywords() {
		return keywords;
	}

	public String getSpearmansCritValue() {
		return spearmansCritValue;
	}

	public String getPearsonsCritValue() {
		return pearsonsCritValue;
	}

	public String getSpearmansByPageCritValue() {
		return spearmansByPageCritValue;
	}

	public String getPearsonsByPageCritValue() {
		return pearsonsByPageCritValue;
	}

	public void setVersion(String input) {
		this.version = input;
	}

	public void setUserAgent(String input) {
		this.userAgent = input;
	}

	public void setDate(String input) {
		this.date = input;
	}

	public void setSearchTerms(String input) {
		this.searchTerms = input;
	}

	public void setResultsOnPage(String input) {
		this.resultsOnPage = input;
	}

	public void setEstimatedResults(String input) {
		this.estimatedResults = input;
	}

	public void setKeywords(String input) {
		this.keywords = input;
	}

	public void setSpearmansCritValue(String input) {
		this.spearmansCritValue = input;
	}

	public void setPearsonsCritValue(String input) {
		this.pearsonsCritValue = input;
	}

	public void setSpearmansByPageCritValue(String input) {
		this.spearmansByPageCritValue = input;
	}

	public void setPearsonsByPageCritValue(String input) {
		this.pearsonsByPageCritValue = input;
	}
	
	
	

}
