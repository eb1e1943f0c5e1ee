package com.dy.pipIrrWechat.wechatpay;

/**
 * Holds WeChat Pay and mini-program settings as mutable static fields, so every value is shared
 * process-wide and any assignment is seen by all callers at once.
 */
public class PayInfo {

    public static String loginUrl = "https://api.weixin.qq.com/sns/jscode2session";  //登录接口
    public static String checkSessionUrl = "https://api.weixin.qq.com/wxa/checksession";  //校验登录状态接口
    public static String resetUserSessionKeyUrl = "https://api.weixin.qq.com/wxa/resetusersessionkey";  //重置登录状态接口
    public static String tokenUrl = "https://api.weixin.qq.com/cgi-bin/token";  //获取access_token
    public static String orderUrl = "https://api.mch.weixin.qq.com/v3/pay/transactions/jsapi";  //统一下单URL
    public static String certificates = "https://api.mch.weixin.qq.com/v3/certificates";  //平台证书下载URL
    public static String notifyUrl = "https://notify.example/wx/payment/orderNotify";  //支付成功之后的回调地址

    /**
     * queryUrl and refundQueryUrl use the /pay/ paths, unlike the /v3/ order and refund URLs, so
     * they belong to a different API version.
     */
    public static String queryUrl = "https://api.mch.weixin.qq.com/pay/orderquery";  //查询订单状态URL
    public static String refundUrl = "https://api.mch.weixin.qq.com/v3/refund/domestic/refunds";  //微信申请退款URL
    public static String refundNotifyUrl = "https://refund.example/wxpay/pay.action";  //微信申请退款通知URL
    public static String refundQueryUrl = "https://api.mch.weixin.qq.com/pay/refundquery";  //查询订单退款状态URL

    public static String appid = "";  //小程序APPID
    public static String secret = "";  //小程序密钥
    public static String grantType = "authorization_code";  //授权类型
    public static String mchid = "";  //商户号
    public static String key = "";  //支付密钥
    public static String serial_no = "";  //证书序列号
    public static String addrIp = "203.0.113.10";  //调用统一下单的ip地址
    public static String tradeType = "JSAPI";  //支付类型
    public static String signType = "RSA";  //签名类型
    public static String description = "示例机构-水费";  //商品描述必填（格式：商城name-商品描述）
    public static String attach = "天津";  //附加数据
    /**
     * sign is the only instance field; every other value here is static and shared.
     */
    public String sign = ""; //签名
    public static String schema = "WECHATPAY2-SHA256-RSA2048";  //认证类型

    public static String transactionid = "";  //微信订单号
    public static String out_trade_no = ""; //商家订单编号（商户自己设置，唯一）
    public static String out_refund_no = ""; //商家的退款订单编号（商户自己设置，唯一）
    /**
     * refundfee and totalfee are boxed Floats with no initial value, so they stay null until
     * assigned.
     */
    public static Float refundfee;  //退款金额
    public static Float totalfee;  //总金额

}
