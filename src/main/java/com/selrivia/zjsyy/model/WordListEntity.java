/*
 * Holds one literacy practice unit, an id and a title. The id names the unit when its cards are
 * opened, and a unit that was never filled reads as id 0 with a null title.
 */
package com.selrivia.zjsyy.model;

import java.io.Serializable;

/**
 * 识字练习单元（word/list 的一项）
 */
public class WordListEntity implements Serializable {
    /**
     * 单元标识，打开识字卡片时作 wordId
     */
    public int id;
    public String title;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
