/*
 * Wraps a CacheFactory built from RedisConfiguration and exposes Redis hash, counter, key-listing
 * and lock calls. After construction Spring runs initconfig, which fills a static CacheConfig for
 * standalone or sentinel mode and builds the factory; any other type throws at startup. Each cache
 * operation first calls initStart so a null factory is rebuilt from the stored config, then
 * delegates to the factory's internal service. Failures are logged and turned into false, null or
 * 0L rather than thrown. Factory and config are static, so all instances share them, and restart
 * rebuilds both.
 */
package com.zenvitra.component.uid.util;

import com.cache.CacheFactory;
import com.cache.redis.config.CacheConfig;
import com.zenvitra.component.uid.config.RedisConfiguration;
import com.zenvitra.component.uid.core.UidConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RedisCenter {


    private static Logger logger = LoggerFactory.getLogger(RedisCenter.class);


    /**
     * This names the cache config.
     */
    private static final String CACHE_KEY = "uid-service";


    /**
     * The constructor also sets this, so it is non-null before initconfig runs.
     */
    @Autowired
    private RedisConfiguration redisConfig;

    /**
     * Shared by all instances; replaced wholesale by init and read by every operation.
     */
    private static CacheFactory leafCacheFactory;

    /**
     * Stays null until initconfig succeeds, in which case init does nothing and every operation
     * fails into its default return value.
     */
    private static CacheConfig  config;

    public RedisCenter(RedisConfiguration redisConfiguration) {
        this.redisConfig = redisConfiguration;
    }

    @PostConstruct
    public void initconfig() {
        // Only types 1 and 2 are handled; the cluster and codis constants fall to the else branch
        // and throw.
        if (redisConfig.getType() == UidConstants.CACHETYPE_STANDALONE) {
            config = new CacheConfig();
            config.setKey(CACHE_KEY);
            config.setHostName(redisConfig.getHostname());
            config.setPort(redisConfig.getPort());
            config.setDatabase(redisConfig.getDatabase());
            config.setPassword(redisConfig.getPassword());
            config.setType(redisConfig.getType());
            config.setTimeout(redisConfig.getTimeout());
            config.setMaxIdle(redisConfig.getMaxidle());
            config.setMinIdle(redisConfig.getMinidle());
            config.setMaxWaitMillis(redisConfig.getMaxwait());
            config.setMaxActive(redisConfig.getMaxactive());
        }else if(redisConfig.getType() == UidConstants.CACHETYPE_SENTINEL){
            config = new CacheConfig();
            config.setKey(CACHE_KEY);
            config.setPassword(redisConfig.getPassword());
            config.setType(redisConfig.getType());
            config.setSentinelMasterName(redisConfig.getSentinelMaster());
            // For example "a:1,b:2,a:1" becomes the set {"a:1","b:2"}; a blank string gives an
            // empty set.
            config.setSentinelSet(getSetNodes(redisConfig.getSentinelNodes()));
            config.setTimeout(redisConfig.getTimeout());
            config.setMaxIdle(redisConfig.getMaxidle());
            config.setMinIdle(redisConfig.getMinidle());
            config.setMaxWaitMillis(redisConfig.getMaxwait());
            config.setMaxActive(redisConfig.getMaxactive());
        }else{
            throw new RuntimeException("type是不支持的集群类别！请联系技术中台增加版本支持！");
        }
        // Builds the factory now so the first operation need not.
        init();
    }

    private static Set<String> getSetNodes(String nodes) {
        if (StringUtils.isBlank(nodes)) {
            return Collections.emptySet();
        }
        return new HashSet<>(getStringList(nodes));
    }

    private static List<String> getStringList(String v) {
        if (StringUtils.isBlank(v)) {
            return Collections.emptyList();
        }
        // Only the whole string is trimmed: " a, b " yields "a" and " b", keeping the inner space.
        return Arrays.asList(v.trim().split(","));
    }

    /**
     * A non-null factory is reused as is; only a null one triggers a rebuild.
     */
    private void initStart() {
        if (null == leafCacheFactory) {
            init();
        }
    }

    /**
     * With a config present this always creates a new factory, replacing any existing one; the
     * lock is held on the old factory object, not on the field.
     */
    private void init() {
        if (null != config) {
            if (null != leafCacheFactory) {
                synchronized(leafCacheFactory){
                    leafCacheFactory = new CacheFactory(config);
                }
            }else{
                leafCacheFactory = new CacheFactory(config);
            }
            logger.info("T3Cache : Configuration injection succeeded ... host is :{} ", config.getHostName());
        }
    }

    public boolean hset(String key, String field, String value) {
        try {
            initStart();
            // Any exception, including a null factory when config was never built, yields false.
            leafCacheFactory.getInternalService().hset(key, field, value, -1);
            return true;
        } catch (Exception e) {
            logger.error("hset failed,key:{}, field:{}, value:{}, exception:{}", key, field, value, e);
            return false;
        }
    }

    public String hget(String key, String item) {
        try {
            initStart();
            return leafCacheFactory.getInternalService().hget(key, item);
        } catch (Exception e) {
            logger.error("hget failed,key:{}, item:{}, exception:{}", key, item, e);
            return null;
        }
    }

    /**
     * Increments by 1 and returns the service's value; any failure yields 0L instead of throwing.
     */
    public Long incr(String key) {
        try {
            initStart();
            return leafCacheFactory.getInternalService().incr(key, 1L, -1);
        } catch (Exception e) {
            logger.error("incr failed,key:{}, exception:{}", key, e);
            return 0L;
        }
    }

    /**
     * Any exception is logged and yields false, as in unlock and dislock.
     */
    public boolean lock(String lockKey,String requestId,Integer expireTime){
        try {
            initStart();
            return leafCacheFactory.getInternalService().lock(lockKey,requestId,expireTime);
        }catch (Exception e){
            logger.error("lock failed,key:{}, exception:{}", lockKey, e);
            return false;
        }
    }

    public boolean unlock(String lockKey,String requestId){
        try {
            initStart();
            // Takes the same key and requestId pair that was passed to lock.
            return leafCacheFactory.getInternalService().unLock(lockKey,requestId);
        }catch (Exception e){
            logger.error("unlock failed,key:{}, exception:{}", lockKey, e);
            return false;
        }
    }

    /**
     * Copies the hash's field names into a new mutable list; returns null on any failure.
     */
    public List<String> queryKey(String key){
      try{
          initStart();
          return new ArrayList<>(leafCacheFactory.getInternalService().hkeys(key));
      }catch (Exception e){
          logger.error("queryKey failed,key:{}, exception:{}", key, e);
          return null;
      }
 }
    /**
     * Passes expire, waitTime and reCount unchanged to lockAndWait.
     */
    public boolean dislock(String key, String value, Integer expire, Integer waitTime, Integer reCount){
        try{
            initStart();
            return leafCacheFactory.getInternalService().lockAndWait(key,value,expire, waitTime, reCount);
        }catch (Exception e){
            logger.error("dislock failed,key:{}, exception:{}", key, e);
            return false;
        }
    }

    /**
     * Rebuilds config and factory from the current RedisConfiguration; unsupported types throw
     * here as at startup.
     */
    public void restart(){
        initconfig();
    }
}
