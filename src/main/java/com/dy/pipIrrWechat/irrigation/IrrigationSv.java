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
        // The query object is flattened into a map so the mapper can read its fields, including
        // paging, by name.
        Map<String, Object> params = (Map<String, Object>) PojoUtils.generalize(queryVo);
        // The total is counted first because calculateAndSet needs it to derive paging before the
        // page itself is fetched.
        Long itemTotal = irGroupClientMapper.getGroupCountByClientId(params);

        QueryResultVo<List<VoGroupSimple>> rsVo = new QueryResultVo<>();
        rsVo.pageSize = queryVo.pageSize;
        rsVo.pageCurr = queryVo.pageCurr;
        // calculateAndSet receives params as well, so it can add paging values there before the
        // list query reads them.
        rsVo.calculateAndSet(itemTotal, params);
        rsVo.obj = irGroupClientMapper.getGroupsByClientId(params);

        return rsVo;
    }

    /**
     * 查询记录
     */
    public QueryResultVo<List<VoUnitSimple>> getUnitsByClientId(QoClient queryVo) {
        // Same flow as getGroupsByClientId: count, set paging, then fetch the page with the same
        // params map.
        Map<String, Object> params = (Map<String, Object>) PojoUtils.generalize(queryVo);
        Long itemTotal = irUnitClientMapper.getUnitCountByClientId(params);

        QueryResultVo<List<VoUnitSimple>> rsVo = new QueryResultVo<>();
        rsVo.pageSize = queryVo.pageSize;
        rsVo.pageCurr = queryVo.pageCurr;
        rsVo.calculateAndSet(itemTotal, params);
        rsVo.obj = irUnitClientMapper.getUnitsByClientId(params);

        return rsVo;
    }
}
