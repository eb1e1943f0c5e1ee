/*
 * Stores SMS verification codes per phone number. Reading a code and counting a failure both act
 * on the newest row for that phone.
 */
package com.dy.pipIrrGlobal.daoSe;

import com.dy.pipIrrGlobal.pojoSe.SeCodeVerify;

import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

/**
 * 短信验证码
 */
@Mapper
public interface SeCodeVerifyMapper {
    @Insert("INSERT INTO se_code_verify (phone_number, security_code, expires) VALUES (#{phoneNumber}, #{securityCode}, #{expires})")
    Integer insert(SeCodeVerify po);

    /**
     * Returns the newest code row for the phone, or null.
     */
    @Select("SELECT * FROM se_code_verify WHERE phone_number = #{phoneNumber} ORDER BY id DESC LIMIT 1")
    SeCodeVerify getCodeVerify(@Param("phoneNumber") String phoneNumber);

    /**
     * ORDER BY with LIMIT 1 confines the increment to the newest row, the same one getCodeVerify
     * returns.
     */
    @Update("UPDATE se_code_verify SET failures = failures + 1 WHERE phone_number = #{phoneNumber} ORDER BY id DESC LIMIT 1")
    Integer addFailure(@Param("phoneNumber") String phoneNumber);

    /**
     * 验证码用过后作废
     */
    @Update("UPDATE se_code_verify SET expires = 0 WHERE phone_number = #{phoneNumber}")
    Integer expire(@Param("phoneNumber") String phoneNumber);

}
