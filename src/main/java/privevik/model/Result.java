/*
 * Describes one result entry: an ordinal position plus host, URL, link text and summary, each null
 * until set. The ordinal is a boxed Integer, so null marks it as unset, distinct from zero;
 * nothing checks that the host agrees with the URL.
 */
package privevik.model;

public class Result {
	private Integer ordinal = null;
	private String host = null;
	private String url = null;
	private String linkText = null;
	private String summary = null;

	public Integer getOrdinal() {
		return ordinal;
	}

	public String getHost() {
		return host;
	}

	public String getUrl() {
		return url;
	}

	public String getLinkText() {
		return linkText;
	}

	public String getSummary() {
		return summary;
	}

	public void setOrdinal(Integer input) {
		this.ordinal = input;
	}

	public void setHost(String input) {
		this.host = input;
	}

	public void setUrl(String input) {
		this.url = input;
	}

	public void setLinkText(String input) {
		this.linkText = input;
	}

	public void setSummary(String input) {
		this.summary = input;
	}

}
