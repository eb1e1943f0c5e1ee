/*
 * Sits between the controller and two MyBatis mappers, one for issue reports and one for replies.
 * New reports get a server-side time and state 1 before insertion. The paged listing widens the
 * date filters to whole days and turns the query object into a parameter map. It then counts
 * matching rows, sets paging, and fetches the rows. Each row's images, audios and videos columns
 * are JSON text; they are parsed into arrays and enriched with web-accessible URLs resolved
 * through FileOperate. The remaining methods pass straight through to the mappers.
 */
package com.dy.pipIrrWechat.issue;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;
import com.dy.common.util.NumUtil;
import com.dy.common.webUtil.QueryResultVo;
import com.dy.pipIrrGlobal.daoSe.SeIssueReportMapper;
import com.dy.pipIrrGlobal.daoSe.SeReportReplyMapper;
import com.dy.pipIrrGlobal.dyFile.FileOperate;
import com.dy.pipIrrGlobal.dyFile.FileRestVo;
import com.dy.pipIrrGlobal.pojoSe.SeIssueReport;
import com.dy.pipIrrGlobal.pojoSe.SeReportReply;
import com.dy.pipIrrGlobal.voSe.VoIssueReport;
import com.dy.pipIrrGlobal.voSe.VoIssueReportReply;
import com.dy.pipIrrGlobal.voSe.VoIssueReport_temp;
import com.dy.pipIrrWechat.issue.qo.QoIssueReport;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.dubbo.common.utils.PojoUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class IssueSv {
    private static final Logger log = LoggerFactory.getLogger(IssueSv.class);

    @Autowired
    private SeIssueReportMapper seIssueReportMapper;
    @Autowired
    private SeReportReplyMapper seReportReplyMapper;

    /**
     * Base address of the file manager, passed to parseHashcode to resolve each file's web URL.
     */
    @Value("${dy.webFile.fmUrl}")
    private String fmUrl;

    @Autowired
    private FileOperate fileOp;

    /**
     * 处理web可访问文件路径
     * */
    private void dealWebFilePath(JSONArray jsonArray, boolean hasZipFile, boolean isVideo) {
        // Mutates the array's objects in place. Elements that are not JSON objects, or that lack
        // an integer "hash", are left unchanged. So is any element whose hash does not resolve to
        // a web URL. A resolved base U and filePath P give webPath U+P. When hasZipFile is set,
        // webPathZip is also added, derived from U+P, and the video variant passes "jpg" to
        // getFileZipPath.
        for (Object obj : jsonArray) {
            if (obj instanceof JSONObject jsonObject) {
                Object hashObj = jsonObject.get("hash");
                if (hashObj == null || NumUtil.isIntNumber(hashObj.toString()) == false) {
                    continue;
                }
                FileRestVo fvo = fileOp.parseHashcode(fmUrl, Integer.valueOf(hashObj.toString()));
                if (fvo == null || fvo.fileWebUrl == null) {
                    continue;
                }

                jsonObject.put("webPath", fvo.fileWebUrl + jsonObject.get("filePath"));
                if (hasZipFile == false) {
                    continue;
                };
                if (isVideo == false) {
                    jsonObject.put("webPathZip", fileOp.getFileZipPath(fvo.fileWebUrl + jsonObject.get("filePath")));
                } else {
                    jsonObject.put("webPathZip", fileOp.getFileZipPath(fvo.fileWebUrl + jsonObject.get("filePath"), "jpg"));
                }
            }
        }
    }

    public String addIssueReport(SeIssueReport po){
        // Time and state are always overwritten here, so client-supplied values for them are
        // ignored.
        po.setReportTime(new Date());
        po.setState((byte) 1);
        seIssueReportMapper.insert(po);
        // Relies on insert writing the generated key back into po; a null id is treated as a
        // failed insert.
        Long issueReportId = po.getId();
        if(issueReportId == null){
            return "农户问题上报失败";
        }
        return "success";
    }

    public Integer updateIssueReport(SeIssueReport po){
        return seIssueReportMapper.updateByPrimaryKeySelective(po);
    }

    public QueryResultVo<List<VoIssueReport>> getIssueReports(QoIssueReport queryVo){
        String timeStart = queryVo.getTimeStart();
        String timeStop = queryVo.getTimeStop();
        // A date string D becomes "D 00:00:00" for the start and "D 23:59:59" for the stop, so
        // both end days are fully included. The caller's queryVo is modified.
        if(timeStart != null){
            timeStart = timeStart + " 00:00:00";
            queryVo.setTimeStart(timeStart);
        }
        if(timeStop != null){
            timeStop = timeStop + " 23:59:59";
            queryVo.setTimeStop(timeStop);
        }
        // Converts the query object into a map for the mapper; the cast is unchecked.
        Map<String,Object> params = (Map<String,Object>)PojoUtils.generalize(queryVo);

        // The count must come first: calculateAndSet receives the total and the same params map
        // before the page query at the next mapper call uses that map.
        Long itemTotal = seIssueReportMapper.getIssueReportsCount(params);
        QueryResultVo<List<VoIssueReport>> rsVo = new QueryResultVo<>();
        rsVo.pageSize = queryVo.pageSize;
        rsVo.pageCurr = queryVo.pageCurr;
        rsVo.calculateAndSet(itemTotal,params);

        List<VoIssueReport_temp> list_temp = seIssueReportMapper.getIssueReports(params);
        List<VoIssueReport> list = new ArrayList<>();
        for(int i =0;i< list_temp.size() ;i++){
            VoIssueReport_temp report_temp = list_temp.get(i);
            VoIssueReport report = new VoIssueReport();
            BeanUtils.copyProperties(report_temp,report);
            // parseArray yields null for a missing column, which becomes an empty array, so every
            // row carries three arrays.
            JSONArray images_array = Optional.ofNullable(JSON.parseArray(report_temp.getImages())).orElse(new JSONArray());
            JSONArray audios_array = Optional.ofNullable(JSON.parseArray(report_temp.getAudios())).orElse(new JSONArray());
            JSONArray videos_array = Optional.ofNullable(JSON.parseArray(report_temp.getVideos())).orElse(new JSONArray());
            // Images and videos get zip paths but audios do not; only videos ask for a jpg
            // variant.
            dealWebFilePath(images_array,true,false);
            dealWebFilePath(audios_array,false,false);
            dealWebFilePath(videos_array,true,true);
            report.setImages(images_array);
            report.setAudios(audios_array);
            report.setVideos(videos_array);
            list.add(report);
        }
        rsVo.obj = list;
        return rsVo;
    }

    /**
     * Returns null when no report matches both the id and the client id; the controller uses this
     * as its existence and ownership check.
     */
    public SeIssueReport getReport(Long issueReportId,Long clientId){
        return seIssueReportMapper.getReport(issueReportId,clientId);
    }

    public Integer deleteIssueReport(Long issueReportId){
        return seIssueReportMapper.deleteIssueReport(issueReportId);
    }

    public Long insertReportReply(SeReportReply po){
        seReportReplyMapper.insert(po);
        // The id is set by the insert's generated-key write-back; null signals failure to the
        // caller.
        return po.getId();
    }

    public VoIssueReportReply getReportReplyByReportId(Long reportId){
        return seReportReplyMapper.getReportReplyByReportId(reportId);
    }
}
