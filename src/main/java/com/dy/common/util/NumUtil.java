/*
 * Accepts an optional minus sign followed by one or more digits; null gives false.
 */
package com.dy.common.util;

/**
 * 数字工具
 */
public class NumUtil {
    /**
     * 是否为整数（可带负号）
     */
    public static boolean isIntNumber(String str) {
        return str != null && str.matches("-?\\d+");
    }
}
