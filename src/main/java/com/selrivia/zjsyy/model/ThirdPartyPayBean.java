/*
 * Carries the fields of one WeChat Pay order result as plain strings, each set one by one through
 * its setter. Nothing in this class checks, builds or signs any of them; they are held exactly as
 * they were set.
 */
package com.selrivia.zjsyy.model;

import java.io.Serializable;

/**
 * 微信支付下单结果（由 RechargeActivity 从接口 data 取值填入）
 */
public class ThirdPartyPayBean implements Serializable {
    /**
     * Has a setter but no getter, so it is read through the public field.
     */
    public String appId;
    public String partnerId;
    public String prepayId;
    /**
     * package
     */
    public String packages;
    public String nonceStr;
    /**
     * Kept as text, not a number, so it is passed on exactly as received.
     */
    public String timeStamp;
    /**
     * Set from outside; nothing in this class computes it.
     */
    public String sign;

    public String getNonceStr() {
        return nonceStr;
    }

    public String getPackages() {
        return packages;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getSign() {
        return sign;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public void setPackages(String packages) {
        this.packages = packages;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }
}
