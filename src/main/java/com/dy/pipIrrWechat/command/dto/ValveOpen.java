/*
 * Valve open request; forceOpen stays false when the JSON leaves it out.
 */
package com.dy.pipIrrWechat.command.dto;

import lombok.Data;

@Data
public class ValveOpen extends DtoBase {
    public static final long serialVersionUID = 202405231531001L;

    private Long vcId;          // 虚拟卡ID
    private Boolean forceOpen = false;  // 是否强制开阀
}
