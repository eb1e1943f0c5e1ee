/*
 * Exposes a POST endpoint at comRes/receive that takes a command result as JSON and hands it to
 * whoever is waiting for that command. The body is turned into a JSONObject, and the nested
 * payload is repackaged with the command code and id. The matching CompletableFuture is then
 * looked up in the futures map inherited from ComSupport and completed. A result with no waiting
 * future is only logged.
 */
package com.dy.pipIrrWechat.command;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONObject;
import com.dy.common.mw.protocol.Data;
import com.dy.pipIrrGlobal.command.ComSupport;

import java.util.concurrent.CompletableFuture;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(path = "comRes")
public class CommandResultCtrl extends ComSupport {

    private static final Logger log = LoggerFactory.getLogger(CommandResultCtrl.class);

    @PostMapping(path = "receive", consumes = MediaType.APPLICATION_JSON_VALUE)
    public void receive(@RequestBody Data data) {
        JSONObject job_data = (JSONObject) JSON.toJSON(data);

        // The payload sits two levels deep, under subData.subData of the incoming data.
        JSONObject job_subData = job_data.getJSONObject("subData").getJSONObject("subData");
        JSONObject job_response = new JSONObject();
        job_response.put("data", job_subData);
        job_response.put("commandCode", job_data.getString("code"));
        job_response.put("commandId", job_data.getString("commandId"));

        // The lookup key is the commandId read as a Long, while the response carries it as a
        // string.
        CompletableFuture<JSONObject> future = futures.get(job_data.getLong("commandId"));
        if (future != null) {
            // Completing the future passes job_response to the thread that sent the command and is
            // waiting on it.
            future.complete(job_response);
        } else {
            log.info("命令" + job_data.getString("commandId") + "的结果到达时已无等待者");
        }
    }
}
