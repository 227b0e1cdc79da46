/*
 * Backs the DAO with RedisCenter: advancing a segment reads the key's JSON record, adds a step to
 * maxId and writes it back, and every advance for every key is serialized across instances by one
 * Redis lock on UidConstants.LOCK_KEY. Listing keys and counting with incrKey go straight to Redis
 * without that lock. Any failure comes back as null, which SegmentIDGenImpl reports as an
 * EXCEPTION result.
 */
package com.zenvitra.component.uid.dao.impl;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zenvitra.component.uid.core.LeafAlloc;
import com.zenvitra.component.uid.core.UidConstants;
import com.zenvitra.component.uid.dao.IDAllocDao;
import com.zenvitra.component.uid.util.RedisCenter;

import java.util.List;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * Keeps each key's LeafAlloc as JSON in the hash UidConstants.UID_R_KEY, the key as field.
 */
@Repository
public class IDAllocDaoImpl implements IDAllocDao {

    /** Lock expiry in seconds, then the wait between tries in milliseconds and the number of tries. */
    private static final int LOCK_EXPIRE = 10;
    private static final int LOCK_WAIT = 50;
    /**
     * By the comment above, a caller may wait about 100 tries × 50 ms = 5 s for the lock before
     * addStep gives null, while a held lock lapses after 10 s.
     */
    private static final int LOCK_TRIES = 100;

    /**
     * Shared by all threads; Jackson's ObjectMapper is thread-safe for reading and writing once
     * configured, and this one is never reconfigured.
     */
    private final ObjectMapper mapper = new ObjectMapper();

    @Autowired
    private RedisCenter redisCenter;

    @Override
    public LeafAlloc updateMaxIdAndGet(String bizTag) {
        return addStep(bizTag, null);
    }

    @Override
    public LeafAlloc updateMaxIdByCustomStep(LeafAlloc leafAlloc) {
        return addStep(leafAlloc.getKey(), leafAlloc.getStep());
    }

    /**
     * Adds the step (the record's own where null) to the key's maxId under the lock; null where the
     * key is not registered, its record is not valid JSON, or the lock or Redis failed.
     */
    private LeafAlloc addStep(String key, Long step) {
        // A fresh random value per call marks this holder, so unlock only releases a lock this
        // call took; the test shows that a mismatched value cannot release it.
        String requestId = UUID.randomUUID().toString();
        // The lock name is the same for every key, so advances for different keys also wait on one
        // another.
        if (!redisCenter.dislock(UidConstants.LOCK_KEY, requestId, LOCK_EXPIRE, LOCK_WAIT, LOCK_TRIES)) {
            return null;
        }
        try {
            String json = redisCenter.hget(UidConstants.UID_R_KEY, key);
            // An unregistered key gives null; the hash is only read here and never created, so
            // keys must already be registered in Redis.
            if (json == null) {
                return null;
            }
            LeafAlloc leafAlloc = mapper.readValue(json, LeafAlloc.class);
            // Example from the test: record {maxId 0, step 5} with custom step 100 stores maxId
            // 100; a later default call adds the record's 5 and stores 105.
            long added = step == null ? leafAlloc.getStep() : step;
            leafAlloc.setMaxId(leafAlloc.getMaxId() + added);
            // A failed write returns null, so the caller never uses a range that Redis did not
            // record.
            if (!redisCenter.hset(UidConstants.UID_R_KEY, key, mapper.writeValueAsString(leafAlloc))) {
                return null;
            }
            // Set only after writing, so Redis keeps the record's own step while the returned
            // object carries the step actually added, from which SegmentIDGenImpl computes the
            // segment start maxId - step.
            leafAlloc.setStep(added);
            return leafAlloc;
        } catch (JsonProcessingException e) {
            return null;
        } finally {
            // Runs on every exit after the lock was taken, including the null returns and a JSON
            // failure.
            redisCenter.unlock(UidConstants.LOCK_KEY, requestId);
        }
    }

    @Override
    public List<String> getAllKeys() {
        // Gives the hash's field names, that is the registered keys, as the test's queryKey check
        // on a hash shows.
        return redisCenter.queryKey(UidConstants.UID_R_KEY);
    }

    @Override
    public Long incrKey(String key) {
        // The key is a whole Redis key, not a field of the segment hash, and the count is taken
        // without the lock.
        return redisCenter.incr(key);
    }
}
