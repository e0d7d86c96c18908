/*
 * An example-sentence entity that passes its id and text straight to ExampleBase and also offers a
 * no-argument constructor.
 */
package info.hoang8f.jdict.models.dao.japanesevietnamese;

import info.hoang8f.jdict.models.dao.base.ExampleBase;

public class examples extends ExampleBase {

  public examples() {
    super();
  }

  public examples(Long id, String example) {
    super(id, example);
  }

}
