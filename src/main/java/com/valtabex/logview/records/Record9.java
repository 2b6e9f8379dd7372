/*
 * Sized record whose field list starts with capacity 9, not a maximum.
 */
package com.valtabex.logview.records;

public final class Record9 extends SizedRecord
{

    protected Record9() {
        super(9);
    }
    
}
