/*
 * Stand-in for the morphological analyzer the app calls (its library can't be had): an adapter
 * over Kuromoji's IPADIC tokenizer (com.atilika.kuromoji:kuromoji-ipadic, served).
 */
package text.morph.analyzer;

import com.atilika.kuromoji.ipadic.Token;
import com.atilika.kuromoji.ipadic.Tokenizer;

import java.util.ArrayList;
import java.util.List;

public final class MorphologicalAnalyzer {
    private static Tokenizer tokenizer;

    /** The morphemes of text, in order; their surfaces join back into the text. */
    public static synchronized List<Morpheme> analyze(String text) {
        if (tokenizer == null) {
            tokenizer = new Tokenizer();
        }
        List<Morpheme> morphemes = new ArrayList<>();
        for (Token token : tokenizer.tokenize(text)) {
            String reading = token.getReading();
            morphemes.add(new Morpheme(token.getSurface(), token.getPartOfSpeechLevel1(),
                    reading == null || "*".equals(reading) ? token.getSurface() : reading));
        }
        return morphemes;
    }
}
