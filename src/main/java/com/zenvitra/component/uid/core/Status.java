package com.zenvitra.component.uid.core;

/**
 * Description: 生成ID状态常量
 */
public enum  Status {
    /**
     * 成功
     */
    SUCCESS,

    /**
     * 异常
     */
    EXCEPTION;
}
