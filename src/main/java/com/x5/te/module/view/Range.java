/*
 * One selected span from start to end, with touchedEdge starting at -1.
 */
package com.x5.te.module.view;

public class Range {
    public double start, end;
    public int touchedEdge = -1;
}
