/*
 * Converts between romaji and kana, using one table of romaji–kana pairs per constant. The
 * constructor builds a forward map for reading romaji and a reverse map for writing it. toHiragana
 * matches greedily, toKatakana shifts that result into katakana, and toRomaji folds katakana to
 * hiragana before it uses the reverse map.
 */
package info.hoang8f.jdict.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Romanization systems for kana. Hepburn converts romaji to hiragana or katakana and kana back to
 * romaji; characters it can't convert (kanji, Latin letters outside a syllable) pass through.
 */
public enum RomanizationEnum {
    /**
     * Pairs alternate romaji then kana, so an odd length would make the constructor read past the
     * end. toHiragana never matches a spelling longer than three letters.
     */
    Hepburn(new String[]{
            "a", "あ", "i", "い", "u", "う", "e", "え", "o", "お",
            "ka", "か", "ki", "き", "ku", "く", "ke", "け", "ko", "こ",
            "sa", "さ", "shi", "し", "si", "し", "su", "す", "se", "せ", "so", "そ",
            "ta", "た", "chi", "ち", "ti", "ち", "tsu", "つ", "tu", "つ", "te", "て", "to", "と",
            "na", "な", "ni", "に", "nu", "ぬ", "ne", "ね", "no", "の",
            "ha", "は", "hi", "ひ", "fu", "ふ", "hu", "ふ", "he", "へ", "ho", "ほ",
            "ma", "ま", "mi", "み", "mu", "む", "me", "め", "mo", "も",
            "ya", "や", "yu", "ゆ", "yo", "よ",
            "ra", "ら", "ri", "り", "ru", "る", "re", "れ", "ro", "ろ",
            "wa", "わ", "wo", "を", "n'", "ん",
            "ga", "が", "gi", "ぎ", "gu", "ぐ", "ge", "げ", "go", "ご",
            "za", "ざ", "ji", "じ", "zi", "じ", "zu", "ず", "ze", "ぜ", "zo", "ぞ",
            "da", "だ", "di", "ぢ", "du", "づ", "de", "で", "do", "ど",
            "ba", "ば", "bi", "び", "bu", "ぶ", "be", "べ", "bo", "ぼ",
            "pa", "ぱ", "pi", "ぴ", "pu", "ぷ", "pe", "ぺ", "po", "ぽ",
            "kya", "きゃ", "kyu", "きゅ", "kyo", "きょ", "sha", "しゃ", "shu", "しゅ", "sho", "しょ",
            "cha", "ちゃ", "chu", "ちゅ", "cho", "ちょ", "nya", "にゃ", "nyu", "にゅ", "nyo", "にょ",
            "hya", "ひゃ", "hyu", "ひゅ", "hyo", "ひょ", "mya", "みゃ", "myu", "みゅ", "myo", "みょ",
            "rya", "りゃ", "ryu", "りゅ", "ryo", "りょ", "gya", "ぎゃ", "gyu", "ぎゅ", "gyo", "ぎょ",
            "ja", "じゃ", "ju", "じゅ", "jo", "じょ", "bya", "びゃ", "byu", "びゅ", "byo", "びょ",
            "pya", "ぴゃ", "pyu", "ぴゅ", "pyo", "ぴょ", "je", "じぇ", "she", "しぇ", "che", "ちぇ",
            "fa", "ふぁ", "fi", "ふぃ", "fe", "ふぇ", "fo", "ふぉ", "ti", "ち", "-", "ー"});

    /**
     * The distance from a hiragana code point to its katakana one, e.g. あ U+3042 to ア U+30A2.
     */
    private static final int KATAKANA_SHIFT = 0x60;
    private final Map<String, String> toKana = new HashMap<>();
    private final Map<String, String> toLatin = new HashMap<>();

    RomanizationEnum(String[] pairs) {
        for (int i = 0; i < pairs.length; i += 2) {
            toKana.put(pairs[i], pairs[i + 1]);
            // The first spelling listed for a kana is the one written back.
            if (!toLatin.containsKey(pairs[i + 1])) {
                // The apostrophe is dropped, so n' writes back as plain n.
                toLatin.put(pairs[i + 1], pairs[i].replace("'", ""));
            }
        }
        // Overrides any table entry for ん, so it always reads back as n.
        toLatin.put("ん", "n");
    }

    /** Romaji in the query becomes hiragana; kana and kanji stay as they are. */
    public String romanize(String text) {
        return toHiragana(text);
    }

    /** Romaji in the query becomes katakana; kana and kanji stay as they are. */
    public String convert(String text) {
        return toKatakana(text);
    }

    /** The hiragana reading of romaji typed in the search field. */
    public String romajiToKana(String romaji) {
        return toHiragana(romaji);
    }

    /**
     * Longest syllable first; a doubled consonant gives a small tsu, and an n not followed by a
     * vowel or y gives ん.
     */
    public String toHiragana(String text) {
        String lower = text.toLowerCase();
        StringBuilder out = new StringBuilder();
        int i = 0;
        while (i < lower.length()) {
            char c = lower.charAt(i);
            // A repeated ASCII consonant becomes small tsu, and only the first letter is consumed.
            // "kitte" gives き, then っ for the first t, then て. Vowels, n, the apostrophe and the
            // hyphen are excluded, so "aa" and "nn" are not doubled.
            if (i + 1 < lower.length() && c == lower.charAt(i + 1) && "aiueon'-".indexOf(c) < 0
                    && Character.isLetter(c) && c < 0x80) {
                out.append('っ');
                i++;
                continue;
            }
            // A lone n before a consonant, before another n or at the end becomes ん. "konnichi"
            // gives こ, ん, に from the second n, then ち. Before a vowel, y or apostrophe, n falls
            // through to the table (na, nya, n').
            if (c == 'n' && (i + 1 == lower.length() || "aiueoy'".indexOf(lower.charAt(i + 1)) < 0)) {
                out.append('ん');
                i++;
                continue;
            }
            String kana = null;
            int length = 3;
            // Tries 3, then 2, then 1 letters. After a hit the loop still decrements length once,
            // so length + 1 below is the matched length: a hit on "sha" leaves length at 2 and
            // advances i by 3.
            for (; length > 0 && kana == null; length--) {
                if (i + length <= lower.length()) {
                    kana = toKana.get(lower.substring(i, i + length));
                }
            }
            if (kana != null) {
                out.append(kana);
                i += length + 1;
            } else {
                // Anything the table lacks is copied from the original text, keeping its case.
                out.append(text.charAt(i));
                i++;
            }
        }
        return out.toString();
    }

    /** As toHiragana, in katakana. */
    public String toKatakana(String text) {
        String hiragana = toHiragana(text);
        StringBuilder out = new StringBuilder(hiragana.length());
        for (int i = 0; i < hiragana.length(); i++) {
            char c = hiragana.charAt(i);
            // Only hiragana ぁ..ゖ are shifted; the long-vowel mark ー and non-kana pass through
            // unchanged.
            out.append(c >= 'ぁ' && c <= 'ゖ' ? (char) (c + KATAKANA_SHIFT) : c);
        }
        return out.toString();
    }

    /** Hiragana or katakana to romaji; a small tsu doubles the next consonant. */
    public String toRomaji(String kana) {
        StringBuilder hiragana = new StringBuilder(kana.length());
        for (int i = 0; i < kana.length(); i++) {
            char c = kana.charAt(i);
            hiragana.append(c >= 'ァ' && c <= 'ヶ' ? (char) (c - KATAKANA_SHIFT) : c);
        }
        StringBuilder out = new StringBuilder();
        boolean doubleNext = false;
        int i = 0;
        while (i < hiragana.length()) {
            if (hiragana.charAt(i) == 'っ') {
                // Small tsu emits nothing itself. It doubles the first letter of the next
                // syllable, so きって gives "kitte"; a trailing small tsu is dropped.
                doubleNext = true;
                i++;
                continue;
            }
            // Two-kana pairs are tried first, so きゃ gives "kya" rather than "ki" followed by an
            // unconverted ゃ.
            String latin = i + 2 <= hiragana.length() ? toLatin.get(hiragana.substring(i, i + 2)) : null;
            int length = latin != null ? 2 : 1;
            if (latin == null) {
                latin = toLatin.get(hiragana.substring(i, i + 1));
            }
            if (latin == null) {
                latin = hiragana.substring(i, i + 1);
            }
            if (doubleNext && !latin.isEmpty()) {
                out.append(latin.charAt(0));
            }
            doubleNext = false;
            out.append(latin);
            i += length;
        }
        return out.toString();
    }
}
