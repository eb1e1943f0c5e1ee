/*
 * Holds, per thread, the data source tag that the routing data source reads when choosing a pool.
 */
package com.dy.common.multiDataSource;

/**
 * 当前线程所用数据源的名称（标签）
 */
public class DataSourceContext {
    private static final ThreadLocal<String> CONTEXT = new ThreadLocal<>();

    public static void set(String name) {
        CONTEXT.set(name);
    }

    public static String get() {
        return CONTEXT.get();
    }
}
