/*
 * Builds one Hikari pool per tag bound from spring.datasource.multi and wraps them all in a
 * routing data source whose lookup key is the calling thread's DataSourceContext tag. The router
 * falls back to the first configured pool when the tag is null or unknown. The lazy proxy around
 * it fetches a physical connection only when first used.
 */
package com.dy.common.multiDataSource;

import com.zaxxer.hikari.HikariDataSource;

import org.springframework.boot.context.properties.bind.Bindable;
import org.springframework.boot.context.properties.bind.Binder;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.ResolvableType;
import org.springframework.core.env.Environment;
import org.springframework.jdbc.datasource.LazyConnectionDataSourceProxy;
import org.springframework.jdbc.datasource.lookup.AbstractRoutingDataSource;

import javax.sql.DataSource;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 由配置 spring.datasource.multi.&lt;标签&gt;.(url|username|password) 建立各数据源，
 * 按DataSourceContext中的标签路由，未设标签或标签未配置时用第一个；
 * 事务中到执行第一条语句时才取连接，故方法内所设的标签亦有效
 */
@Configuration
public class MultiDataSourceConfig {

    @Bean
    public DataSource dataSource(Environment env) {
        // Binding throws IllegalStateException at startup when the prefix is absent, so the
        // application never starts without a data source.
        Map<String, Map<String, String>> conf = Binder.get(env)
                .bind("spring.datasource.multi", Bindable.<Map<String, Map<String, String>>>of(ResolvableType.forClassWithGenerics(Map.class,
                        ResolvableType.forClass(String.class), ResolvableType.forClassWithGenerics(Map.class, String.class, String.class))))
                .orElseThrow(() -> new IllegalStateException("未配置数据源 spring.datasource.multi"));
        // LinkedHashMap keeps configuration order, which is what makes the first configured tag
        // the default below.
        Map<Object, Object> targets = new LinkedHashMap<>();
        conf.forEach((tag, c) -> {
            HikariDataSource ds = new HikariDataSource();
            ds.setPoolName(tag);
            ds.setJdbcUrl(c.get("url"));
            ds.setUsername(c.get("username"));
            ds.setPassword(c.get("password"));
            targets.put(tag, ds);
        });
        AbstractRoutingDataSource routing = new AbstractRoutingDataSource() {
            @Override
            protected Object determineCurrentLookupKey() {
                return DataSourceContext.get();
            }
        };
        routing.setTargetDataSources(targets);
        // Needs at least one configured tag; with an empty map, next() throws
        // NoSuchElementException.
        routing.setDefaultTargetDataSource(targets.values().iterator().next());
        // Called by hand because only the proxy is returned as a bean, so the container never
        // initialises the router and its target map would stay unresolved.
        routing.afterPropertiesSet();
        return new LazyConnectionDataSourceProxy(routing);
    }
}
