package com.eldatec.mvp.model.entity.uhf;

import java.io.Serializable;

/**
 * 温度
 * <p>
 * A plain Java bean: the UHF code reads and writes it in three ways, as public fields
 * ({@code .succeed}, {@code .msg}, {@code .epc}), through setters ({@code setEpc()},
 * {@code setSucceed()}), and through getters ({@code isSucceed()}, {@code getMsg()},
 * {@code getEpc()}), which Kotlin also sees as the properties {@code isSucceed}, {@code msg} and
 * {@code epc}.
 */
public class UHFTep implements Serializable {
    /**
     * Check isSucceed before using voltage or epc; msg carries the reason otherwise.
     */
    public boolean succeed = false;  //温度是否获取成功
    public int code = 0;
    public String msg = "";  //读取反馈信息
    public String voltage = "";  //电压
    public String epc = "";  //温度读取byte数据

    public boolean isSucceed() {
        return succeed;
    }

    public void setSucceed(boolean succeed) {
        this.succeed = succeed;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getVoltage() {
        return voltage;
    }

    public void setVoltage(String voltage) {
        this.voltage = voltage;
    }

    public String getEpc() {
        return epc;
    }

    public void setEpc(String epc) {
        this.epc = epc;
    }
}
