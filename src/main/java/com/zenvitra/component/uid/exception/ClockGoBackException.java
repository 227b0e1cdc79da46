/*
 * Unchecked exception holding just a message, thrown without a throws declaration.
 */
package com.zenvitra.component.uid.exception;

public class ClockGoBackException extends RuntimeException {
    private static final long serialVersionUID = 3780784418062814129L;

    public ClockGoBackException(String message) {
        super(message);
    }
}
