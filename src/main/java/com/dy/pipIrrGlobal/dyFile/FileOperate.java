/*
 * Asks a file management service over HTTP which file server holds a file with a given hash. It
 * also builds the path of a file's small copy. parseHashcode sends the hash as a query parameter
 * and, on a success code, maps the response content to FileRestVo. The getFileZipPath overloads
 * add _s to the file name, keeping the extension or replacing it.
 */
package com.dy.pipIrrGlobal.dyFile;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONObject;
import com.dy.common.webUtil.BaseResponseUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * 文件操作：向文件管理服务查询文件所在的文件服务器，并给出文件的压缩副本路径
 */
@Component
public class FileOperate {
    private static final Logger log = LoggerFactory.getLogger(FileOperate.class);

    @Autowired
    private RestTemplate restTemplate;

    /**
     * 按文件哈希向文件管理服务（fmUrl）查询存放该文件的文件服务器，失败时为null
     */
    public FileRestVo parseHashcode(String fmUrl, Integer hashCode) {
        try {
            // Adds hashCode as a query parameter to fmUrl, keeping any parameters fmUrl already
            // carries.
            String url = UriComponentsBuilder.fromUriString(fmUrl).queryParam("hashCode", hashCode).build().toUriString();
            JSONObject res = JSON.parseObject(restTemplate.getForObject(url, String.class));
            // A null body or any code other than success gives null.
            if (res == null || !BaseResponseUtils.CODE_SUCCESS.equals(res.getString("code"))) {
                return null;
            }
            return res.getObject("content", FileRestVo.class);
        } catch (Exception e) {
            log.error("文件管理服务调用失败", e);
            return null;
        }
    }

    /**
     * 压缩副本的路径：文件名后加“_s”，扩展名不变
     */
    public String getFileZipPath(String filePath) {
        int dot = filePath.lastIndexOf('.');
        // A dot counts as an extension only when it comes after the last slash: a/b.mp4 becomes
        // a/b_s.mp4, while a.dir/file becomes a.dir/file_s.
        return dot > filePath.lastIndexOf('/') ? getFileZipPath(filePath, filePath.substring(dot + 1)) : filePath + "_s";
    }

    /**
     * 压缩副本的路径：文件名后加“_s”，扩展名为ext（如视频的压缩副本为jpg图片）
     */
    public String getFileZipPath(String filePath, String ext) {
        int dot = filePath.lastIndexOf('.');
        // The extension is replaced: with ext jpg, a/v.mp4 becomes a/v_s.jpg, and a/v becomes
        // a/v_s.jpg.
        String name = dot > filePath.lastIndexOf('/') ? filePath.substring(0, dot) : filePath;
        return name + "_s." + ext;
    }
}
