/*
 * Presents a farmer's profile under camel-cased names; PaymentSv.getOneClient fills it through
 * SeClientToVoClient.
 */
package com.dy.pipIrrGlobal.voSe;

import java.util.Date;

import lombok.Data;

/**
 * 农户
 */
@Data
public class VoClient {
    private String name;
    private String clientNum;
    private String phone;
    private String idCard;
    private String area;
    private String address;
    private Long typeId;
    private Date operateDt;
    private String remarks;
}
