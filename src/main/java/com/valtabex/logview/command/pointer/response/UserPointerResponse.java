/*
 * Reads a user pointer from a reply split on double spaces: the integer after the colon in the
 * third field becomes the pointer. A null reply leaves the pointer at -1.
 */
package com.valtabex.logview.command.pointer.response;

import com.valtabex.logview.command.Command;
import com.valtabex.logview.command.CommandCode;

/**
 * parses "U:xxxxx"
 *
 */
public final class UserPointerResponse extends Command {

    private int pointer = -1;

    public UserPointerResponse() {
        super(CommandCode.BACKUP_USER_POINTER.toString());
    }

    public UserPointerResponse(String responseText) {
        this();
        if(responseText==null){
        	return;
        }
        String[] dataTokens = responseText.split("  ");
        parseValue(dataTokens, 0);
        parseValue(dataTokens, 1);
        // Only the third token is stored, so "X:1  Y:2  U:345" gives 345. A reply with fewer than
        // three tokens leaves -1.
        pointer = parseValue(dataTokens, 2);
    }

    @Override
    public final String toString() {
        return super.getCommandText();
    }

    private int parseValue(String [] dataTokens, int index) {
        // Returns -1 and logs when the token is missing, or when its text after the first colon is
        // not an integer.
        int result = -1;
        try {
            result = Integer.parseInt(dataTokens[index].substring(dataTokens[index].indexOf(":")+1).trim());
        } catch (Exception e) {
            log.error("Error parsing array pointers: " + e);
        }
        return result;
    }

    public final int getPointer() {
        return pointer;
    }
}
