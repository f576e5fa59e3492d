/*
 * Shows a vertical list of after-class word groups for the textbook stored in UserDataManager.
 * onCreate binds the RecyclerView and then calls loadWordList, which requests the groups for that
 * textbook's grade and term. On a successful response it parses the data array, copies each
 * group's grade and term down onto its items and attaches a WordAfterClassAdapter.
 * openWordCardDetail hands one group's items to the card detail screen, and onDragBottom closes
 * this screen when passed false.
 */
package com.selrivia.zjsyy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.config.UserDataManager;
import app.util.ApiUrls;
import app.util.JsonUtils;
import app.util.ResponseCodes;
import com.blankj.utilcode.util.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selrivia.zjsyy.R;
import com.selrivia.zjsyy.adapter.WordAfterClassAdapter;
import com.selrivia.zjsyy.model.ChooseTextBookEntity;
import com.selrivia.zjsyy.model.WordAfterClassEntity;

import app.picker.CheckListener;
import app.picker.ErrorListener;

import java.util.ArrayList;
import java.util.List;

import zuo.biao.library.base.BaseActivity;

public class WordAfterClassActivity extends BaseActivity implements CheckListener {

    public RecyclerView recyclerView;
    private List<WordAfterClassEntity> words = new ArrayList<>();


    public static Intent newIntent(Context context, String title) {
        return new Intent(context, WordAfterClassActivity.class).putExtra("INTENT_TITLE", title);
    }

    /**
     * Copies each top-level entity's grade and term onto every item nested under it. Null or empty
     * content lists and item lists are skipped. Afterwards each item carries the grade and term
     * the detail screen needs to build its audio URL on its own.
     */
    public final void fillSemesterAndGrade(List<WordAfterClassEntity> wordAfterClassEntityList) {
        for (WordAfterClassEntity entity : wordAfterClassEntityList) {
            List<WordAfterClassEntity.WordAfterClassContentEntity> contentList = entity.getList();
            if (contentList == null || contentList.isEmpty()) {
                continue;
            }
            for (WordAfterClassEntity.WordAfterClassContentEntity content : contentList) {
                List<WordAfterClassEntity.WordAfterClassItemEntity> itemList = content.getItems();
                if (itemList == null || itemList.isEmpty()) {
                    continue;
                }
                for (WordAfterClassEntity.WordAfterClassItemEntity item : itemList) {
                    item.setGrade(entity.getGrade());
                    item.setTerm(entity.getTerm());
                }
            }
        }
    }


    /**
     * Only the group's items are passed on; they travel as a Serializable extra, so the item type
     * must stay serializable.
     */
    public void openWordCardDetail(WordAfterClassEntity.WordAfterClassContentEntity entity) {
        Intent intent = WordCardDetailActivity.newIntent(this, entity.getItems());
        startActivity(intent);
    }

    public void loadWordList() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // The layout manager is set before the request, so the list is ready to lay out whenever
        // the callback attaches an adapter.
        recyclerView.setLayoutManager(mLayoutManager);
        showLoading(R.string.loading);

        ChooseTextBookEntity entity = UserDataManager.getInstance().getTextBook();
        // When no textbook is stored, no request is made and no adapter is ever set.
        if (entity != null) {
            ApiUrls.getAfterClassWordList(0, entity.getGrade(),entity.getTerm(), new ErrorListener() {
                @Override
                public void onHttpResponse(int code, String content, Exception e) {
                    // Loading is hidden first on every response, so it clears even when the body
                    // is null, the status is not OK or parsing throws.
                    hideLoading();
                    try {
                        JSONObject jsonObject = JSON.parseObject(content);
                        if (jsonObject == null) {
                            return;
                        }
                        // Data is used only when status equals ResponseCodes.OK_CODE and success
                        // is true; otherwise any msg is shown as a toast. A field of an unexpected
                        // type makes the cast throw, which the catch below absorbs.
                        if ((Integer) jsonObject.get("status") != null
                                && ((Integer) jsonObject.get("status")).equals(ResponseCodes.OK_CODE)
                                && jsonObject.get("success") != null && (Boolean) jsonObject.get("success") == true) {
                            String data = jsonObject.getString("data");
                            if (!TextUtils.isEmpty(data)) {

                                List<WordAfterClassEntity> bookList = JsonUtils.parseList(data, WordAfterClassEntity.class);
                                if (bookList != null && !bookList.isEmpty()) {
                                    WordAfterClassAdapter adapter = new WordAfterClassAdapter(WordAfterClassActivity.this, bookList);
                                    // Item grade and term are filled in before setAdapter, so rows
                                    // and the screens they open see the values from the first
                                    // bind.
                                    fillSemesterAndGrade(bookList);
                                    recyclerView.setAdapter(adapter);
                                }
                            }

                        } else if (jsonObject.get("msg") != null) {
                            ToastUtils.showShort((String) jsonObject.get("msg"));
                        }
                    } catch (Exception e1) {
                        // Parse or cast failures are only printed; the list is left without an
                        // adapter.
                        e1.printStackTrace();
                    }
                }
            });
        }
    }

    public void initView() {
        initTitle();
        recyclerView = findView(R.id.recyclerview);
    }

    public void initEvent() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because findView looks up views inside it.
        setContentView(R.layout.word_after_class_activity, this);
        intent = getIntent();

        initView();
        loadWordList();
        initEvent();
    }

    /**
     * A true value is ignored; false finishes the activity.
     */
    @Override
    public void onDragBottom(boolean isChecked) {
        if (isChecked) {
            return;
        }
        finish();
    }

}
