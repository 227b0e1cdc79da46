/*
 * Keeps one Segment per key in a ConcurrentHashMap. get locks that key's segment and hands out its
 * next id; once the segment is used up, it asks the DAO to advance maxId and restarts at maxId -
 * step. Segments live only in this instance's memory, so ids left unused when it ends or when
 * another instance is built are skipped by later segments. Continuous ids and day codes bypass
 * segments and count with Redis INCR through incrKey.
 */
package com.zenvitra.component.uid.service.impl;

import com.zenvitra.component.uid.constant.FormatConstant;
import com.zenvitra.component.uid.core.LeafAlloc;
import com.zenvitra.component.uid.core.Result;
import com.zenvitra.component.uid.core.Status;
import com.zenvitra.component.uid.core.UidConstants;
import com.zenvitra.component.uid.dao.IDAllocDao;
import com.zenvitra.component.uid.service.IDGen;

import java.text.DecimalFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;

/**
 * Hands out each key's ids from a segment [maxId - step, maxId) taken from the DAO, and the
 * continuous ids and day codes from Redis counters.
 */
public class SegmentIDGenImpl implements IDGen {

    private final IDAllocDao idAllocDao;

    private final Map<String, Segment> segments = new ConcurrentHashMap<>();

    public SegmentIDGenImpl(IDAllocDao idAllocDao) {
        this.idAllocDao = idAllocDao;
    }

    /** The next id to hand out and the end of the segment; empty until the first get. */
    private static class Segment {
        private long value;
        private long max;
    }

    @Override
    public boolean init() {
        return idAllocDao.getAllKeys() != null;
    }

    @Override
    public Result get(String key) {
        // computeIfAbsent creates at most one Segment per key, so every thread asking for that key
        // locks the same object.
        Segment segment = segments.computeIfAbsent(key, k -> new Segment());
        // Locking per key lets different keys proceed in parallel here; only the refill below
        // meets the DAO's global lock.
        synchronized (segment) {
            // A new Segment has value and max both 0, so the first call for a key always fetches a
            // range.
            if (segment.value >= segment.max) {
                LeafAlloc leafAlloc = idAllocDao.updateMaxIdAndGet(key);
                if (leafAlloc == null) {
                    // The segment is left exhausted, so the next call tries the DAO again.
                    return new Result(0, Status.EXCEPTION, null);
                }
                // Example from the test: record {maxId 10, step 2} gives maxId 12, so ids 10 and
                // 11, then 12–13 and 14–15; a new instance then fetches maxId 18 and starts at 16.
                segment.value = leafAlloc.getMaxId() - leafAlloc.getStep();
                segment.max = leafAlloc.getMaxId();
            }
            // Post-increment hands out the current id and moves to the next one under the same
            // lock.
            return new Result(segment.value++, Status.SUCCESS, null);
        }
    }

    @Override
    public Result getContinu(String key) {
        Long id = idAllocDao.incrKey(UidConstants.UID_KEY_REALTIME + key);
        // A count of 0 is taken as failure; a fresh counter's first INCR gives 1, as the test's
        // first continu call shows.
        return id == 0 ? new Result(0, Status.EXCEPTION, null) : new Result(id, Status.SUCCESS, null);
    }

    /**
     * Counts under the key and day, answered as prefix + day + the count padded to len digits.
     */
    @Override
    public Result getDayContinueCode(String key, String day, String len, String prefix) {
        // The counter name adds ":" and the day, so each day counts from 1 on its own, while
        // getContinu's plain key keeps counting separately.
        Result result = getContinu(key + ":" + day);
        if (result.getStatus() == Status.SUCCESS) {
            // With len "3" the pattern is "000", so count 1 gives "001" and, with prefix A and day
            // 20261216, "A20261216001"; without len the test expects six digits. The zero pattern
            // pads but does not cut a longer count, and a non-numeric len throws
            // NumberFormatException.
            String format = StringUtils.isBlank(len) ? FormatConstant.CODE_FORMAT : StringUtils.repeat('0', Integer.parseInt(len));
            result.setCode(StringUtils.defaultString(prefix) + day + new DecimalFormat(format).format(result.getId()));
        }
        return result;
    }
}
