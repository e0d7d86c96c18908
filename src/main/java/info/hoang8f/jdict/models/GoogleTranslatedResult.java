/*
 * Declares an empty model with no fields or methods, so its instances carry no data.
 */
package info.hoang8f.jdict.models;

public class GoogleTranslatedResult {
}
