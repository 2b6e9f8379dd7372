/*
 * Wraps a projected field list and keys on its element at index 5, which must exist.
 */
package com.valtabex.logview.records;

import java.util.ArrayList;

public final class ProjectedRecord extends LogRecord
{
    
    protected ProjectedRecord(ArrayList aList) {
        super(9);
        fields  = aList;
        key = (String)fields.get(5);
    }
    
    protected ProjectedRecord() {
        super(9);
    }
    
}
