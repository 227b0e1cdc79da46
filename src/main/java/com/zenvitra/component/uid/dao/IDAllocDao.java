/*
 * Data-access contract: update and return a LeafAlloc by tag or custom step, list keys, increment
 * one key.
 */
package com.zenvitra.component.uid.dao;

import com.zenvitra.component.uid.core.LeafAlloc;

import java.util.List;

public interface IDAllocDao {
    
    LeafAlloc updateMaxIdAndGet(String bizTag);
    
    LeafAlloc updateMaxIdByCustomStep(LeafAlloc leafAlloc);

    List<String> getAllKeys();
    
    Long incrKey(String key);
    

}
