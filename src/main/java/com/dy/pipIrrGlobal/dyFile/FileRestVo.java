/*
 * Carries the file server address returned for a file hash.
 */
package com.dy.pipIrrGlobal.dyFile;

import lombok.Data;

/**
 * 文件管理服务对文件哈希的解析结果
 */
@Data
public class FileRestVo {
    public String fileWebUrl; // 存放该文件的文件服务器的web地址
}
