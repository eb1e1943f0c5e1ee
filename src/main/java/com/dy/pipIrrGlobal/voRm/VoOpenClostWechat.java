/*
 * Presents one valve open-close record: intake, controller, card, open and close times, water
 * amount and money remaining.
 */
package com.dy.pipIrrGlobal.voRm;

import java.util.Date;

import lombok.Data;

/**
 * 开关阀记录
 */
@Data
public class VoOpenClostWechat {
    private Long id;
    private String intakeNum;
    private String rtuAddr;
    private String cardNum;
    private Date openTime;
    private Date closeTime;
    private Double waterAmount;
    private Double moneyRemain;
}
