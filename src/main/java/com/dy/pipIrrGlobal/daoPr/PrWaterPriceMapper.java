/*
 * Reads the water price from the newest non-deleted row by id, or null when there is none.
 */
package com.dy.pipIrrGlobal.daoPr;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Select;

/**
 * 水价
 */
@Mapper
public interface PrWaterPriceMapper {
    @Select("SELECT price FROM pr_water_price WHERE deleted = 0 ORDER BY id DESC LIMIT 1")
    Double getPrice();

}
