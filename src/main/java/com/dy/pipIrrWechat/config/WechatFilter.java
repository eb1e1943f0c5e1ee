/*
 * Per-request filter that puts the data source name from the "tag" header into DataSourceContext
 * and loads the mini-program's payment credentials into PayInfo's thread-local fields. It
 * AES-encrypts the appId header, looks it up through PaymentSv and decrypts each stored field of
 * the match into PayInfo before the chain continues. Both pieces of state live on the request
 * thread, so later code on that thread depends on this filter having run first, such as IntakeSv
 * building its middleware URL from DataSourceContext.
 */
package com.dy.pipIrrWechat.config;

import com.dy.common.multiDataSource.DataSourceContext;
import com.dy.common.util.AES;
import com.dy.pipIrrGlobal.pojoSe.SeWechatpay;
import com.dy.pipIrrWechat.wechatpay.PayInfo;
import com.dy.pipIrrWechat.wechatpay.PaymentSv;

import jakarta.servlet.Filter;
import jakarta.servlet.FilterChain;
import jakarta.servlet.FilterConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServletRequest;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class WechatFilter implements Filter {
    private static final Logger log = LoggerFactory.getLogger(WechatFilter.class);

    private PaymentSv paymentSv;

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
        // WechatFilterConfiguration creates this filter with new rather than through Spring, so it
        // gets no injection and must fetch PaymentSv from the context here.
        ApplicationContext applicationContext = WebApplicationContextUtils.getWebApplicationContext(filterConfig.getServletContext());
        paymentSv =  applicationContext.getBean(PaymentSv.class);
    }

    @SneakyThrows
    @Override
    public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain) {
        HttpServletRequest httpRequest = (HttpServletRequest) servletRequest;
        String wxDataSourceName = httpRequest.getHeader("tag");
        if(wxDataSourceName != null && wxDataSourceName.trim().length() > 0){
            log.info("微信开发，设置数据源名称为:" + wxDataSourceName);
            DataSourceContext.set(wxDataSourceName);
        }else{
            log.info("用户未选择数据源");
            // Setting null explicitly keeps a value left on this thread by an earlier request from
            // carrying into this one.
            DataSourceContext.set(null);
        }


        String appId = httpRequest.getHeader("appId");
        // Cleared before the lookup, so a missing or unknown appId leaves PayInfo empty instead of
        // holding an earlier request's credentials.
        PayInfo.removeOfRequest();
        if (appId == null || appId.trim().length() == 0) {
            log.info("小程序唯一标识不能为空");
        } else {
            appId = AES.encrypt(appId);
            SeWechatpay seWechatpay = paymentSv.getWechatpayByAppId(appId);
            if (seWechatpay != null) {
                PayInfo.appid.set(AES.decrypt(seWechatpay.getAppId()));
                PayInfo.secret.set(AES.decrypt(seWechatpay.getAppSecret()));
                PayInfo.mchid.set(AES.decrypt(seWechatpay.getMchId()));
                PayInfo.key.set(AES.decrypt(seWechatpay.getMchKey()));
                PayInfo.serial_no.set(AES.decrypt(seWechatpay.getSerialNo()));
                PayInfo.notifyUrl.set(AES.decrypt(seWechatpay.getNotifyUrl()));
                log.info(PayInfo.appid.get());
            } else {
                log.info("小程序唯一标识错误或其信息不存在");
            }
        }

        filterChain.doFilter(servletRequest, servletResponse);
    }

    @Override
    public void destroy() {

    }
}
