/*
 * Describes one membership plan as sent by the server, plus two fields the screen keeps for the
 * plan's discount countdown. Keeping remainingTime and state on the item lets each plan in a list
 * keep its own timer.
 */
package com.selrivia.zjsyy.model;

import java.io.Serializable;
import in.xiandan.countdowntimer.TimerState;

/**
 * 会员套餐（memberconfig/list 的一项，由 RechargeActivity 逐项填入）
 */
public class UserInfoConfiguration implements Serializable {
    /**
     * 套餐标识，下单时传 memberConfigId
     */
    public int id;
    /**
     * Plan name shown to the user.
     */
    public String title;
    /**
     * 原价（元）
     */
    public int price;
    /**
     * 优惠价（元）
     */
    public int discountPrice;
    /**
     * Set through its setter but never read in this class; its values are not interpreted here.
     */
    public int canPay;
    /**
     * 优惠倒计时剩余毫秒（本地状态）
     */
    public long remainingTime;
    /**
     * 倒计时状态（本地状态）
     */
    public TimerState state;

    public int getDiscountPrice() {
        return discountPrice;
    }

    public int getId() {
        return id;
    }

    public int getPrice() {
        return price;
    }

    public long getRemainingTime() {
        return remainingTime;
    }

    public TimerState getState() {
        return state;
    }

    public String getTitle() {
        return title;
    }

    public void setCanPay(int canPay) {
        this.canPay = canPay;
    }

    public void setDiscountPrice(int discountPrice) {
        this.discountPrice = discountPrice;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setRemainingTime(long remainingTime) {
        this.remainingTime = remainingTime;
    }

    public void setState(TimerState state) {
        this.state = state;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
