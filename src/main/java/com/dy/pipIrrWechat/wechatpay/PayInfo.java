package com.dy.pipIrrWechat.wechatpay;

/**
 * Holds WeChat Pay and mini-program settings as static fields. The settings of a mini-program (appid,
 * secret, mchid, key, serial_no, notifyUrl) are a Setting each, set per request by WechatFilter; every
 * other value is shared process-wide and any assignment is seen by all callers at once.
 */
public class PayInfo {

    public static String loginUrl = "https://api.weixin.qq.com/sns/jscode2session";  //登录接口
    public static String checkSessionUrl = "https://api.weixin.qq.com/wxa/checksession";  //校验登录状态接口
    public static String resetUserSessionKeyUrl = "https://api.weixin.qq.com/wxa/resetusersessionkey";  //重置登录状态接口
    public static String tokenUrl = "https://api.weixin.qq.com/cgi-bin/token";  //获取access_token
    public static String orderUrl = "https://api.mch.weixin.qq.com/v3/pay/transactions/jsapi";  //统一下单URL
    public static String certificates = "https://api.mch.weixin.qq.com/v3/certificates";  //平台证书下载URL
    public static final Setting notifyUrl = new Setting("https://notify.example/wx/payment/orderNotify");  //支付成功之后的回调地址

    /**
     * queryUrl and refundQueryUrl use the /pay/ paths, unlike the /v3/ order and refund URLs, so
     * they belong to a different API version.
     */
    public static String queryUrl = "https://api.mch.weixin.qq.com/pay/orderquery";  //查询订单状态URL
    public static String refundUrl = "https://api.mch.weixin.qq.com/v3/refund/domestic/refunds";  //微信申请退款URL
    public static String refundNotifyUrl = "https://refund.example/wxpay/pay.action";  //微信申请退款通知URL
    public static String refundQueryUrl = "https://api.mch.weixin.qq.com/pay/refundquery";  //查询订单退款状态URL

    public static final Setting appid = new Setting("");  //小程序APPID
    public static final Setting secret = new Setting("");  //小程序密钥
    public static String grantType = "authorization_code";  //授权类型
    public static final Setting mchid = new Setting("");  //商户号
    public static final Setting key = new Setting("");  //支付密钥
    public static final Setting serial_no = new Setting("");  //证书序列号
    public static String addrIp = "203.0.113.10";  //调用统一下单的ip地址
    public static String tradeType = "JSAPI";  //支付类型
    public static String signType = "RSA";  //签名类型
    public static String description = "示例机构-水费";  //商品描述必填（格式：商城name-商品描述）
    public static String attach = "天津";  //附加数据
    public String sign = ""; //签名
    public static String schema = "WECHATPAY2-SHA256-RSA2048";  //认证类型

    public static String transactionid = "";  //微信订单号
    public static String out_trade_no = ""; //商家订单编号（商户自己设置，唯一）
    public static String out_refund_no = ""; //商家的退款订单编号（商户自己设置，唯一）
    public static Float refundfee;  //退款金额
    public static Float totalfee;  //总金额

    /**
     * 请求开始时清除上一请求为本线程所设的小程序设置
     */
    public static void removeOfRequest() {
        for (Setting setting : new Setting[]{appid, secret, mchid, key, serial_no, notifyUrl}) {
            setting.remove();
        }
    }

    /**
     * 小程序的一项设置：WechatFilter按请求头appId为本请求线程设置；本请求未设置时（如微信支付的通知）取最近设置的值
     */
    public static class Setting {
        private final ThreadLocal<String> ofRequest = new ThreadLocal<>();
        private volatile String last;

        Setting(String value) {
            last = value;
        }

        public String get() {
            String value = ofRequest.get();
            return value != null ? value : last;
        }

        public void set(String value) {
            ofRequest.set(value);
            last = value;
        }

        public void remove() {
            ofRequest.remove();
        }
    }
}
