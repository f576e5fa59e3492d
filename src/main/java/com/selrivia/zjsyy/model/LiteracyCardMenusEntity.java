/*
 * A menu group with its title, resource folder and list of card topics; each topic points back to
 * its group through parentId, not through a reference.
 */
package com.selrivia.zjsyy.model;

import java.io.Serializable;
import java.util.List;

/**
 * 识字卡片菜单分组（literacycard/menus 的一项）
 */
public class LiteracyCardMenusEntity implements Serializable {
    /**
     * 分组标题
     */
    public String title;
    /**
     * 分组资源目录
     */
    public String folder;
    /**
     * Null until set; the getter hands back this same list, so changes made through it affect the
     * group.
     */
    public List<LiteracyCardMenusContentEntity> list;

    public String getFolder() {
        return folder;
    }

    public List<LiteracyCardMenusContentEntity> getList() {
        return list;
    }

    public String getTitle() {
        return title;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public void setList(List<LiteracyCardMenusContentEntity> list) {
        this.list = list;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 分组里的一个卡片主题
     */
    public static class LiteracyCardMenusContentEntity implements Serializable {
        /**
         * 主题名，如 数量、颜色
         */
        public String title;
        /**
         * 所属分组，从 1 起，对应分组在列表中的位置 + 1
         */
        public int parentId;

        /**
         * Counts from 1, so the group at list index 0 has parentId 1; subtract 1 before indexing
         * the group list.
         */
        public int getParentId() {
            return parentId;
        }

        public String getTitle() {
            return title;
        }

        public void setParentId(int parentId) {
            this.parentId = parentId;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
