/*
 * Each value carries the string that RecognizerEngine sends as the recognizer intent's
 * language-model extra.
 */
package org.evvotor;

/**
 * Kinds of free-form diction, each with the language model it asks the recognizer for.
 */
public enum FreeformType {
	FREEFORM_DICTATION("free_form"),
	FREEFORM_SEARCH("web_search");

	final String languageModel;

	FreeformType(String languageModel) {
		this.languageModel = languageModel;
	}
}
