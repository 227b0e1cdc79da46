/*
 * Unchecked exception carrying a message; if it escapes a Spring MVC handler, the ResponseStatus
 * annotation turns the response into HTTP 500.
 */
package com.zenvitra.component.uid.exception;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

@ResponseStatus(code = HttpStatus.INTERNAL_SERVER_ERROR)
public class LeafServerException extends RuntimeException {



    private static final long serialVersionUID = 3649072006564204674L;

    public LeafServerException(String msg) {
        super(msg);
    }

}
