/*
 * Stand-in for the maker's cache client library (com.cache), which no registry serves:
 * builds the Redis service from a CacheConfig. Written from RedisCenter's calls only.
 */
package com.cache;

import com.cache.redis.RedisService;
import com.cache.redis.config.CacheConfig;

public class CacheFactory {

    private final RedisService internalService;

    public CacheFactory(CacheConfig config) {
        internalService = new RedisService(config);
    }

    public RedisService getInternalService() {
        return internalService;
    }
}
