/*
 * Unchecked exception with only the default constructor; escaping a Spring MVC handler, it becomes
 * HTTP 500 with reason "Key is none".
 */
package com.zenvitra.component.uid.exception;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

@ResponseStatus(code = HttpStatus.INTERNAL_SERVER_ERROR,reason="Key is none")
public class NoKeyException extends RuntimeException {
    private static final long serialVersionUID = 1831060444234634863L;
}
