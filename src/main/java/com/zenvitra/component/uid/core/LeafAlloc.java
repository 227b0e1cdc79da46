package com.zenvitra.component.uid.core;

import lombok.Data;

/**
 * A key's segment record: the ids below maxId are handed out, step at a time.
 */
@Data
public class LeafAlloc {
    private String key;
    private long maxId;
    private long step;
}
