/*
 * Stand-in for the maker's cache client library (com.cache), which no registry serves:
 * the connection settings that RedisCenter sets. Written from RedisCenter's calls only.
 */
package com.cache.redis.config;

import java.util.Set;

import lombok.Data;

@Data
public class CacheConfig {
    private String key;
    private String hostName;
    private int port;
    private int database;
    private String password;
    private int type;
    private int timeout;
    private int maxIdle;
    private int minIdle;
    private long maxWaitMillis;
    private int maxActive;
    private String sentinelMasterName;
    private Set<String> sentinelSet;
}
