/*
 * Registers GenerateIdSetSuffixListener with the servlet container at order 1, so it runs at
 * context startup, before filters and servlets are loaded.
 */
package com.dy.pipIrrWechat.config;

import com.dy.common.webListener.GenerateIdSetSuffixListener;

import jakarta.servlet.ServletContextListener;

import org.springframework.boot.web.servlet.ServletListenerRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class WebListenerConfiguration {
    //Spring Boot Web默认加载顺序为 Listener Filter Servlet
    //这就意味着拦截器、标签过滤器会在listener后面加载。
    private static final int order_idSetSuffix = 1;

    @Bean
    public ServletListenerRegistrationBean<? extends ServletContextListener> regSsoListener() {
        ServletListenerRegistrationBean<GenerateIdSetSuffixListener> listenerRegistrationBean = new ServletListenerRegistrationBean<>();
        listenerRegistrationBean.setListener(new GenerateIdSetSuffixListener());
        // Registered listeners with lower order values run earlier, so order 1 places this one
        // ahead of any listener registered with a higher value.
        listenerRegistrationBean.setOrder(order_idSetSuffix);
        return listenerRegistrationBean;
    }
}
