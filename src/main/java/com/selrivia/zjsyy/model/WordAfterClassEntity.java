/*
 * Models the after-class word lists in three nested levels: a unit with grade, term and title
 * holds lessons, and each lesson holds word cards. Each card also has its own grade and term,
 * matching its unit's, so a card passed on alone still carries them. Nothing in these classes
 * copies the values down; whatever fills the unit must set them on every card. All three levels
 * are Serializable, so a whole unit or a single card can be serialised.
 */
package com.selrivia.zjsyy.model;

import java.io.Serializable;
import java.util.List;

/**
 * 课后单词的一个单元（afterclassword/list 的一项）
 */
public class WordAfterClassEntity implements Serializable {
    public String title;
    public int grade;
    public int term;
    /**
     * Null until set; nothing here replaces a missing list with an empty one, so callers iterating
     * it must check for null.
     */
    public List<WordAfterClassContentEntity> list;

    public int getGrade() {
        return grade;
    }

    public List<WordAfterClassContentEntity> getList() {
        return list;
    }

    public int getTerm() {
        return term;
    }

    public String getTitle() {
        return title;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public void setList(List<WordAfterClassContentEntity> list) {
        this.list = list;
    }

    public void setTerm(int term) {
        this.term = term;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 单元里的一课
     */
    public static class WordAfterClassContentEntity implements Serializable {
        public String title;
        /**
         * Null until set, like the unit's list.
         */
        public List<WordAfterClassItemEntity> items;

        public List<WordAfterClassItemEntity> getItems() {
            return items;
        }

        public String getTitle() {
            return title;
        }

        public void setItems(List<WordAfterClassItemEntity> items) {
            this.items = items;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * 一个单词卡片。Passed in an Intent, so it is Serializable.
     */
    public static class WordAfterClassItemEntity implements Serializable {
        /**
         * The word text shown on the card.
         */
        public String word;
        /**
         * 音标
         */
        public String phonetic;
        /**
         * 释义
         */
        public String explain;
        /**
         * 课本所在页
         */
        public int page;
        /**
         * 学习要求
         */
        public String require;
        /**
         * 见 ApiUrls.getAfterClassWordUrl
         */
        public String audioFileName;
        /**
         * 由所属单元填入
         */
        public int grade;
        /**
         * Like grade, this starts at 0 and holds the unit's term only after the filler copies it
         * down.
         */
        public int term;

        public String getAudioFileName() {
            return audioFileName;
        }

        public String getExplain() {
            return explain;
        }

        public int getGrade() {
            return grade;
        }

        public int getPage() {
            return page;
        }

        public String getPhonetic() {
            return phonetic;
        }

        public String getRequire() {
            return require;
        }

        public int getTerm() {
            return term;
        }

        public String getWord() {
            return word;
        }

        public void setAudioFileName(String audioFileName) {
            this.audioFileName = audioFileName;
        }

        public void setExplain(String explain) {
            this.explain = explain;
        }

        public void setGrade(int grade) {
            this.grade = grade;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public void setPhonetic(String phonetic) {
            this.phonetic = phonetic;
        }

        public void setRequire(String require) {
            this.require = require;
        }

        public void setTerm(int term) {
            this.term = term;
        }

        public void setWord(String word) {
            this.word = word;
        }
    }
}
