package com.zenvitra.component.uid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenvitra.component.uid.config.RedisConfiguration;
import com.zenvitra.component.uid.core.UidConstants;
import com.zenvitra.component.uid.util.RedisCenter;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

/** Runs against the Redis of application.properties, in database 9. */
@SpringBootTest(properties = "uid.redis.database=9")
class RedisCenterTest {

    private final String key = "CP:UID:TEST:" + System.nanoTime();

    @Autowired
    private RedisCenter redisCenter;

    @Test
    void commandsReachRedisAndSurviveRestart() {
        assertTrue(redisCenter.hset(key, "a", "1"));
        assertEquals("1", redisCenter.hget(key, "a"));
        assertEquals(List.of("a"), redisCenter.queryKey(key));
        assertEquals(1L, redisCenter.incr(key + ":n"));
        redisCenter.restart();
        assertEquals(2L, redisCenter.incr(key + ":n"));
    }

    @Test
    void lockIsRefusedWhileHeld() {
        assertTrue(redisCenter.lock(key, "a", 10));
        assertFalse(redisCenter.lock(key, "b", 10));
        assertFalse(redisCenter.dislock(key, "b", 10, 10, 3));
        assertFalse(redisCenter.unlock(key, "b"));
        assertTrue(redisCenter.unlock(key, "a"));
        assertTrue(redisCenter.dislock(key, "b", 10, 10, 3));
    }

    @Test
    void otherTypeFailsInitconfig() {
        RedisConfiguration configuration = new RedisConfiguration();
        configuration.setType(UidConstants.CACHETYPE_CLUSTER);
        assertThrows(RuntimeException.class, new RedisCenter(configuration)::initconfig);
    }
}
