/*
 * Holds a farmer's profile; its all-lowercase names such as clientnum and idcard differ in casing
 * from the camel-cased VoClient.
 */
package com.dy.pipIrrGlobal.pojoSe;

import java.util.Date;

import lombok.Data;

/**
 * 农户
 */
@Data
public class SeClient {
    private String name;
    private String clientnum;
    private String phone;
    private String idcard;
    private String area;
    private String address;
    private Long typeid;
    private Date operatedt;
    private String remarks;
}
