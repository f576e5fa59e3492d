/*
 * A poem's detail: title, dynasty, author and text, each with two pinyin forms, plus notes,
 * translation and audio file name. Every accessor stores or returns its field unchanged. Splitting
 * the pinyin strings and the <br> lines is left to the caller.
 */
package com.selrivia.zjsyy.model;

import java.io.Serializable;

/**
 * 古诗详情（poetry/item?id= 的 data）。
 * *Pinyin 为逗号分隔的带声调数字拼音，*PinyinTitle 为空格分隔的带声调符号拼音，诗句以 <br> 分行。
 */
public class PoetryItemBean implements Serializable {
    /**
     * Fields come in threes, e.g. title, titlePinyin and titlePinyinTitle; age, writter and
     * content follow the same pattern.
     */
    public String title;
    public String titlePinyin;
    public String titlePinyinTitle;
    /**
     * 朝代
     */
    public String age;
    public String agePinyin;
    public String agePinyinTitle;
    /**
     * 作者
     */
    public String writter;
    public String writterPinyin;
    public String writterPinyinTitle;
    /**
     * Keeps its <br> markers, so a caller that shows it as plain text must split on them.
     */
    public String content;
    public String contentPinyin;
    public String contentPinyinTitle;
    /**
     * 注释
     */
    public String explain;
    /**
     * 译文
     */
    public String translate;
    /**
     * 音频文件名，见 ApiUrls.getPoetryReadUrl
     */
    public String fileName;

    public String getAge() {
        return age;
    }

    public String getAgePinyin() {
        return agePinyin;
    }

    public String getAgePinyinTitle() {
        return agePinyinTitle;
    }

    public String getContent() {
        return content;
    }

    public String getContentPinyin() {
        return contentPinyin;
    }

    public String getContentPinyinTitle() {
        return contentPinyinTitle;
    }

    public String getExplain() {
        return explain;
    }

    /**
     * Returns only the stored file name; no path or URL is added.
     */
    public String getFileName() {
        return fileName;
    }

    public String getTitle() {
        return title;
    }

    public String getTitlePinyin() {
        return titlePinyin;
    }

    public String getTitlePinyinTitle() {
        return titlePinyinTitle;
    }

    public String getTranslate() {
        return translate;
    }

    public String getWritter() {
        return writter;
    }

    public String getWritterPinyin() {
        return writterPinyin;
    }

    public String getWritterPinyinTitle() {
        return writterPinyinTitle;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setAgePinyin(String agePinyin) {
        this.agePinyin = agePinyin;
    }

    public void setAgePinyinTitle(String agePinyinTitle) {
        this.agePinyinTitle = agePinyinTitle;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentPinyin(String contentPinyin) {
        this.contentPinyin = contentPinyin;
    }

    public void setContentPinyinTitle(String contentPinyinTitle) {
        this.contentPinyinTitle = contentPinyinTitle;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitlePinyin(String titlePinyin) {
        this.titlePinyin = titlePinyin;
    }

    public void setTitlePinyinTitle(String titlePinyinTitle) {
        this.titlePinyinTitle = titlePinyinTitle;
    }

    public void setTranslate(String translate) {
        this.translate = translate;
    }

    public void setWritter(String writter) {
        this.writter = writter;
    }

    public void setWritterPinyin(String writterPinyin) {
        this.writterPinyin = writterPinyin;
    }

    public void setWritterPinyinTitle(String writterPinyinTitle) {
        this.writterPinyinTitle = writterPinyinTitle;
    }
}
