/*
 * Checked exception with a message; callers must catch or declare it.
 */
package com.zenvitra.component.uid.exception;

public class InitException extends Exception {
    
    public InitException(String msg) {
        super(msg);
    }

}
