/*
 * Implemented by SpeechSynthesizer listeners; errors and stops count as interruptions.
 */
package org.evvotor;

/**
 * Playback callbacks of SpeechSynthesizer, called on the main thread.
 */
public interface SpeechSynthesisEvent {
	void onPlayFinished();

	void onPlayInterrupted();
}
