package org.evvotor;

/**
 * A recognition hypothesis: a text with its confidence level.
 */
public final class Hypothesis {
	/** text*/
	private String text = null;
	/** confidence */
	private float confidence;
	
	/**
	 * Instantiates a hypothesis.
	 * @param text the text for this hypothesis object
	 * @param confidence the confidence level for the text
	 */
	public Hypothesis(String text, float confidence){
		// Values are stored as given; text may be null and confidence is not range-checked.
		this.text = text;
		this.confidence = confidence;
	}	
	/**
	 * Returns the text attribute
	 * @return text
	 */
	public final String getText(){
		return text;
	}
	
	/**
	 * Returns the confidence attribute
	 * @return confidence (float)
	 */

	public final float getConfidence(){
		return confidence;
	}
}
