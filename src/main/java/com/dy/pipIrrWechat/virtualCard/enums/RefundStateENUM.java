/*
 * Gives three refund states with byte codes and labels: awaiting audit is 1, awaiting refund is 2,
 * refunded is 3.
 */
package com.dy.pipIrrWechat.virtualCard.enums;

import lombok.Getter;

/**
 * @ClassName RefundStateENUM 退款状态枚举
 */
@Getter
public enum RefundStateENUM {
  TO_AUDIT((byte) 1, "待审核"),
  TO_REFUND((byte) 2, "待退款"),
  REFUNDED((byte) 3, "已退款");

  RefundStateENUM(Byte code, String message) {
    this.code = code;
    this.message = message;
  }

  private final Byte code;
  private final String message;
}
