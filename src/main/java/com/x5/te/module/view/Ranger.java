package com.x5.te.module.view;

/**
 * Bounds are fractions of the bar width in 0..1; touchedEdge marks the edge being dragged.
 */
public class Ranger {
    public double start, end;
    public int touchedEdge /* -1 none, 1 start, 2 end */ = -1;
}
