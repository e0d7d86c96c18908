/*
 * Defines the audio formats the speech engine works with, each paired with its MIME type string.
 */
package org.evvotor.core;

/**
 * iSpeech ASREngine class
 */
public class ASREngine {
    private static final String TAG = ASREngine.class.getSimpleName();

    public enum AudioType {
    	AMR("audio/amr"),
        MPEG("audio/mpeg");

        private final String mimeType;

        AudioType(final String mimeType) {
            this.mimeType = mimeType;
        }
    }
}
