/*
 * Entity for example sentences that adds only a no-argument constructor and one forwarding id and
 * text to ExampleBase.
 */
package info.hoang8f.jdict.models.dao.vietnamesejapanese;

import info.hoang8f.jdict.models.dao.base.ExampleBase;

public class examples extends ExampleBase {

	public examples() {
	}

	public examples(Long id, String example) {
		super(id, example);
	}

}
