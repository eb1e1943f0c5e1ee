/*
 * Mirrors VoIssueReport field for field, but keeps images, audios and videos as raw JSON text
 * strings.
 */
package com.dy.pipIrrGlobal.voSe;

import java.util.Date;

import lombok.Data;

/**
 * 问题上报（媒体为JSON文本）
 */
@Data
public class VoIssueReport_temp {
    private Long reportId;
    private Long clientId;
    private String clientName;
    private String content;
    private String images;
    private String audios;
    private String videos;
    private Date reportTime;
    private Byte state;
}
