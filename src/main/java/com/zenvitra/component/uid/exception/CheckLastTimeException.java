/*
 * Unchecked exception carrying only a message, so throwers need no throws clause.
 */
package com.zenvitra.component.uid.exception;

public class CheckLastTimeException extends RuntimeException {

    private static final long serialVersionUID = 1356350565370560827L;

    public CheckLastTimeException(String msg) {
        super(msg);
    }
}
