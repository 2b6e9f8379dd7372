/*
 * Parses a reply of three pointer fields into integers. The text is split on double spaces, and
 * the number after the colon in each field becomes the first, second or third pointer.
 */
package com.valtabex.logview.command.device.response;

import com.valtabex.logview.command.Command;
import com.valtabex.logview.command.CommandCode;

/**
 * parses "P:xxxxx  C:xxxxx  S:xxxxxx"
 * 
 *
 */
public final class ArrayPointerResponse extends Command {

    private int firstPointer = 0;
    private int secondPointer = 0;
    private int thirdPointer = 0;

    public ArrayPointerResponse() {
        super(CommandCode.GET_ARRAY_POINTER.toString());
    }

    public ArrayPointerResponse(String responseText) {
        this();
        // Fields must be separated by at least two spaces. With single spaces the whole reply
        // stays one token, its text after the first colon is not an integer, and all three
        // pointers become -1.
        String[] dataTokens = responseText.split("  ");
        firstPointer = parsePointer(dataTokens, 0);
        secondPointer = parsePointer(dataTokens, 1);
        thirdPointer = parsePointer(dataTokens, 2);
    }

    @Override
    public final String toString() {
        return super.getCommandText();
    }

    /**
     * Returns -1 and logs when the token is missing or not an integer. A token without a colon is
     * parsed whole, because indexOf gives -1 and the substring starts at 0.
     */
    private int parsePointer(String [] dataTokens, int index) {
        int result = -1;
        try {
            result = Integer.parseInt(dataTokens[index].substring(dataTokens[index].indexOf(":")+1).trim());
        } catch (Exception e) {
            log.error("Error parsing array pointers: " + e);
        }
        return result;
    }
    
    public final int getFirstPointer() {
        return firstPointer;
    }

    public final int getSecondPointer() {
        return secondPointer;
    }

    public final int getThirdPointer() {
        return thirdPointer;
    }
}
