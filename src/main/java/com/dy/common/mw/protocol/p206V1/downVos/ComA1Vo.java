/*
 * Parameters for V1 code A1: the Com99Vo fields plus a start moment split into year, month, day,
 * hour and minute.
 */
package com.dy.common.mw.protocol.p206V1.downVos;

import lombok.Data;

/**
 * 下行命令参数
 */
@Data
public class ComA1Vo {
    public String icCardNo;
    public Double moneyRemain;
    public Double waterPrice;
    public Integer minutes;
    public Integer year;
    public Integer month;
    public Integer day;
    public Integer hour;
    public Integer minute;
    public String orderNo;
}
