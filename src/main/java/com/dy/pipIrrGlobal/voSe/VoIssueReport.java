/*
 * Presents an issue report with its media as fastjson2 JSONArray values, where VoIssueReport_temp
 * keeps the same fields as JSON text.
 */
package com.dy.pipIrrGlobal.voSe;

import com.alibaba.fastjson2.JSONArray;
import java.util.Date;

import lombok.Data;

/**
 * 问题上报
 */
@Data
public class VoIssueReport {
    private Long reportId;
    private Long clientId;
    private String clientName;
    private String content;
    private JSONArray images;
    private JSONArray audios;
    private JSONArray videos;
    private Date reportTime;
    private Byte state;
}
