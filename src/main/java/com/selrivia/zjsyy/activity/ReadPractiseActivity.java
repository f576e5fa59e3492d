/*
 * Runs the read-aloud practice screen: it requests a word list from the server, parses the JSON
 * reply and shows the words in a vertical RecyclerView. Tapping a row opens
 * LiteracyCardDetailActivity for that word's id. A right-to-left drag raises userId by one, and a
 * drag the other way closes the screen. createIntent builds the intent that carries the user id
 * and title extras.
 */
package com.selrivia.zjsyy.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ApiUrls;
import app.util.JsonUtils;
import app.util.ResponseCodes;
import com.blankj.utilcode.util.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selrivia.zjsyy.R;
import com.selrivia.zjsyy.adapter.PractiseFinalsAdapter;
import com.selrivia.zjsyy.model.WordListEntity;

import app.picker.CheckListener;
import app.picker.ErrorListener;
import com.blankj.utilcode.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import zuo.biao.library.base.BaseActivity;

/**
 * 朗读练习页面
 */
public class ReadPractiseActivity extends BaseActivity implements CheckListener {

    public RecyclerView recyclerView;
    public PractiseFinalsAdapter adapter;
    public List<WordListEntity> wordList = new ArrayList<>();
    /**
     * Holds the id of the word tapped last, which is passed to the detail screen.
     */
    public int wordId;
    public long userId = 0L;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.read_practise_activity, this);

        intent = getIntent();
        // Stays 0 when the extra is missing; onDragBottom(true) raises it by one.
        userId = intent.getLongExtra("INTENT_USER_ID", userId);

        initView();
        initRecyclerView();
        initData();
    }

    public void initView() {
        initTitle();
        recyclerView = findView(R.id.recyclerview_l);
    }

    public void initRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // The layout manager is set before the request starts, so the adapter can be attached as
        // soon as data arrives.
        loadWordList();
    }

    public final void loadWordList() {
        ApiUrls.getWordList(0, new ErrorListener() {
            @Override
            public void onHttpResponse(int what, String error, Exception e) {
                LogUtils.vTag("ReadPractiseActivity", "返回结果" + error);
                // The loading indicator is hidden before parsing, so it ends whatever the reply
                // contains.
                hideLoading();
                try {
                    JSONObject jsonObject = JSON.parseObject(error);
                    if (jsonObject != null) {
                        Integer code = (Integer) jsonObject.get("status");
                        // The list is shown only when status equals OK_CODE and success is true;
                        // for example, a reply with success false and msg "x" only shows the toast
                        // "x".
                        if (code != null && code.equals(ResponseCodes.OK_CODE)
                                && jsonObject.get("success") != null && (Boolean) jsonObject.get("success")) {
                            wordList.clear();
                            // The field is replaced, not filled, so a null or empty parse result
                            // leaves the previous adapter, if any, in place.
                            wordList = JsonUtils.parseList(jsonObject.getString("data"), WordListEntity.class);
                            if (wordList != null && wordList.size() > 0) {
                                adapter = new PractiseFinalsAdapter(context, R.layout.item_read_practise_left, wordList);
                                adapter.setNewData(wordList);
                                recyclerView.setAdapter(adapter);
                                adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                        // The position is checked against the adapter's data
                                        // before the entity is read.
                                        if (adapter.getData().size() > position) {
                                            WordListEntity entity = (WordListEntity) adapter.getData().get(position);
                                            wordId = entity.getId();
                                            // The detail screen receives the fixed value 1L and
                                            // the tapped word's id.
                                            startActivity(LiteracyCardDetailActivity.createIntent(context, 1L, wordId));
                                        }
                                    }
                                });
                            }
                        } else if (jsonObject.get("msg") != null) {
                            ToastUtils.showShort((String) jsonObject.get("msg"));
                        }
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });
    }

    public void initData() {

    }

    @Override
    public void onDragBottom(boolean rightToLeft) {
        // For example, with userId 0, a right-to-left drag sets it to 1, and a drag the other way
        // finishes the activity.
        if(rightToLeft) {
            setUserId(userId+1);
        }
        else {
            finish();
        }
    }

    /**启动这个Activity的Intent
     */
    public static Intent createIntent(Context context, long userId, String name) {
        return new Intent(context, ReadPractiseActivity.class)
                .putExtra("INTENT_USER_ID", userId)
                .putExtra("INTENT_TITLE", name);
    }


    public final void setUserId(long userId) {
        this.userId = userId;
    }

}
