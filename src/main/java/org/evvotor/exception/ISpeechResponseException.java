/*
 * Checked exception that carries only a message, so each caller must catch it or declare it in a
 * throws clause.
 */
package org.evvotor.exception;

/**
 * iSpeech ISpeechResponseException class
 */
public final class ISpeechResponseException extends Exception {

	// ------------------------------------------
	// Constructors
	// ------------------------------------------

    private static final long serialVersionUID = -7684356352903689318L;

    public ISpeechResponseException(final String message) {
        super(message);
    }

}
