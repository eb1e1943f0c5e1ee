/*
 * Carries the client ID and virtual card ID of a cancellation request; Bean Validation rejects the
 * request when either is null.
 */
package com.dy.pipIrrWechat.virtualCard.dto;

import jakarta.validation.constraints.NotNull;
import lombok.Data;

import java.io.Serial;

/**
 * @ClassName DtoCancel注销dto
 */
@Data
public class DtoCancel {
    @Serial
    public static final long serialVersionUID = 202410211044001L;

    /**
     * 农户id
     */
    @NotNull(message = "农户ID不能为空")
    private Long clientId;
    /**
     * 虚拟卡ID
     */
    @NotNull(message = "虚拟卡ID不能为空")
    private Long vcId;


}
