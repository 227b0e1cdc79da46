/*
 * Lombok accessors let Jackson map it to and from the JSON each key keeps in Redis.
 */
package com.zenvitra.component.uid.core;

import lombok.Data;

/**
 * A key's segment record: its next segment starts at maxId and is step ids long.
 */
@Data
public class LeafAlloc {
    private String key;
    private long maxId;
    private long step;
}
