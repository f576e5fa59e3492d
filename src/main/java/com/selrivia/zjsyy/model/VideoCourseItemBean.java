/*
 * Holds one video course entry: a number, a title and the video's file name, all kept as strings.
 * Because no is text, comparing entries by it works character by character, so "10" sorts before
 * "2".
 */
package com.selrivia.zjsyy.model;

import java.io.Serializable;

/**
 * 视频课程条目（course/list、practise/list 的一项）
 */
public class VideoCourseItemBean implements Serializable {
    /**
     * 序号
     */
    public String no;
    /**
     * 标题
     */
    public String name;
    /**
     * 视频文件名
     */
    public String fileName;

    public String getFileName() {
        return fileName;
    }

    public String getName() {
        return name;
    }

    public String getNo() {
        return no;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNo(String no) {
        this.no = no;
    }
}
