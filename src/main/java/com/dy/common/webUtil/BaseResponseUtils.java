/*
 * Factory methods that fill a BaseResponse with one of four string codes, a message and an
 * optional payload, every helper funnelling into build. The payload is cast to T without checking,
 * so a mismatched T surfaces only where the caller reads content.
 */
package com.dy.common.webUtil;

/**
 * 构造统一应答对象；应答内容可为任意对象
 */
public class BaseResponseUtils {
    public static final String CODE_SUCCESS = "0001";
    public static final String CODE_FAIL = "1001";
    public static final String CODE_ERROR = "1002";
    public static final String CODE_EXCEPTION = "1003";

    public static <T> BaseResponse<T> build(String code, String msg, Object content) {
        BaseResponse<T> res = new BaseResponse<>();
        res.setCode(code);
        res.setMsg(msg);
        // Nothing is converted here; T must match the content's runtime type or a
        // ClassCastException appears at the reading site.
        @SuppressWarnings("unchecked") T t = (T) content;
        res.setContent(t);
        return res;
    }

    public static <T> BaseResponse<T> buildSuccess() {
        return build(CODE_SUCCESS, "成功", null);
    }

    public static <T> BaseResponse<T> buildSuccess(Object content) {
        return build(CODE_SUCCESS, "成功", content);
    }

    public static <T> BaseResponse<T> buildFail(String msg) {
        return build(CODE_FAIL, msg, null);
    }

    public static <T> BaseResponse<T> buildError(String msg) {
        return build(CODE_ERROR, msg, null);
    }

    /**
     * Gives the same code and message as buildError.
     */
    public static <T> BaseResponse<T> buildErrorMsg(String msg) {
        return build(CODE_ERROR, msg, null);
    }

    public static <T> BaseResponse<T> buildException(String msg) {
        return build(CODE_EXCEPTION, msg, null);
    }

    /**
     * The Integer becomes its decimal string, so 200 becomes "200"; a null code becomes the text
     * "null".
     */
    public static <T> BaseResponse<T> buildCodeMsg(Integer code, String msg) {
        return build(String.valueOf(code), msg, null);
    }
}
