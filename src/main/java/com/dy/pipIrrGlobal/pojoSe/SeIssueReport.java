/*
 * Holds a farmer's issue report; bean validation rejects a null clientId or blank content, and the
 * media fields stay unparsed JSON text.
 */
package com.dy.pipIrrGlobal.pojoSe;

import java.util.Date;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import lombok.Data;

/**
 * 农户问题上报（images、audios、videos为{hash, filePath}数组的JSON文本）
 */
@Data
public class SeIssueReport {
    private Long id;
    @NotNull(message = "农户ID不能为空")
    private Long clientId;
    @NotBlank(message = "问题描述不能为空")
    private String content;
    private String images;
    private String audios;
    private String videos;
    private Date reportTime;
    private Byte state;
}
