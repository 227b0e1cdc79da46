/*
 * A plain settings holder: Lombok's @Data generates the getters and setters, and as a @Component
 * it is one shared bean. The test builds one by hand and expects RedisCenter.initconfig to throw
 * once type is set to UidConstants.CACHETYPE_CLUSTER.
 */
package com.zenvitra.component.uid.config;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * Redis connection settings, bound from uid.redis.* in application.properties.
 */
@Data
@Component
@ConfigurationProperties(prefix = "uid.redis")
public class RedisConfiguration {
    private int type;
    private String hostname;
    private int port;
    private int database;
    private String password;
    private int timeout;
    private int maxidle;
    private int minidle;
    private long maxwait;
    private int maxactive;
    private String sentinelMaster;
    private String sentinelNodes;
}
