/*
 * Declares the MapStruct mapping that turns a stored client record into the view object sent to
 * the front end. It renames the lower-case source properties to camel-case targets, and target
 * properties with no source are ignored instead of reported.
 */
package com.dy.pipIrrWechat.virtualCard;

import com.dy.pipIrrGlobal.pojoSe.SeClient;
import com.dy.pipIrrGlobal.voSe.VoClient;

import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;
import org.mapstruct.ReportingPolicy;
import org.mapstruct.factory.Mappers;

/**
 * 将数据库真实对象转为前端展示的虚拟对象
 *
 */
@Mapper(unmappedTargetPolicy = ReportingPolicy.IGNORE)
public interface SeClientToVoClient {
    /**
     * Shared instance from MapStruct's factory, which loads the generated implementation of this
     * interface, so callers need no Spring injection to convert clients.
     */
    SeClientToVoClient INSTANCE = Mappers.getMapper(SeClientToVoClient.class);

    @Mappings({
            @Mapping(target = "name", source = "name"),
            @Mapping(target = "clientNum", source = "clientnum"),
            @Mapping(target = "phone", source = "phone"),
            @Mapping(target = "idCard", source = "idcard"),
            @Mapping(target = "address", source = "address"),
            @Mapping(target = "operateDt", source = "operatedt"),
            @Mapping(target = "typeId", source = "typeid")
    })
    VoClient po2vo(SeClient po);
}
