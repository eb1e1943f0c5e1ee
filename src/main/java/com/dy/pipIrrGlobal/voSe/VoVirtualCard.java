/*
 * Presents a virtual card whose inUse and alarm are Boolean flags, whereas SeVirtualCard stores
 * inUse as a Byte.
 */
package com.dy.pipIrrGlobal.voSe;

import java.util.Date;

import lombok.Data;

/**
 * 虚拟卡
 */
@Data
public class VoVirtualCard {
    private Long id;
    private Long vcNum;
    private Long clientId;
    private Double money;
    private Byte state;
    private Boolean inUse;
    private Boolean alarm;
    private Date lastOperateTime;
}
