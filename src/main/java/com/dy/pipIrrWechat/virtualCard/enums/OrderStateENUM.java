/*
 * Gives the two order payment states, unpaid as code 1 and paid as code 2, each with a label.
 */
package com.dy.pipIrrWechat.virtualCard.enums;

import lombok.Getter;

/**
 * @ClassName OrderStateENUM 订单状态
 */
@Getter
public enum OrderStateENUM {
  NON_PAYMENT((byte) 1, "未支付"),
  PAID((byte) 2, "已支付");

  OrderStateENUM(Byte code, String message) {
    this.code = code;
    this.message = message;
  }

  private final Byte code;
  private final String message;
}
