/*
 * Makes Spring's Jackson ObjectMapper read and write dates in the JVM's default time zone.
 */
package com.dy.pipIrrWechat.config;

import org.springframework.boot.autoconfigure.jackson.Jackson2ObjectMapperBuilderCustomizer;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import java.util.TimeZone;

@Configuration
public class JacksonConfig {

    /**
     * 日期（格式见spring.jackson.date-format）按服务器所在时区读写，与new Date()、数据库驱动一致；Jackson缺省用UTC
     */
    @Bean
    public Jackson2ObjectMapperBuilderCustomizer serverTimeZone() {
        // TimeZone.getDefault() is read when the customizer runs as the mapper is built, so a
        // later change to the default zone does not reach that mapper.
        return builder -> builder.timeZone(TimeZone.getDefault());
    }
}
