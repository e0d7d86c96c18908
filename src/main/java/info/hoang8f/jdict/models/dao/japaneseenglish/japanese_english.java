/*
 * An entry type that forwards id, word, kana and meaning to EntryBase, with 0 fixed as the second
 * argument.
 */
package info.hoang8f.jdict.models.dao.japaneseenglish;

import info.hoang8f.jdict.models.dao.base.EntryBase;

public class japanese_english extends EntryBase {

    public japanese_english(Long id, String word, String kana, String meaning) {
        super(id, 0, word, kana, meaning);
    }
}
