package org.evvotor;

import android.content.Context;
import org.evvotor.exception.ISpeechUnknownException;
import org.evvotor.tools.DeviceUtils;

/**
 * RecognizerManager is the class for managing speech recognition operations.
 */

final public class RecognizerManager implements SpeechRecognizer{
	private SpeechRecognizer delegate;
	private RecognizerEngine engine;
	private String apiKey;
	private static RecognizerManager instance;

	
	
	/**
	 * Instantiates a RecognizerManager
	 * @param apiKey the API key; must be 32 characters long
	 * @throws ISpeechUnknownException thrown when the API key is missing or has the wrong length
	 */
	private RecognizerManager(Context context, String apiKey) throws ISpeechUnknownException{
		// The key must be exactly 32 characters; null or any other length throws, and no instance
		// is stored.
		if(apiKey==null|| apiKey.length()!=32){
			throw new ISpeechUnknownException();
		}
		this.apiKey = apiKey;
		engine = RecognizerEngine.getInstance(context);
	}
	
	
	public static RecognizerManager getInstance(Context context) throws ISpeechUnknownException{
		String apiKey = DeviceUtils.getApiKey(context);
		// Single shared instance: the first call validates the key, later calls refresh the engine
		// and take the current key as is.
		if(instance==null){
			instance = new RecognizerManager(context,apiKey);
		}else{
			RecognizerEngine.update(context);
			instance.apiKey = apiKey;
		}
		
		return instance;
	}
	

	
	/**
	 * Stops recognition
	 */
	@Override
	public final void stop(){
		// Before startFreeform there is nothing to stop.
		if (delegate != null) delegate.stop();
	}

	/**
	 * Initializes the engine for open "Free Form" diction
	 * @param freeFormType freeFormType
	 */	
	@Override
	public final void startFreeform(FreeformType freeFormType){
		// Only this method sets delegate; setListener, setWords and start use it, so startFreeform
		// must come first. stop and release do nothing before it.
		delegate = engine;
		delegate.startFreeform(freeFormType);
	}
	

	/**
	 * Assigns the SpeechRecognizerEvent listener in which callbacks are used to catch speech recognition data and events. 
	 * @param listener SpeechRecognizerEvent
	 */	
	@Override
	public final void setListener(SpeechRecognizerEvent listener){
		try {
			delegate.setListener(listener);
		} catch (Exception e) {
			// Failures are printed and swallowed, so callers never receive ISpeechAudioException.
			e.printStackTrace();
		}
	}
	
	/**
	 * Sets the words that should be matched during speech recognition.
	 * @param words String array
	 */	
	@Override
	public final void setWords(String[] words){
		delegate.setWords(words);
	}
	
	/**
	 * Starts recognition
	 */	
	@Override
	public final void start(){
		 delegate.start();
	}

	/**
	 * Releases the engine.
	 */	
	@Override
	public final void release(){
		if (delegate != null) delegate.release();
	}
}
