/*
 * Describes one textbook series, its volumes and the volume picked from them. The grade, term and
 * grade-term getters all read the picked volume and fall back to -1 or an empty string while none
 * is set. The flag getters turn the 0/1 fields into booleans.
 */
package com.selrivia.zjsyy.model;

import java.io.Serializable;
import java.util.List;

import app.util.ApiUrls;

/**
 * 教材（teachingmaterial/list 的一项）及所选的年级册次。
 * ChooseGradeFragment fills it by hand from the JSON; UserDataManager stores it with Gson.
 */
public class ChooseTextBookEntity implements Serializable {
    /**
     * 教材标识
     */
    public int id;
    /**
     * 教材名称，如 人教版
     */
    public String name;
    /**
     * 是否有课后单词、名师讲解、课本朗读，1 有
     */
    public int afterClassWord;
    public int lecture;
    public int textbookReading;
    /**
     * 该教材的各册
     */
    public List<TextBook> list;
    /**
     * 选中的一册
     */
    public TextBook textBook;

    /**
     * -1 when no volume is chosen: ApiUrls then leaves the parameter out.
     */
    public int getGrade() {
        return textBook == null ? -1 : textBook.grade;
    }

    /**
     * 如 三年级下册
     */
    public String getGradeTermInfo() {
        return textBook == null ? "" : textBook.toString();
    }

    public int getTeachingMaterialId() {
        return id;
    }

    /**
     * Same fallback as getGrade: -1 until a volume is chosen.
     */
    public int getTerm() {
        return textBook == null ? -1 : textBook.term;
    }

    /**
     * True only for exactly 1; the lecture and reading flags follow the same rule.
     */
    public boolean isAfterClassWordExit() {
        return afterClassWord == 1;
    }

    public boolean isLectureExit() {
        return lecture == 1;
    }

    /**
     * 人教版
     */
    public boolean isPEP() {
        // A null name is not PEP; a name matches when it contains 人教 anywhere.
        return name != null && name.contains("人教");
    }

    public boolean isTextbookReadingExit() {
        return textbookReading == 1;
    }

    /**
     * Shown by the textbook wheel.
     */
    @Override
    public String toString() {
        return name == null ? "" : name;
    }

    /**
     * 一册课本
     */
    public static class TextBook implements Serializable {
        /**
         * Indexed by grade; position 0 is never read, because toString uses these names only for
         * grades 1 to 6.
         */
        public static final String[] GRADE_NAMES = {"", "一", "二", "三", "四", "五", "六"};

        public int id;
        /**
         * 所属教材标识
         */
        public int teachingMaterialId;
        /**
         * 封面图片文件名
         */
        public String imageFileName;
        /**
         * 年级 1-6，学期 1 上册 2 下册
         */
        public int grade;
        public int term;

        public String getImageUrl() {
            // Replaces each occurrence of api in ApiUrls.baseUrl with Attachment, then appends the
            // folder and file name; a null imageFileName ends up as the text null.
            return ApiUrls.baseUrl.replace("api", "Attachment") + "teaching-material/" + imageFileName;
        }

        /**
         * Shown by the grade wheel, e.g. grade 3, term 2 gives 三年级下册.
         */
        @Override
        public String toString() {
            // Grades outside 1 to 6 print as digits, e.g. grade 7, term 1 gives 7年级上册; any term
            // other than 2, including 0, gives 上册.
            String gradeName = grade > 0 && grade < GRADE_NAMES.length ? GRADE_NAMES[grade] : String.valueOf(grade);
            return gradeName + "年级" + (term == 2 ? "下册" : "上册");
        }
    }
}
