/*
 * Provides HTTP endpoints that create, publish and page through irrigation plans, passing every
 * database read and write to IrrigatePlanSv. Creating a plan stores the plan row first. It then
 * stores one schedule row per submitted group, holding that group's intake ids joined by commas,
 * and finally an operation record. Publishing marks the plan published and logs the operation. It
 * then reads the stored schedules back and splits each comma-separated intake list into one
 * opening-schedule row per intake. Both write endpoints run in a transaction that rolls back on
 * any thrown exception.
 */
package com.dy.pipIrrWechat.irrigatePlan;

import com.dy.common.webUtil.BaseResponse;
import com.dy.common.webUtil.BaseResponseUtils;
import com.dy.common.webUtil.QueryResultVo;
import com.dy.pipIrrGlobal.pojoIr.IrIrrigatePlan;
import com.dy.pipIrrGlobal.pojoIr.IrIrrigateSchedule;
import com.dy.pipIrrGlobal.pojoIr.IrOpeningSchedule;
import com.dy.pipIrrGlobal.pojoIr.IrPlanOperate;
import com.dy.pipIrrGlobal.voIr.VoIrrigatePlan;
import com.dy.pipIrrGlobal.voIr.VoIrrigateSchedule;
import com.dy.pipIrrWechat.irrigatePlan.dto.IrrigatePlan;
import com.dy.pipIrrWechat.irrigatePlan.dto.IrrigateSchedule;
import com.dy.pipIrrWechat.irrigatePlan.dto.PlanSimple;
import com.dy.pipIrrWechat.irrigatePlan.enums.OperateTypeENUM;
import com.dy.pipIrrWechat.irrigatePlan.qo.QoIrrigatePlan;

import jakarta.validation.Valid;

import java.util.Date;
import java.util.List;
import java.util.Objects;

import lombok.RequiredArgsConstructor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(path = "plan")
@RequiredArgsConstructor
public class IrrigatePlanCtrl {

    private static final Logger log = LoggerFactory.getLogger(IrrigatePlanCtrl.class);

    /**
     * Set through the Lombok-generated constructor for final fields.
     */
    private final IrrigatePlanSv irrigatePlanSv;

    /**
     * 创建灌溉计划，包括计划详情和组时记录数据
     */
    @PostMapping(path = "createPlan", consumes = "application/json")
    @Transactional(rollbackFor = Exception.class)
    public BaseResponse<Boolean> createPlan(@RequestBody @Valid IrrigatePlan planAndSchedule, BindingResult bindingResult) {

        //校验参数是否符合要求，若不符，则返回错误信息
        if (bindingResult != null && bindingResult.hasErrors()) {
            // Only the first field error's message is returned. If the errors are object-level
            // only, getFieldError returns null and requireNonNull throws instead of building a
            // response.
            return BaseResponseUtils.buildErrorMsg(Objects.requireNonNull(bindingResult.getFieldError()).getDefaultMessage());
        }

        //获取操作人id
        Long operatorId = planAndSchedule.getOperatorId();

        //保存灌溉计划详情
        IrIrrigatePlan plan = new IrIrrigatePlan();
        plan.setProjectId(planAndSchedule.getProjectId());
        plan.setPlanName(planAndSchedule.getPlanName());
        Byte startupMode = planAndSchedule.getStartupMode();
        // startupMode is a Byte, so the comparisons below unbox it. For any value other than 1 or
        // 2, no timing fields are copied onto the plan.
        plan.setStartupMode(startupMode);
        //区分两种启动模式
        if (startupMode == 1) {
            //按灌溉组灌溉时长倒计时模式
            plan.setDuration(planAndSchedule.getDuration());
        } else if (startupMode == 2) {
            //定时启停模式
            plan.setPlanStartTime(planAndSchedule.getPlanStartTime());
            plan.setPlanStopTime(planAndSchedule.getPlanStopTime());
        }

        // Every new plan starts with plan state 1, executing state 1 and a deleted marker of 0.
        plan.setPlanState((byte) 1);
        plan.setExecutingState((byte) 1);
        plan.setDeleted(0L);

        // The id comes from the entity after insert, so a null here means the insert did not fill
        // in a generated key.
        Long planId = irrigatePlanSv.addIrrigatePlan(plan);

        if (planId == null) {
            return BaseResponseUtils.buildErrorMsg("创建灌溉计划失败");
        }

        if (planId != null) {
            //保存灌溉时程记录的信息
            for (IrrigateSchedule schedule : planAndSchedule.getSchedules()) {
                IrIrrigateSchedule po = new IrIrrigateSchedule();
                po.setPlanId(planId);
                po.setGroupId(schedule.getGroupId());

                if (startupMode == 1) {
                    //按时长
                    po.setDuration(schedule.getDuration());
                } else if (startupMode == 2) {
                    //定时启停
                    po.setStartTime(schedule.getStartTime());
                    po.setStopTime(schedule.getStopTime());
                }

                po.setCurrentState((byte) 1);

                //根据组别id得到取水口id列表
                List<Long> intakesData = irrigatePlanSv.getIntakesByGroupId(schedule.getGroupId());
                // Intake ids are joined with a trailing comma and the last character is cut off.
                // For example, [5, 8] becomes "5,8," and then "5,8". A group with no intakes
                // leaves intakeIds unset.
                if (intakesData != null && intakesData.size() > 0){
                    String intakeIds = "";
                    for (Long intakeId : intakesData){
                        intakeIds += intakeId + ",";
                    }
                    po.setIntakeIds(intakeIds.substring(0,intakeIds.length() - 1));
                }

                Long scheduleId = irrigatePlanSv.addIrrigateSchedule(po);

                if (scheduleId == null) {
                    return BaseResponseUtils.buildErrorMsg("创建灌溉计划失败");
                }
            }
        }

        //添加操作记录
        IrPlanOperate planOperate = new IrPlanOperate();
        planOperate.setPlanId(planId);
        planOperate.setOperator(operatorId);
        planOperate.setOperateType(OperateTypeENUM.CREATE.getCode());
        planOperate.setOperateTime(new Date());
        if (irrigatePlanSv.addPlanOperate(planOperate) == 0) {
            return BaseResponseUtils.buildErrorMsg("添加灌溉计划操作记录失败");
        }

        return BaseResponseUtils.buildSuccess();
    }

    /**
     * 发布灌溉计划，生成开阀计划
     */
    @PostMapping(path = "publishPlan", consumes = "application/json")
    @Transactional(rollbackFor = Exception.class)
    public BaseResponse<Boolean> publishPlan(@RequestBody @Valid PlanSimple planSimple, BindingResult bindingResult) {
        //校验参数是否符合要求，若不符，则返回错误信息
        if (bindingResult != null && bindingResult.hasErrors()) {
            return BaseResponseUtils.buildErrorMsg(Objects.requireNonNull(bindingResult.getFieldError()).getDefaultMessage());
        }

        Long planId = planSimple.getPlanId();
        Long operatorId = planSimple.getOperatorId();

        // A plan whose published count is above zero is refused, so a second publish request for
        // the same plan fails here.
        if (irrigatePlanSv.getPublishedCount(planId) > 0) {
            //1.若该灌溉计划已发布，则返回错误提示
            return BaseResponseUtils.buildErrorMsg("该灌溉计划已发布");
        }

        //2.更改灌溉计划状态为“已发布”
        if (irrigatePlanSv.publishIrrigatePlan(planId) == 0) {
            return BaseResponseUtils.buildErrorMsg("修改灌溉计划状态失败");
        }

        //3.添加操作记录
        IrPlanOperate planOperate = new IrPlanOperate();
        planOperate.setPlanId(planId);
        planOperate.setOperator(operatorId);
        planOperate.setOperateType(OperateTypeENUM.PUBLISH.getCode());
        planOperate.setOperateTime(new Date());
        if (irrigatePlanSv.addPlanOperate(planOperate) == 0) {
            return BaseResponseUtils.buildErrorMsg("添加灌溉计划操作记录失败");
        }

        //4.生成开阀计划
        Byte startupMode = irrigatePlanSv.getStartupMode(planId);

        List<VoIrrigateSchedule> schedules = irrigatePlanSv.getIrrigateSchedules(startupMode, planId);

        //5.添加开阀计划
        if (schedules != null && schedules.size() != 0) {
            for (VoIrrigateSchedule schedule : schedules) {
                // Each schedule's intake list turns into one opening row per intake, all sharing
                // the schedule's start time and duration. For example, "5,8" gives two rows, for
                // intakes 5 and 8. A non-numeric entry makes parseLong throw, which rolls the
                // transaction back.
                for (String intakeId : schedule.getIntakeIds().split(",")) {
                    IrOpeningSchedule openingSchedule = new IrOpeningSchedule();
                    openingSchedule.setScheduleId(schedule.getScheduleId());
                    openingSchedule.setIntakeId(Long.parseLong(intakeId));
                    openingSchedule.setStartTime(schedule.getStartTime());
                    openingSchedule.setDuration(schedule.getDuration());

                    if (irrigatePlanSv.addOpeningSchedule(openingSchedule) == 0) {
                        return BaseResponseUtils.buildErrorMsg("添加开阀计划失败");
                    }
                }
            }
        } else {
            // This path returns normally, so the transaction is marked rollback-only by hand. That
            // undoes the state change and the operation record made earlier in this request.
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            return BaseResponseUtils.buildErrorMsg("无取水口，生成开阀计划失败");
        }

        return BaseResponseUtils.buildSuccess();
    }


    /**
     * 分页查询灌溉计划
     */
    @GetMapping(path = "/getIrrigatePlans")
    public BaseResponse<QueryResultVo<List<VoIrrigatePlan>>> getIrrigatePlans(QoIrrigatePlan vo) {
        // Any exception from the query is logged and turned into an exception response instead of
        // being thrown.
        try {
            QueryResultVo<List<VoIrrigatePlan>> res = irrigatePlanSv.getIrrigatePlans(vo);
            return BaseResponseUtils.buildSuccess(res);
        } catch (Exception e) {
            log.error("获取轮灌组记录异常", e);
            return BaseResponseUtils.buildException(e.getMessage());
        }
    }


}
