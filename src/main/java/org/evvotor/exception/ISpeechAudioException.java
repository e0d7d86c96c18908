/*
 * Checked exception that carries only a message, so each caller must catch it or declare it in a
 * throws clause.
 */
package org.evvotor.exception;

/**
 * iSpeech ISpeechAudioException class
 */
public final class ISpeechAudioException extends Exception {

	// ------------------------------------------
	// Constructors
	// ------------------------------------------

    private static final long serialVersionUID = 4852493392525365174L;

    public ISpeechAudioException(final String message) {
        super(message);
    }

}
