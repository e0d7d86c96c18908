/*
 * Checked exception that carries only a message, so each caller must catch it or declare it in a
 * throws clause.
 */
package org.evvotor.exception;

/**
 * iSpeech ISpeechRequestException class
 */
public final class ISpeechRequestException extends Exception {

	// ------------------------------------------
	// Constructors
	// ------------------------------------------

    private static final long serialVersionUID = 2883987552548504763L;

    public ISpeechRequestException(final String message) {
        super(message);
    }

}
