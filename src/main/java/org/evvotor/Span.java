/*
 * Plain holder of two public int positions and a text, with no behavior.
 */
package org.evvotor;

final public class Span{
    public int start, end;
    public String text;
}
