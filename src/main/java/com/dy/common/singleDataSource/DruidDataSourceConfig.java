package com.dy.common.singleDataSource;

/**
 * 单数据源配置；本模块用多数据源，启动时排除此类
 */
public class DruidDataSourceConfig {
}
