/*
 * One menu group of poems with its title and entries; each entry carries the id used to fetch the
 * poem's detail, plus its title, author and grade.
 */
package com.selrivia.zjsyy.model;

import java.io.Serializable;
import java.util.List;

/**
 * 古诗菜单分组（poetry/menus 的一项）
 */
public class PoetryMenusEntity implements Serializable {
    /**
     * 分组标题
     */
    public String title;
    /**
     * The getter returns this same list, which is null until set.
     */
    public List<PoetryMenusContentEntity> list;

    public List<PoetryMenusContentEntity> getList() {
        return list;
    }

    public String getTitle() {
        return title;
    }

    public void setList(List<PoetryMenusContentEntity> list) {
        this.list = list;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 一首诗
     */
    public static class PoetryMenusContentEntity implements Serializable {
        /**
         * 古诗标识，poetry/item 的 id
         */
        public int id;
        public String title;
        /**
         * 作者
         */
        public String writter;
        /**
         * 年级 1-7
         */
        public int grade;

        /**
         * Returned unchanged, so a value outside 1 to 7 is passed on as is.
         */
        public int getGrade() {
            return grade;
        }

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getWritter() {
            return writter;
        }

        public void setGrade(int grade) {
            this.grade = grade;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setWritter(String writter) {
            this.writter = writter;
        }
    }
}
