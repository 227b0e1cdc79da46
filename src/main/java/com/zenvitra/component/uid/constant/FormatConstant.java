package com.zenvitra.component.uid.constant;

/**
 * Description: 格式常量类
 */
public class FormatConstant {
    /**
     * 定义code字符串格式，不足六位补0
     */
    public static final String CODE_FORMAT = "000000";
}
