/*
 * Unchecked exception built from a message alone; callers need not declare it.
 */
package com.zenvitra.component.uid.exception;

public class CheckOtherNodeException extends RuntimeException {
    private static final long serialVersionUID = -6994898113835428176L;

    public CheckOtherNodeException(String message) {
        super(message);
    }
}
