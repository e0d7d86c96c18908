package info.hoang8f.jdict.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Translated text
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TranslatedText {
}
