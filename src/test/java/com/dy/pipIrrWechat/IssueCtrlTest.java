/*
 * Covers the issue-report endpoints. A farmer adds a report with image, audio and video lists.
 * Listing gives each media item its web paths. A farmer can delete only their own report, and a
 * reply changes the report's state. The report helper posts one image, one audio and two videos,
 * then finds the new id by content, so each test's content text must be unique.
 */
package com.dy.pipIrrWechat;

import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class IssueCtrlTest extends ApiTest {

    private long report(long clientId, String content) throws Exception {
        // The second video's hash is x, unlike the numeric hashes of the other items, and it is
        // the item the listing later returns without a web path.
        ok(post("issue/addIssueReport", JSONObject.of("clientId", clientId, "content", content,
                "images", "[{\"hash\":\"123\",\"filePath\":\"i/a.png\"}]", "audios", "[{\"hash\":\"124\",\"filePath\":\"s/b.mp3\"}]",
                "videos", "[{\"hash\":\"125\",\"filePath\":\"v/c.mp4\"},{\"hash\":\"x\",\"filePath\":\"v/d.mp4\"}]")));
        return jdbc.queryForObject("SELECT id FROM se_issue_report WHERE content = ?", Long.class, content);
    }

    @Test
    void addIssueReportStoresItWithItsTimeAndState() throws Exception {
        long id = report(2, "管道漏水");
        // A new report starts in state 1 with its report time set. A report without a client id is
        // refused.
        assertEquals(1, jdbc.queryForObject("SELECT state FROM se_issue_report WHERE id = ? AND report_time IS NOT NULL", Integer.class, id));
        fails(post("issue/addIssueReport", JSONObject.of("content", "无农户")), "农户ID不能为空");
    }

    @Test
    void getIssueReportsGivesEachMediaItemItsWebPaths() throws Exception {
        report(3, "阀门损坏");
        JSONObject page = ok(get("issue/getIssueReports?clientId=3&timeStart=2020-01-01&timeStop=2099-12-31")).getJSONObject("content");
        assertEquals(1, page.getIntValue("itemTotal"));
        JSONObject issue = page.getJSONArray("obj").getJSONObject(0);
        JSONObject image = issue.getJSONArray("images").getJSONObject(0);
        // An image gets a full path and a compressed path with _s before the extension. The audio
        // is served from another port and prefix and has no compressed path. A video's compressed
        // path is an _s.jpg image.
        assertEquals("http://127.0.0.1:18192/b/i/a.png", image.getString("webPath"));
        assertEquals("http://127.0.0.1:18192/b/i/a_s.png", image.getString("webPathZip"));
        JSONObject audio = issue.getJSONArray("audios").getJSONObject(0);
        assertEquals("http://127.0.0.1:18191/a/s/b.mp3", audio.getString("webPath"));
        assertNull(audio.get("webPathZip"));
        JSONArray videos = issue.getJSONArray("videos");
        assertEquals("http://127.0.0.1:18192/b/v/c_s.jpg", videos.getJSONObject(0).getString("webPathZip"));
        assertNull(videos.getJSONObject(1).get("webPath"));
        // A stop time earlier than the report leaves nothing to list.
        assertEquals(0, ok(get("issue/getIssueReports?clientId=3&timeStop=2020-01-01")).getJSONObject("content").getIntValue("itemTotal"));
    }

    @Test
    void deleteIssueReportRemovesTheFarmersOwnReportOnly() throws Exception {
        long id = report(1, "要删除的上报");
        // A delete with another farmer's id is refused as if the report did not exist, and the
        // report stays for its owner to delete. Once it is deleted, the same call is refused
        // again.
        fails(post("issue/deleteIssueReport", JSONObject.of("issueReportId", id, "clientId", 2)), "您要删除的问题上报不存在");
        ok(post("issue/deleteIssueReport", JSONObject.of("issueReportId", id, "clientId", 1)));
        fails(post("issue/deleteIssueReport", JSONObject.of("issueReportId", id, "clientId", 1)), "您要删除的问题上报不存在");
    }

    @Test
    void replyReportStoresTheReplyAndMarksTheReportReplied() throws Exception {
        long id = report(1, "要回复的上报");
        // After the reply is stored, the report is in state 2 and getReportReply returns the reply
        // text.
        ok(post("issue/replyReport", JSONObject.of("reportId", id, "replyContent", "已处理", "replierId", 5)));
        assertEquals(2, jdbc.queryForObject("SELECT state FROM se_issue_report WHERE id = ?", Integer.class, id));
        assertEquals("已处理", ok(get("issue/getReportReply?reportId=" + id)).getJSONObject("content").getString("replyContent"));
    }
}
