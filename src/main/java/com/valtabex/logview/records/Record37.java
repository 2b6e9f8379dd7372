/*
 * Sized record whose field list starts with capacity 37, not a maximum.
 */
package com.valtabex.logview.records;

public final class Record37 extends SizedRecord
{

    protected Record37()
    {
        super(37);
    }

}
