package org.evvotor;

import java.util.Vector;

final public class ItemList{
    private int count;
    public Vector items;

    /**
     * Returns count minus one, so -1 when count is zero.
     */
    public final int getLastIndex(){ return count-1; }
}
