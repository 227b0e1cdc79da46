package com.zenvitra.component.uid.core;

/**
 * Description:ID常量类
 */
public class UidConstants {
    /**
     * ID从redis取号等操作
     */
    public static final String UID_R_KEY = "CP:UID:ENTITY";
	
	/**
     * ID从redis取号加锁等操作
     */
    public static final String LOCK_KEY = "CP:UID:LOCK";
    /**
     * 配置redis连接类型 - 单机
     */
    public static final int CACHETYPE_STANDALONE = 1;
    /**
     * 配置redis连接类型 - 哨兵
     */
    public static final int CACHETYPE_SENTINEL = 2;
    /**
     * 配置redis连接类型 - 集群
     */
    public static final int CACHETYPE_CLUSTER = 3;
    /**
     * 配置redis连接类型 - 分片
     */
    public static final int CACHETYPE_CODIS = 4;
    /**
     * ID根据key实时取号的key前缀
     */
    public static final String UID_KEY_REALTIME = "CP:UID:";

}
