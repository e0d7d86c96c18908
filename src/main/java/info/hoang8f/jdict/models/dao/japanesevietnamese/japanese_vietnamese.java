/*
 * A dictionary entry type with two constructors. The no-argument one calls setKind(0) after the
 * empty EntryBase constructor; the other passes 0 as EntryBase's second argument.
 */
package info.hoang8f.jdict.models.dao.japanesevietnamese;

import info.hoang8f.jdict.models.dao.base.EntryBase;

public class japanese_vietnamese extends EntryBase {

    public japanese_vietnamese() {
        super();
        setKind(0);
    }

    public japanese_vietnamese(Long id, String word, String kana, String mean) {
        super(id, 0, word, kana, mean);
    }


}
