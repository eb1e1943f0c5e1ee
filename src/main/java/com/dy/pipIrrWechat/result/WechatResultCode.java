/*
 * Result codes for the WeChat module, each constant pairing a numeric code with its message text.
 * The leading digit groups them: 1 for business errors, 2 for missing related data, 3 for SMS
 * verification and login, 4 for payment and virtual cards, and 5 for the session. Both values are
 * fixed per constant and read back through the two getters.
 */
package com.dy.pipIrrWechat.result;

public enum WechatResultCode {
    /*业务异常*/
    //1异常
    GET_RESULT_IN_ONE_MINUTE(10001, "1分钟后去查看结果"),
    GET_RESULT_ERROR(10002, "获取结果异常"),
    PLEASE_SELECT_A_VC(10003, "请选择一张虚拟卡"),
    PLEASE_SELECT_A_INTAKE(10004, "请选择一个取水口"),
    IN_USE_VC_CANNOT_OPEN_VALVE(10005, "使用中虚拟卡不能用来开阀"),
    THE_DEVICE_DOES_NOT_HAVE_THIS_FUNCTION(10006, "该设备无此同能"),
    NO_WATER_PRICE(10007, "未取到水价"),
    NO_ORDER_NUMBER(10008, "未生成订单号"),

    //2其他数据不存在
    RTU_NOT_EXIST(20001, "阀控器不存在"),
    CLIENT_CARD_NOT_EXIST(20002, "水卡不存在"),
    RTU_NOT_SET_DATA_SOURCE(20003, "阀控器未设置数据源"),

    /*系统异常*/
    //3短信验证码验证
    PHONE_NUMBER_CANNOT_BE_NULL(30001, "手机号不能为空"),
    SECURITY_CODE_SEND_FAIL(30002, "验证码发送失败"),
    VERIFY_PARAMS_INCOMPLETE(30003, "验证参数不完整"),
    CODE_VERIFY_FAIL(30004, "验证码校验失败"),
    NO_SECURITY_CODE_FOR_PHONE(30005, "该手机号未发送验证码"),
    SECURITY_CODE_ERROR(30006, "验证码错误"),
    VALIDATION_TIMEOUT(30007, "验证超时"),
    PHONE_NUMBER_IS_ERROR(30008, "手机号错误，非注册农户"),
    INVALID_CODE(30009, "无效的临时登录凭证"),
    LOGIN_FAIL(30010, "登录失败"),

    /*收费查询*/
    //4缴费
    AREA_CODE_MISTAKE(40001, "该农户行政区划异常"),
    ABNORMAL(40002, "退款异常"),
    PROCESSING(40003, "退款处理中"),
    VC_OPEN_ACCOUNT_FAIL(40004, "虚拟卡账户注册失败"),
    NO_VC_FIT_THE_BILL(40004, "没有符合条件的虚拟卡"),
    VC_CANCEL_FAIL(40005, "虚拟卡注销失败"),
    CARD_NUMBER_OVERRUN(40006, "水卡编号已满"),
    VIRTUAL_CARD_NOT_EXIST(40007, "虚拟卡账户不存在"),
    RECHARGE_NOT_EXIST(40008, "充值记录不存在"),
    RECHARGE_FAIL(40009, "充值失败"),
    RECHARGE_ADD_FAIL(40010, "充值记录添加失败"),
    NO_ACCOUNT(40011, "您指定的虚拟卡未注册"),
    VIRTUAL_CARD_CLIENT_NOT_EXIST(40012, "虚拟卡所属农户不存在"),

    /*会话异常*/
    SESSION_ID_ERROR(50001, "登录态ID错误"),

    /**
     * The lone semicolon ends the constant list, so entries can be added above it without moving a
     * trailing terminator.
     */
    ;

    /**
     * Boxed Integer, assigned once in the constructor and returned unchanged by getCode.
     */
    private final Integer code;
    private final String message;

    public Integer getCode() {
        return this.code;
    }

    public String getMessage() {
        return this.message;
    }

    /**
     * Enum constructors are implicitly private, so these code and message pairs exist only as the
     * constants declared above.
     */
    WechatResultCode(Integer code, String message) {
        this.code = code;
        this.message = message;
    }

}
