/*
 * Integration tests against the live Redis and the full Spring context: RedisCenter's commands and
 * lock are called directly, the DAO through its bean, and the endpoints through MockMvc. register
 * writes a segment record straight into UidConstants.UID_R_KEY in the JSON shape the DAO reads,
 * and call and fail run a GET and expect 200 or 500.
 */
package com.zenvitra.component.uid;

import static org.junit.jupiter.api.Assertions.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.zenvitra.component.uid.config.RedisConfiguration;
import com.zenvitra.component.uid.core.LeafAlloc;
import com.zenvitra.component.uid.core.UidConstants;
import com.zenvitra.component.uid.dao.IDAllocDao;
import com.zenvitra.component.uid.exception.LeafServerException;
import com.zenvitra.component.uid.exception.NoKeyException;
import com.zenvitra.component.uid.service.impl.SegmentIDGenImpl;
import com.zenvitra.component.uid.util.RedisCenter;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.web.servlet.MockMvc;

/** Runs against the Redis of application.properties, in database 9. */
@SpringBootTest(properties = "uid.redis.database=9")
@AutoConfigureMockMvc
class UidServiceTest {

    /**
     * JUnit builds a new instance per test method, and the nano-time suffix gives each test a key
     * that records from earlier runs in database 9 are unlikely to share.
     */
    private final String key = "test" + System.nanoTime();

    @Autowired
    private MockMvc mvc;

    @Autowired
    private RedisCenter redisCenter;

    @Autowired
    private IDAllocDao idAllocDao;

    private void register(long maxId, long step) {
        // The JSON has no key property; the DAO finds the record by its hash field.
        redisCenter.hset(UidConstants.UID_R_KEY, key, "{\"maxId\":" + maxId + ",\"step\":" + step + "}");
    }

    private String call(String path) throws Exception {
        return mvc.perform(get(path)).andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
    }

    private Exception fail(String path) throws Exception {
        // getResolvedException gives the exception Spring resolved for the request, so tests can
        // check its type and not only the status.
        return mvc.perform(get(path)).andExpect(status().isInternalServerError()).andReturn().getResolvedException();
    }

    @Test
    void redisCenterCommandsSurviveRestart() {
        // Here key names a plain hash of its own, apart from the segment hash.
        assertTrue(redisCenter.hset(key, "a", "1"));
        assertEquals("1", redisCenter.hget(key, "a"));
        assertEquals(List.of("a"), redisCenter.queryKey(key));
        assertEquals(1L, redisCenter.incr(key + ":n"));
        // The counter is kept in Redis, so after restart rebuilds the connection the next INCR
        // continues from 1 to 2.
        redisCenter.restart();
        assertEquals(2L, redisCenter.incr(key + ":n"));
    }

    @Test
    void lockIsRefusedWhileHeld() {
        assertTrue(redisCenter.lock(key, "a", 10));
        assertFalse(redisCenter.lock(key, "b", 10));
        // A second holder is refused both at once and after 3 tries 10 ms apart, and it cannot
        // release the lock held under "a".
        assertFalse(redisCenter.dislock(key, "b", 10, 10, 3));
        assertFalse(redisCenter.unlock(key, "b"));
        assertTrue(redisCenter.unlock(key, "a"));
        // Once "a" releases, "b" gets the lock; it is left to lapse after 10 s.
        assertTrue(redisCenter.dislock(key, "b", 10, 10, 3));
    }

    @Test
    void otherTypeFailsInitconfig() {
        RedisConfiguration configuration = new RedisConfiguration();
        configuration.setType(UidConstants.CACHETYPE_CLUSTER);
        // The receiver new RedisCenter(configuration) is evaluated before assertThrows runs, so
        // only initconfig may throw here; an exception from the constructor would escape the
        // assertion.
        assertThrows(RuntimeException.class, new RedisCenter(configuration)::initconfig);
    }

    @Test
    void getCrossesSegmentsAndAnotherInstanceStartsAfter() throws Exception {
        register(10, 2);
        for (int id = 10; id < 15; id++) {
            // With record {maxId 10, step 2} the endpoint walks through three segments: 10–11,
            // 12–13 and 14.
            assertEquals(String.valueOf(id), call("/api/uid/get/" + key));
        }
        // The fresh generator has no segment in memory, so it fetches the next range, maxId 18
        // with step 2, and starts at 16, past the 15 that the bean's generator still holds.
        assertEquals(16, new SegmentIDGenImpl(idAllocDao).get(key).getId());
    }

    @Test
    void continuAndDayCodesCountUp() throws Exception {
        assertEquals("1", call("/api/uid/continu/" + key));
        assertEquals("2", call("/api/uid/continu/" + key));
        // The day counter is separate from the plain one above: key:20261216 counts 1, padded to 3
        // digits with prefix A.
        assertEquals("A20261216001", call("/api/uid/day/" + key + "?day=20261216&len=3&prefix=A"));
        // The same day's counter reaches 2, and without len the default format pads it to six
        // digits.
        assertEquals("20261216000002", call("/api/uid/day/" + key + "?day=20261216"));
        // A new day has its own counter, so it starts again at 1.
        assertEquals("20261217000001", call("/api/uid/day/" + key + "?day=20261217"));
    }

    @Test
    void unknownAndBlankKeysAnswer500() throws Exception {
        // The key was never registered, so the DAO gives null, get reports EXCEPTION and the
        // controller throws LeafServerException.
        assertInstanceOf(LeafServerException.class, fail("/api/uid/get/" + key));
        // The single-space path key is blank, so generate throws NoKeyException before the
        // generator runs.
        assertInstanceOf(NoKeyException.class, fail("/api/uid/get/ "));
    }

    @Test
    void customStepMovesMaxIdAndKeepsTheRecordsStep() {
        register(0, 5);
        LeafAlloc custom = new LeafAlloc();
        custom.setKey(key);
        custom.setStep(100);
        // 0 + 100 = 100 is stored while the record's step stays 5, so the default call after it
        // gives 105.
        assertEquals(100, idAllocDao.updateMaxIdByCustomStep(custom).getMaxId());
        assertEquals(105, idAllocDao.updateMaxIdAndGet(key).getMaxId());
        custom.setKey(key + "x");
        // An unregistered key gives null rather than a new record.
        assertNull(idAllocDao.updateMaxIdByCustomStep(custom));
    }
}
