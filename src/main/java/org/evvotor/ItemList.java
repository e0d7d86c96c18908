package org.evvotor;

import java.util.Vector;

final public class ItemList{
    public Vector items;

    /**
     * Returns the index of the last item, so -1 when there are none.
     */
    public final int getLastIndex(){ return items.size()-1; }
}
