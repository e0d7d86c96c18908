package info.hoang8f.jdict.models;

/**
 * Value object translate result
 */
public class TranslateResult {
    /**
     * The translated text
     */
    private String translatedText = "";

    /**
     * The source text
     */
    private String sourceText = "";

    /**
     * The source language
     */
    private String sourceLang = "";

    /**
     * The target language
     */
    private String targetLang = "";
}
