/*
 * Stand-in for the maker's cache client library (com.cache), which no registry serves:
 * the Redis commands that RedisCenter calls, handed on to Jedis. Written from RedisCenter's calls only.
 * An expire of -1 means none.
 */
package com.cache.redis;

import com.cache.redis.config.CacheConfig;

import java.time.Duration;
import java.util.Collections;
import java.util.Set;
import java.util.function.Function;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;
import redis.clients.jedis.JedisSentinelPool;
import redis.clients.jedis.params.SetParams;
import redis.clients.jedis.util.Pool;

public class RedisService {

    private static final String UNLOCK_SCRIPT =
        "if redis.call('get', KEYS[1]) == ARGV[1] then return redis.call('del', KEYS[1]) else return 0 end";

    private final Pool<Jedis> pool;

    public RedisService(CacheConfig config) {
        JedisPoolConfig poolConfig = new JedisPoolConfig();
        poolConfig.setMaxIdle(config.getMaxIdle());
        poolConfig.setMinIdle(config.getMinIdle());
        poolConfig.setMaxTotal(config.getMaxActive());
        poolConfig.setMaxWait(Duration.ofMillis(config.getMaxWaitMillis()));
        if (config.getType() == 2) {
            pool = new JedisSentinelPool(config.getSentinelMasterName(), config.getSentinelSet(), poolConfig,
                config.getTimeout(), config.getPassword());
        } else {
            pool = new JedisPool(poolConfig, config.getHostName(), config.getPort(), config.getTimeout(),
                config.getPassword(), config.getDatabase());
        }
    }

    private <T> T call(Function<Jedis, T> command) {
        try (Jedis jedis = pool.getResource()) {
            return command.apply(jedis);
        }
    }

    private <T> T expire(Jedis jedis, String key, int expire, T result) {
        if (expire != -1) {
            jedis.expire(key, expire);
        }
        return result;
    }

    public void hset(String key, String field, String value, int expire) {
        call(jedis -> expire(jedis, key, expire, jedis.hset(key, field, value)));
    }

    public String hget(String key, String field) {
        return call(jedis -> jedis.hget(key, field));
    }

    public Long incr(String key, long delta, int expire) {
        return call(jedis -> expire(jedis, key, expire, jedis.incrBy(key, delta)));
    }

    public boolean lock(String key, String value, int expire) {
        return "OK".equals(call(jedis -> jedis.set(key, value, SetParams.setParams().nx().ex(expire))));
    }

    public boolean unLock(String key, String value) {
        return Long.valueOf(1).equals(
            call(jedis -> jedis.eval(UNLOCK_SCRIPT, Collections.singletonList(key), Collections.singletonList(value))));
    }

    public Set<String> hkeys(String key) {
        return call(jedis -> jedis.hkeys(key));
    }

    public boolean lockAndWait(String key, String value, int expire, int waitTime, int reCount)
        throws InterruptedException {
        for (int i = 0; i < reCount; i++) {
            if (lock(key, value, expire)) {
                return true;
            }
            Thread.sleep(waitTime);
        }
        return false;
    }
}
