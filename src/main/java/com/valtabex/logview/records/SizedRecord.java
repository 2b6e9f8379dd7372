/*
 * Records that project cuts into single-channel views: the first five fields are kept, and one
 * value is added from each of two field blocks.
 */
package com.valtabex.logview.records;

import java.util.ArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class SizedRecord extends LogRecord
{
    @SuppressWarnings("unused")
    private static final Log logger = LogFactory.getLog(SizedRecord.class);
    
    protected SizedRecord(int size) {
        super(size);
    }
        
    public final LogRecord project(int index, int blockSize) {
        int mux1size = 0;
        // The second block starts at 21 for blockSize 16, 9 for 4 and 7 for 2, otherwise at 0.
        // With blockSize 4 and index 2, fields 0-4, 7 and 11 are copied, and field 7 becomes the
        // key.
        switch (blockSize) {
            case 16: mux1size = 21; 
            break;
            case 4: mux1size = 9; 
            break;
            case 2: mux1size = 7; 
            break;
            default: mux1size = 0;
            break;
                
        }
        ArrayList fieldcopy = new ArrayList();
        fieldcopy.add(fields.get(0));
        fieldcopy.add(fields.get(1));
        fieldcopy.add(fields.get(2));
        fieldcopy.add(fields.get(3));
        fieldcopy.add(fields.get(4));
        fieldcopy.add(fields.get(5 + index));
        fieldcopy.add(fields.get(mux1size + index));
        
        return new ProjectedRecord(fieldcopy);
    }
}
