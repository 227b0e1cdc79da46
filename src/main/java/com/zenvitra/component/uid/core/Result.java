/*
 * Mutable so that getDayContinueCode can set code after counting; id is 0 on EXCEPTION.
 */
package com.zenvitra.component.uid.core;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * An id, or a day code, with its status.
 */
@Data
@AllArgsConstructor
public class Result {
    private long id;
    private Status status;
    private String code;
}
