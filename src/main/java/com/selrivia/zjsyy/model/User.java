/*
 * Holds the signed-in user as fastjson reads and stores it. Login state rests on openId, and
 * membership on memberStatus, lifeMember and the remaining days and hours. isCorrect is the only
 * rule in the class: a default-constructed or logged-out object, whose openId is null or empty, is
 * not a valid user.
 */
package com.selrivia.zjsyy.model;

import zuo.biao.library.base.BaseModel;

/**
 * 当前用户（users/login、users/info 的 data）。
 * Filled and stored by fastjson (UserDataManager), so the bean names are the JSON keys.
 */
public class User extends BaseModel {
    /**
     * A numeric key, kept apart from the memberId string that is shown to the user.
     */
    public long id;
    /**
     * 登录标识，为空表示未登录
     */
    public String openId;
    /**
     * 展示给用户的 ID
     */
    public String memberId;
    /**
     * 会员状态：VALID 有效，INVALID 已到期或非会员
     */
    public String memberStatus;
    /**
     * 是否终身会员
     */
    public boolean lifeMember;
    /**
     * 会员剩余天数、小时数
     */
    public int memberDays;
    /**
     * Paired with memberDays; nothing here keeps either in step with memberStatus or lifeMember.
     */
    public int memberHours;

    public long getId() {
        return id;
    }

    public int getMemberDays() {
        return memberDays;
    }

    public int getMemberHours() {
        return memberHours;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getMemberStatus() {
        return memberStatus;
    }

    public String getOpenId() {
        return openId;
    }

    public boolean isLifeMember() {
        return lifeMember;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLifeMember(boolean lifeMember) {
        this.lifeMember = lifeMember;
    }

    public void setMemberDays(int memberDays) {
        this.memberDays = memberDays;
    }

    public void setMemberHours(int memberHours) {
        this.memberHours = memberHours;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setMemberStatus(String memberStatus) {
        this.memberStatus = memberStatus;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    /**
     * Read by BaseModel.isCorrect(user): a user that came back from a login carries an openId.
     */
    public boolean isCorrect() {
        // An empty string is treated the same as null, so both mean logged out.
        return openId != null && !openId.isEmpty();
    }
}
