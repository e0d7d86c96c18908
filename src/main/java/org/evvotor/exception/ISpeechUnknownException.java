package org.evvotor.exception;

/**
 * iSpeech ISpeechUnknownException class
 */
public final class ISpeechUnknownException extends Exception {

}
