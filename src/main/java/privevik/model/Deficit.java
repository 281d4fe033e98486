/*
 * Pairs a factor name with a deficit value. Both are null until set, and the boxed Double lets an
 * absent value be told apart from zero.
 */
package privevik.model;

public class Deficit {
	private String factorName = null;
	private Double deficit = null;

	public String getFactorName() {
		return factorName;
	}

	public void setFactorName(String input) {
		this.factorName = input;
	}

	public Double getDeficit() {
		return deficit;
	}

	public void setDeficit(Double input) {
		this.deficit = input;
	}
	
	
}
