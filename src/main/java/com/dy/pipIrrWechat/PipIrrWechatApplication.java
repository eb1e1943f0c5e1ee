/*
 * Starts the Spring Boot service for the Wechat side. It scans components from the common, global
 * and Wechat packages and registers MyBatis mappers from six global dao packages. It also turns on
 * AspectJ proxies and the multi-data-source setup.
 */
package com.dy.pipIrrWechat;

import com.dy.common.multiDataSource.EnableMultiDataSource;
import com.dy.common.singleDataSource.DruidDataSourceConfig;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.EnableAspectJAutoProxy;
import org.springframework.context.annotation.FilterType;

@SpringBootApplication
@EnableAspectJAutoProxy
@EnableMultiDataSource
@ComponentScan(
        basePackages = {
                "com.dy.common",
                "com.dy.pipIrrGlobal",
                "com.dy.pipIrrWechat",
        },
        excludeFilters = @ComponentScan.Filter(type = FilterType.ASSIGNABLE_TYPE, classes = DruidDataSourceConfig.class))
@MapperScan(basePackages = {
        "com.dy.pipIrrGlobal.daoRm",
        "com.dy.pipIrrGlobal.daoPr",
        "com.dy.pipIrrGlobal.daoSe",
        "com.dy.pipIrrGlobal.daoBa",
        "com.dy.pipIrrGlobal.daoFi",
        "com.dy.pipIrrGlobal.daoIr",
})
public class PipIrrWechatApplication {

    public static void main(String[] args) {
        SpringApplication.run(PipIrrWechatApplication.class, args);
    }

}
