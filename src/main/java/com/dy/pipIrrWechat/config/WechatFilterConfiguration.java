/*
 * Registers a new WechatFilter instance for every URL under the name WechatFilter at order 1, so
 * each request passes through it.
 */
package com.dy.pipIrrWechat.config;

import jakarta.servlet.Filter;

import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class WechatFilterConfiguration {

    @Bean
    public FilterRegistrationBean<? extends Filter> RegFilter() {
        FilterRegistrationBean<Filter> filterRegistrationBean = new FilterRegistrationBean<>();
        // Built with new, so the filter obtains its service itself in init.
        filterRegistrationBean.setFilter(new WechatFilter());
        filterRegistrationBean.addUrlPatterns("/*");
        filterRegistrationBean.setName("WechatFilter");
        filterRegistrationBean.setOrder(1);
        return filterRegistrationBean;
    }
}
