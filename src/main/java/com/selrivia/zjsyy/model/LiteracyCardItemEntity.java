/*
 * Holds one card's text and example sentence plus the bare file names of its picture and audio.
 * The accessors store and return values unchanged, so callers build the URLs from those names.
 */
package com.selrivia.zjsyy.model;

import java.io.Serializable;

/**
 * 识字卡片（word/list?wordId= 的一项）
 */
public class LiteracyCardItemEntity implements Serializable {
    /**
     * 卡片上的字词
     */
    public String label;
    /**
     * 图片文件名，见 ApiUrls.getWordImageUrl
     */
    public String imageFileName;
    /**
     * 例句
     */
    public String explain;
    /**
     * 读音文件名，见 ApiUrls.getWordAudioUrl
     */
    public String audioFileName;

    /**
     * Returns the bare file name, or null until it is set; no path or URL is added here.
     */
    public String getAudioFileName() {
        return audioFileName;
    }

    public String getExplain() {
        return explain;
    }

    public String getImageFileName() {
        return imageFileName;
    }

    public String getLabel() {
        return label;
    }

    public void setAudioFileName(String audioFileName) {
        this.audioFileName = audioFileName;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public void setImageFileName(String imageFileName) {
        this.imageFileName = imageFileName;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
