/*
 * Answers paged lookups of irrigation groups and units for a client. Each method turns the query
 * object into a parameter map and counts the matching rows. It then gives that count and the map
 * to QueryResultVo to set up paging, and fetches the page with the same map.
 */
package com.dy.pipIrrWechat.irrigation;

import com.dy.common.webUtil.QueryResultVo;
import com.dy.pipIrrGlobal.daoIr.IrGroupClientMapper;
import com.dy.pipIrrGlobal.daoIr.IrUnitClientMapper;
import com.dy.pipIrrGlobal.voIr.VoGroupSimple;
import com.dy.pipIrrGlobal.voIr.VoUnitSimple;
import com.dy.pipIrrWechat.irrigation.qo.QoClient;

import java.util.List;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;
import org.apache.dubbo.common.utils.PojoUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 灌溉相关数据库操作
 */
@Service
@Slf4j
public class IrrigationSv {
    @Autowired
    private IrGroupClientMapper irGroupClientMapper;
    @Autowired
    private IrUnitClientMapper irUnitClientMapper;

    /**
     * 查询记录
     */
    public QueryResultVo<List<VoGroupSimple>> getGroupsByClientId(QoClient queryVo) {
        // PojoUtils.generalize turns the query object into a map of its properties, which the
        // mapper queries read as named parameters.
        Map<String, Object> params = (Map<String, Object>) PojoUtils.generalize(queryVo);
        Long itemTotal = irGroupClientMapper.getGroupCountByClientId(params);

        QueryResultVo<List<VoGroupSimple>> rsVo = new QueryResultVo<>();
        rsVo.pageSize = queryVo.pageSize;
        rsVo.pageCurr = queryVo.pageCurr;
        // This call gets the total and the same params map that the page query below uses, so it
        // must stay ahead of that query.
        rsVo.calculateAndSet(itemTotal, params);
        rsVo.obj = irGroupClientMapper.getGroupsByClientId(params);

        return rsVo;
    }

    /**
     * 查询记录
     */
    public QueryResultVo<List<VoUnitSimple>> getUnitsByClientId(QoClient queryVo) {
        Map<String, Object> params = (Map<String, Object>) PojoUtils.generalize(queryVo);
        Long itemTotal = irUnitClientMapper.getUnitCountByClientId(params);

        QueryResultVo<List<VoUnitSimple>> rsVo = new QueryResultVo<>();
        rsVo.pageSize = queryVo.pageSize;
        rsVo.pageCurr = queryVo.pageCurr;
        // This follows the same count-then-page order as getGroupsByClientId, and the same map is
        // passed on to the page query.
        rsVo.calculateAndSet(itemTotal, params);
        rsVo.obj = irUnitClientMapper.getUnitsByClientId(params);

        return rsVo;
    }
}
