/*
 * One titled block of the literacy table with its characters; each character carries server data
 * plus a pinyin toggle that only the app sets.
 */
package com.selrivia.zjsyy.model;

import java.io.Serializable;
import java.util.List;

/**
 * 识字表组件-内容块（textbooks/literacy 的一项）
 */
public class LiteracyTableEntity implements Serializable {
    /**
     * 一组识字表的标题
     */
    public String title;
    /**
     * Returned and replaced as the same reference, so edits made through getList change this
     * block.
     */
    public List<LiteracyTableContentEntity> list;

    public List<LiteracyTableContentEntity> getList() {
        return list;
    }

    public String getTitle() {
        return title;
    }

    public void setList(List<LiteracyTableContentEntity> list) {
        this.list = list;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 识字表里的一个汉字
     */
    public static class LiteracyTableContentEntity implements Serializable {
        /**
         * 是否显示拼音，组件拼音开关（本地状态，不来自接口）
         */
        public boolean showPinYin;
        /**
         * 汉字id
         */
        public int id;
        /**
         * Held as a String rather than a char, so a character outside the basic plane still fits.
         */
        public String hanzi;
        /**
         * 带声调数字的拼音，如 ma1
         */
        public String pinyin;
        /**
         * 带声调符号的拼音
         */
        public String pinyinTitle;
        /**
         * 声调
         */
        public int tone;
        /**
         * 是否多音字，1 是
         */
        public int multitone;

        public String getHanzi() {
            return hanzi;
        }

        public int getId() {
            return id;
        }

        /**
         * Returns the raw int; compare it with 1 to tell whether the character has several
         * readings.
         */
        public int getMultitone() {
            return multitone;
        }

        public String getPinyin() {
            return pinyin;
        }

        public String getPinyinTitle() {
            return pinyinTitle;
        }

        /**
         * Returns the stored tone as is, with no range check.
         */
        public int getTone() {
            return tone;
        }

        /**
         * False on a new object and never filled from the reply, so the pinyin starts hidden until
         * the app sets it.
         */
        public boolean isShowPinYin() {
            return showPinYin;
        }

        public void setHanzi(String hanzi) {
            this.hanzi = hanzi;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setMultitone(int multitone) {
            this.multitone = multitone;
        }

        public void setPinyin(String pinyin) {
            this.pinyin = pinyin;
        }

        public void setPinyinTitle(String pinyinTitle) {
            this.pinyinTitle = pinyinTitle;
        }

        /**
         * Changes the toggle for this one character only; the other characters in the block keep
         * their own setting.
         */
        public void setShowPinYin(boolean showPinYin) {
            this.showPinYin = showPinYin;
        }

        public void setTone(int tone) {
            this.tone = tone;
        }
    }
}
