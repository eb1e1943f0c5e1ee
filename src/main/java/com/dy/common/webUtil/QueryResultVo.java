/*
 * Paging result: callers set pageCurr and pageSize, call calculateAndSet with the row total, then
 * run the page query with the start and count it wrote into params.
 */
package com.dy.common.webUtil;

import lombok.Data;

import java.util.Map;

/**
 * 分页查询结果
 */
@Data
public class QueryResultVo<T> {
    public Integer pageCurr;
    public Integer pageSize;
    public Long itemTotal;
    public Integer pageTotal;
    public T obj;

    /**
     * 按记录总数计算分页，并把本页起始行(start)与行数(count)放入查询参数
     */
    public void calculateAndSet(Long itemTotal, Map<String, Object> params) {
        this.itemTotal = itemTotal == null ? 0L : itemTotal;
        if (pageSize == null || pageSize <= 0) {
            pageSize = 20;
        }
        if (pageCurr == null || pageCurr <= 0) {
            pageCurr = 1;
        }
        // Ceiling division: 45 items with size 20 gives (45 + 19) / 20 = 3 pages, and page 3
        // starts at row 40.
        this.pageTotal = (int) ((this.itemTotal + pageSize - 1) / pageSize);
        params.put("start", (pageCurr - 1) * pageSize);
        params.put("count", pageSize);
    }
}
