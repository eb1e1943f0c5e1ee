/*
 * Gives the two states of a refund item, not refunded as code 1 and refunded as code 2, each with
 * a label.
 */
package com.dy.pipIrrWechat.virtualCard.enums;

import lombok.Getter;

/**
 * @ClassName RefundItemStateENUM 退款项状态
 */
@Getter
public enum RefundItemStateENUM {
  NO_REFUND((byte) 1, "未退款"),
  REFUNDED((byte) 2, "已退款");

  RefundItemStateENUM(Byte code, String message) {
    this.code = code;
    this.message = message;
  }

  private final Byte code;
  private final String message;
}
