/*
 * Recognizer operations; RecognizerManager forwards them to its engine and needs startFreeform
 * before setListener, setWords or start.
 */
package org.evvotor;

import org.evvotor.exception.ISpeechAudioException;

public interface SpeechRecognizer {

	public abstract void stop();
	
	public abstract void startFreeform(FreeformType freeFormType);
	
	public abstract void setListener(SpeechRecognizerEvent listener) throws ISpeechAudioException;
	
	public abstract void setWords(String[] words);
	
	public abstract void start();

	public abstract void release();

}
