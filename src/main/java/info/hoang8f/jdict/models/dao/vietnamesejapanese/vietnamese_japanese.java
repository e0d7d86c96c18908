/*
 * Dictionary entry entity whose kind is set to 1 by both constructors, so every instance built
 * here carries kind 1.
 */
package info.hoang8f.jdict.models.dao.vietnamesejapanese;

import info.hoang8f.jdict.models.dao.base.EntryBase;

public class vietnamese_japanese extends EntryBase {

	public vietnamese_japanese() {
		setKind(1);
	}

	public vietnamese_japanese(Long id, String word, String kana, String mean) {
		super(id, 1, word, kana, mean);
	}

}
