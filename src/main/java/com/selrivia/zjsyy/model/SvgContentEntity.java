/*
 * Holds one character for the stroke-order page: the character itself, its pinyin, a pinyin
 * heading and a tone number, with plain accessors and no checks of its own.
 */
package com.selrivia.zjsyy.model;

import java.io.Serializable;

/**
 * 笔顺页的一个汉字，由 SvgDetailActivity 从田字格、识字表整理而来
 */
public class SvgContentEntity implements Serializable {
    public String hanzi;
    public String pinyin;
    public String pinyinTitle;
    /**
     * Stored as given; nothing here limits the tone to a range.
     */
    public int tone;

    public String getHanzi() {
        return hanzi;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getPinyinTitle() {
        return pinyinTitle;
    }

    public int getTone() {
        return tone;
    }

    public void setHanzi(String hanzi) {
        this.hanzi = hanzi;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public void setPinyinTitle(String pinyinTitle) {
        this.pinyinTitle = pinyinTitle;
    }

    public void setTone(int tone) {
        this.tone = tone;
    }
}
