package info.hoang8f.jdict.models;

/**
 * Translations
 */
public class Translations {
}
