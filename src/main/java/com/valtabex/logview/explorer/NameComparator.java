/*
 * Orders tree items by name, ignoring case: ascending when the constructor receives true,
 * descending otherwise.
 */
package com.valtabex.logview.explorer;

import com.valtabex.logview.config.TreeItem;

import java.util.Comparator;

/**
 * NameComparator class compares tree items by name
 */
final class NameComparator implements Comparator {

    /**
     * Starts descending; the constructor negates it to 1 when asc is true.
     */
    private int sortOrder = -1;

    public NameComparator(boolean asc) {
        if (asc) {
            sortOrder = -sortOrder;
        }
    }

    @Override
    public final int compare(Object a, Object b) {

        // Ordering is by name
        TreeItem i1 = (TreeItem) a;
        TreeItem i2 = (TreeItem) b;
        String n1 = i1.getName();
        String n2 = i2.getName();

        return (sortOrder) * n1.compareToIgnoreCase(n2);
    }

}
