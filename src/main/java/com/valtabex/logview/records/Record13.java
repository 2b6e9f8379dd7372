/*
 * Sized record whose field list starts with capacity 13, not a maximum.
 */
package com.valtabex.logview.records;

public final class Record13 extends SizedRecord
{

    protected Record13()
    {
        super(13);
    }
    
}
