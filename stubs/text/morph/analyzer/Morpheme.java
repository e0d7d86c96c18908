/* Stand-in for the analyzer's morpheme (see MorphologicalAnalyzer). */
package text.morph.analyzer;

public class Morpheme {
    public final String surface;
    public final String partOfSpeech;
    final String reading;

    Morpheme(String surface, String partOfSpeech, String reading) {
        this.surface = surface;
        this.partOfSpeech = partOfSpeech;
        this.reading = reading;
    }
}
