/*
 * One lesson of the textbook reading directory and its pages. Each page names its lesson through
 * textbookReadingId and its textbook through teachingMaterialId, so pages are tied to their
 * parents by ids, not references. The same page type also serves the lecture list.
 */
package com.selrivia.zjsyy.model;

import java.io.Serializable;
import java.util.List;

/**
 * 课本朗读目录的一课（textbookreading/menus 的一项）。
 * Passed in an Intent, so it and its pages are Serializable.
 */
public class ReadTextDirectoryEntity implements Serializable {
    /**
     * 课文标识，页的 textbookReadingId 指向它
     */
    public int id;
    public String title;
    public int grade;
    public int term;
    /**
     * 这一课的各页
     */
    public List<PageEntity> list;

    public int getGrade() {
        return grade;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns the stored list itself; each page's textbookReadingId is expected to equal this
     * lesson's id.
     */
    public List<PageEntity> getList() {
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

    public void setId(int id) {
        this.id = id;
    }

    public void setList(List<PageEntity> list) {
        this.list = list;
    }

    public void setTerm(int term) {
        this.term = term;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 一页课文（也是 lecture/list 的一项）
     */
    public static class PageEntity implements Serializable {
        /**
         * The page's own id, distinct from textbookReadingId, which holds the lesson's id.
         */
        public int id;
        /**
         * 所属课文标识
         */
        public int textbookReadingId;
        /**
         * 所属教材标识
         */
        public int teachingMaterialId;
        public String title;
        public int grade;
        public int term;
        /**
         * 图片文件名，名师讲解可为逗号分隔的多张
         */
        public String imageFileName;
        public String audioFileName;
        /**
         * 译文，字面的 \n 分行
         */
        public String translate;

        public String getAudioFileName() {
            return audioFileName;
        }

        public int getGrade() {
            return grade;
        }

        public int getId() {
            return id;
        }

        public String getImageFileName() {
            return imageFileName;
        }

        public int getTeachingMaterialId() {
            return teachingMaterialId;
        }

        public int getTerm() {
            return term;
        }

        /**
         * Matches the id of the ReadTextDirectoryEntity this page belongs to.
         */
        public int getTextbookReadingId() {
            return textbookReadingId;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Returns the text with its literal backslash-n pairs, which are two characters rather
         * than newline characters, so the caller must replace them to break lines.
         */
        public String getTranslate() {
            return translate;
        }

        public void setAudioFileName(String audioFileName) {
            this.audioFileName = audioFileName;
        }

        public void setGrade(int grade) {
            this.grade = grade;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setImageFileName(String imageFileName) {
            this.imageFileName = imageFileName;
        }

        public void setTeachingMaterialId(int teachingMaterialId) {
            this.teachingMaterialId = teachingMaterialId;
        }

        public void setTerm(int term) {
            this.term = term;
        }

        public void setTextbookReadingId(int textbookReadingId) {
            this.textbookReadingId = textbookReadingId;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTranslate(String translate) {
            this.translate = translate;
        }
    }
}
