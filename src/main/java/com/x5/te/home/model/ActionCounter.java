/*
 * Holds a single public mutable count, with no methods or logic.
 */
package com.x5.te.home.model;

public class ActionCounter {

    public int count;
}
