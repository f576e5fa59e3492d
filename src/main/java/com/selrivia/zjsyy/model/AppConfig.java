/*
 * Holds two on/off switches as ints and exposes each as a boolean that is true only for 1.
 */
package com.selrivia.zjsyy.model;

import java.io.Serializable;

/**
 * 应用开关配置（appswitch/all 接口的 data），0 关 1 开。
 * Field names are the JSON keys; Gson keeps the same names when AppConfigManager stores it.
 */
public class AppConfig implements Serializable {
    /**
     * 维护弹框开关，1 时主页弹出维护提示
     */
    public int ZJtankuang;
    /**
     * 人教版课本朗读、名师讲解开关
     */
    public int HWswitch;

    /**
     * Any value other than 1, such as 0 or 2, reads as off.
     */
    public boolean isHWswitch() {
        return HWswitch == 1;
    }

    public boolean isZJtankuang() {
        return ZJtankuang == 1;
    }

    public void setHWswitch(int HWswitch) {
        this.HWswitch = HWswitch;
    }

    public void setZJtankuang(int ZJtankuang) {
        this.ZJtankuang = ZJtankuang;
    }
}
