/*
 * One spelling-practice syllable, split into an initial and up to two finals, plus an example
 * character, word and meaning. All accessors store and return values unchanged.
 */
package com.selrivia.zjsyy.model;

import java.io.Serializable;

/**
 * 拼读练习条目（pinyinpractise/list 的一项）
 */
public class PinyinPractiseItemBean implements Serializable {
    /**
     * 带声调数字的拼音，如 ba1
     */
    public String pinyin;
    /**
     * 带声调符号的拼音
     */
    public String pinyinTitle;
    /**
     * 声调 1-4（0 按 1 处理）
     */
    public int tone;
    /**
     * 声母，无声母时为 零声母
     */
    public String initial;
    /**
     * 韵母
     */
    public String final1;
    public String final1Title;
    /**
     * 第二段韵母，可为空
     */
    public String final2;
    public String final2Title;
    /**
     * 例字
     */
    public String hanzi;
    /**
     * 例词
     */
    public String example;
    /**
     * 释义
     */
    public String explain;

    public String getExample() {
        return example;
    }

    public String getExplain() {
        return explain;
    }

    public String getFinal1() {
        return final1;
    }

    public String getFinal1Title() {
        return final1Title;
    }

    /**
     * May be empty and is returned as is, so a caller that shows a second final must allow for
     * that.
     */
    public String getFinal2() {
        return final2;
    }

    public String getFinal2Title() {
        return final2Title;
    }

    public String getHanzi() {
        return hanzi;
    }

    /**
     * Returns the text as stored, so a syllable with no initial gives the placeholder 零声母, not
     * null or an empty string.
     */
    public String getInitial() {
        return initial;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getPinyinTitle() {
        return pinyinTitle;
    }

    /**
     * Returns the stored value unchanged, so a 0 reaches the caller as 0; treating it as tone 1
     * happens outside this class.
     */
    public int getTone() {
        return tone;
    }

    public void setExample(String example) {
        this.example = example;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public void setFinal1(String final1) {
        this.final1 = final1;
    }

    public void setFinal1Title(String final1Title) {
        this.final1Title = final1Title;
    }

    public void setFinal2(String final2) {
        this.final2 = final2;
    }

    public void setFinal2Title(String final2Title) {
        this.final2Title = final2Title;
    }

    public void setHanzi(String hanzi) {
        this.hanzi = hanzi;
    }

    public void setInitial(String initial) {
        this.initial = initial;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public void setPinyinTitle(String pinyinTitle) {
        this.pinyinTitle = pinyinTitle;
    }

    /**
     * Accepts any int; no check against the range 1 to 4 is done here.
     */
    public void setTone(int tone) {
        this.tone = tone;
    }
}
