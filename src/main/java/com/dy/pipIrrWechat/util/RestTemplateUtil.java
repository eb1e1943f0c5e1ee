/*
 * Wraps a shared RestTemplate for JSON calls. get, getHeaders and post all go through exchange,
 * which appends query parameters, copies headers and turns an HTTP error status into an ordinary
 * response instead of an exception. get and getHeaders then parse whatever body came back, error
 * or not, while post returns null on an error status.
 */
package com.dy.pipIrrWechat.util;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONObject;

import java.util.Map;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;
import org.springframework.web.client.HttpStatusCodeException;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * 调用微信接口；应答按JSON解析（微信以text/plain返回JSON）；GET的出错应答亦然，POST出错时返回null
 */
@Component
public class RestTemplateUtil {
    private final RestTemplate restTemplate;

    public RestTemplateUtil(RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
    }

    public JSONObject get(String url, Map<String, Object> queryParams, Map<String, String> headerParams) {
        // Parses the body with fastjson2 whatever its content type.
        return JSON.parseObject(exchange(url, HttpMethod.GET, queryParams, null, headerParams).getBody());
    }

    /**
     * GET，应答的头（headers，每个头一个数组）与体（body）
     */
    public JSONObject getHeaders(String url, Map<String, Object> queryParams, Map<String, String> headerParams) {
        ResponseEntity<String> response = exchange(url, HttpMethod.GET, queryParams, null, headerParams);
        JSONObject result = new JSONObject();
        // Headers become a JSONObject mapping each name to its list of values, e.g. Content-Type
        // maps to a one-element array.
        result.put("headers", new JSONObject(response.getHeaders()));
        result.put("body", JSON.parseObject(response.getBody()));
        return result;
    }

    public JSONObject post(String url, String body, Map<String, String> headerParams) {
        ResponseEntity<String> response = exchange(url, HttpMethod.POST, null, body, headerParams);
        // A 4xx or 5xx status gives null, so the caller never sees the error body.
        return response.getStatusCode().isError() ? null : JSON.parseObject(response.getBody());
    }

    private ResponseEntity<String> exchange(String url, HttpMethod method, Map<String, Object> queryParams, String body, Map<String, String> headerParams) {
        UriComponentsBuilder builder = UriComponentsBuilder.fromUriString(url);
        // Each entry becomes one query parameter; a null map adds none.
        if (queryParams != null) {
            queryParams.forEach(builder::queryParam);
        }
        HttpHeaders headers = new HttpHeaders();
        // headerParams is required, since it is iterated without a null check; callers pass at
        // least an empty map.
        headerParams.forEach(headers::add);
        try {
            // encode() percent-encodes the built URI, so values must be passed unencoded or they
            // end up encoded twice.
            return restTemplate.exchange(builder.build().encode().toUri(), method, new HttpEntity<>(body, headers), String.class);
        } catch (HttpStatusCodeException e) {
            // Only HTTP status errors are caught; connection failures still reach the caller as
            // RestClientException.
            return ResponseEntity.status(e.getStatusCode()).headers(e.getResponseHeaders()).body(e.getResponseBodyAsString());
        }
    }
}
