/*
 * Lists the lecture pages for the textbook stored in UserDataManager and opens the chosen page in
 * TeacherReadTextActivity. onCreate binds the RecyclerView. loadDirectory then requests the list
 * by teaching material id, grade and term, and on a successful reply it builds the adapter and
 * copies the pages into pages. A tap sends the tapped page together with the whole pages list to
 * the next screen. With no stored textbook, no request is made and the list stays empty.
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

import app.picker.CheckListener;
import app.picker.ErrorListener;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selrivia.zjsyy.R;
import com.selrivia.zjsyy.adapter.TeacherExplanationAdapter;
import com.selrivia.zjsyy.model.ChooseTextBookEntity;
import com.selrivia.zjsyy.model.ReadTextDirectoryEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import zuo.biao.library.base.BaseActivity;

public class TeacherExplanationActivity extends BaseActivity implements CheckListener {

    public RecyclerView recyclerView;

    /**
     * Only INTENT_TITLE is set, and onCreate reads no extras of its own.
     */
    public static Intent createIntent(Context context, String title) {
        Intent intent = new Intent(context, TeacherExplanationActivity.class);
        intent.putExtra("INTENT_TITLE", title);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_explanation_activity, this);
        intent = getIntent();

        // initViews must come first, because loadDirectory sets the layout manager on
        // recyclerView.
        initViews();
        loadDirectory();
        initEvents();
    }

    public void loadDirectory() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        ChooseTextBookEntity entity = UserDataManager.getInstance().getTextBook();
        if (entity != null) {
            showLoading(R.string.loading);
            ApiUrls.getLectureList(0, entity.getTeachingMaterialId(),
                    entity.getGrade(), entity.getTerm(), new ErrorListener() {
                        @Override
                        public void onHttpResponse(int id, String response, Exception exception) {
                            // The loading view is hidden before any parsing, so it also ends when
                            // the reply is empty, rejected or throws.
                            hideLoading();
                            try {
                                JSONObject jsonObject = JSON.parseObject(response);
                                if (jsonObject == null) {
                                    return;
                                }
                                // Success needs both status equal to OK_CODE and success true. A
                                // status that is not an Integer throws ClassCastException, and the
                                // catch below only prints it.
                                if (jsonObject.get("status") != null && ((Integer) jsonObject.get("status")).equals(ResponseCodes.OK_CODE)
                                        && jsonObject.get("success") != null && ((boolean) jsonObject.get("success"))) {
                                    String dataString = jsonObject.getString("data");
                                    if (!TextUtils.isEmpty(dataString)) {
                                        List<ReadTextDirectoryEntity.PageEntity> contents = JsonUtils.parseList(
                                                dataString, ReadTextDirectoryEntity.PageEntity.class);
                                        // An empty or unparsable data list leaves the screen
                                        // without an adapter and shows no message.
                                        if (contents == null || contents.isEmpty()) {
                                            return;
                                        }
                                        TeacherExplanationAdapter adapter = new TeacherExplanationAdapter(contents);
                                        // The tapped item is read from the adapter's own data,
                                        // which holds the same contents that are copied into
                                        // pages.
                                        adapter.setOnItemClickListener((adapter1, view, position) -> {
                                            List<?> data = adapter1.getData();
                                            if (data == null || data.isEmpty()) {
                                                return;
                                            } else {
                                                openReadText((ReadTextDirectoryEntity.PageEntity) data.get(position));
                                            }
                                        });
                                        // Copied before the adapter is set, so pages is full
                                        // before any tap can reach openReadText.
                                        TeacherExplanationActivity.this.setPages(contents);
                                        recyclerView.setAdapter(adapter);
                                    }
                                } else {
                                    // A rejected reply shows the server's msg only when one is
                                    // present, and otherwise stays silent.
                                    if (jsonObject.get("msg") != null) {
                                        ToastUtils.showShort((String) jsonObject.get("msg"));
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    public void initViews() {
        initTitle();
        recyclerView = findView(R.id.recyclerview);
    }

    /**
     * Holds its own copy of the loaded pages, and openReadText sends the whole list.
     */
    public List<ReadTextDirectoryEntity.PageEntity> pages = new ArrayList<>();

    /**
     * Clears before adding, so a second load replaces the pages rather than appending duplicates.
     */
    public final void setPages(List<ReadTextDirectoryEntity.PageEntity> pages) {
        this.pages.clear();
        this.pages.addAll(pages);
    }

    public void openReadText(ReadTextDirectoryEntity.PageEntity page) {
        Intent intent = TeacherReadTextActivity.newIntent(this);
        intent.putExtra("TEACHER_CHOSED_SECTION", page);
        // The cast is needed to select the Serializable overload of putExtra. ArrayList implements
        // Serializable.
        intent.putExtra("ALL_PAGES", (Serializable)pages);
        startActivity(intent);
    }

    /**
     * A right-to-left drag keeps the screen open. A left-to-right one closes it.
     */
    @Override
    public void onDragBottom(boolean rightToLeft) {
        if (rightToLeft) {
            return;
        }
        finish();
    }

    public void initEvents() {

    }
}
