/* Stand-in for the analyzer's reading of a morpheme (see MorphologicalAnalyzer): katakana. */
package text.morph.analyzer;

public class MorphemeReading {
    public final String reading;

    public MorphemeReading(Morpheme morpheme) {
        this.reading = morpheme.reading;
    }
}
