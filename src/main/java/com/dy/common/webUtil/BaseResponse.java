package com.dy.common.webUtil;

import lombok.Data;

/**
 * 统一的请求应答对象
 */
@Data
public class BaseResponse<T> {
    private String code; // 应答码，"0001"为成功
    private String msg;  // 应答消息
    private T content;   // 应答内容
}
