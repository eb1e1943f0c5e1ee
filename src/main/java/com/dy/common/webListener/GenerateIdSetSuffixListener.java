/*
 * On context start, reads init parameter idSuffix, defaulting to 0, into IDLongGenerator, which
 * keeps only the value modulo 10; a non-numeric value throws NumberFormatException.
 */
package com.dy.common.webListener;

import com.dy.common.util.IDLongGenerator;

import jakarta.servlet.ServletContextEvent;
import jakarta.servlet.ServletContextListener;

/**
 * Web应用启动时设置ID生成器的后缀（上下文参数idSuffix，缺省0）
 */
public class GenerateIdSetSuffixListener implements ServletContextListener {
    @Override
    public void contextInitialized(ServletContextEvent sce) {
        String suffix = sce.getServletContext().getInitParameter("idSuffix");
        IDLongGenerator.setSuffix(suffix == null ? 0 : Integer.parseInt(suffix.trim()));
    }
}
