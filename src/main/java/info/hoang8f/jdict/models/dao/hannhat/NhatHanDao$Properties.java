package info.hoang8f.jdict.models.dao.hannhat;

import de.greenrobot.dao.Property;

/**
 * Ordinals must match the cursor column positions used by readEntity; only id is the primary key,
 * mapped to _id.
 */
public class NhatHanDao$Properties {
  public final static Property idProperty = new Property(0, java.lang.Long.class, "id", true, "_id");
  public final static Property hanProperty = new Property(1, java.lang.String.class, "Han", false, "HAN");
  public final static Property nhatProperty = new Property(2, java.lang.String.class, "Nhat", false, "NHAT");
  public final static Property contentProperty = new Property(3, java.lang.String.class, "Content", false, "CONTENT");
  public final static Property onYomiProperty = new Property(4, java.lang.String.class, "OnYomi", false, "ON_YOMI");
  public final static Property pathProperty = new Property(5, java.lang.String.class, "Path", false, "PATH");
}
