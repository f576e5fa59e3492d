/*
 * Loads the written-characters table for the user's chosen textbook and shows it in a vertical
 * list, or shows an empty layout when the server returns no items. onCreateView registers with
 * EventBus, finds the views, starts the request, then creates the audio player. The response
 * callback parses the JSON, applies the stored pinyin setting to every character item, builds the
 * adapter and posts the list as a sticky event. Sticky SwitchBean events later flip the pinyin
 * flag on the same item objects and refresh the adapter, and onDestroyView releases the player and
 * unregisters.
 */
package com.selrivia.zjsyy.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;

import app.config.UserDataManager;
import app.media.Logger;
import app.media.MediaPlayerWrapper;
import app.media.PlayerController;
import app.bean.SwitchBean;
import app.util.ApiUrls;
import app.util.JsonUtils;
import app.util.ResponseCodes;
import com.blankj.utilcode.util.ToastUtils;
import app.picker.ErrorListener;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selrivia.zjsyy.R;
import com.selrivia.zjsyy.adapter.WriteTableAdapter;
import com.selrivia.zjsyy.model.ChooseTextBookEntity;
import com.selrivia.zjsyy.model.WriteTableEntity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import zuo.biao.library.base.BaseFragment;

/**
 * 书写生字表 fragment
 */
public class WriteTableFragment extends BaseFragment {


    /**
     * Stores the given type under the key "TYPE" in the arguments bundle, which onCreateView reads
     * back through getArguments().
     */
    public static WriteTableFragment newInstance(int type) {
        WriteTableFragment fragment = new WriteTableFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("TYPE", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    private RecyclerView recyclerView;
    private WriteTableAdapter adapter;
    /**
     * Starts as an empty list rather than null, so updatePinYin can run before any data arrives; a
     * successful load replaces it with the parsed list, which may itself be null.
     */
    private List<WriteTableEntity> entities = new ArrayList<>();
    private ConstraintLayout emptyLayout;
    private PlayerController player;

    public void initEvent() {

    }

    // 加载生字表数据
    public void initData() {
        // With no textbook selected, no request is made, no loading indicator appears, and both
        // views keep the visibility set in the layout.
        ChooseTextBookEntity textBook = UserDataManager.getInstance().getTextBook();
        if (textBook != null) {
            showLoading(R.string.loading);
            ApiUrls.getWriteTextbooks(0, textBook.getGrade(), textBook.getTerm(), new ErrorListener() {
                @Override
                public void onHttpResponse(int code, String json, Exception e) {
                    // Hiding the loader first closes it on every path, including parse failures
                    // that the catch below swallows.
                    WriteTableFragment.this.hideLoading();
                    try {
                        JSONObject jsonObject = JSON.parseObject(json);
                        if (jsonObject != null) {
                            // Success needs three things: a status equal to OK_CODE, and a success
                            // flag that is true. If status is not an Integer, the cast throws and
                            // the catch leaves the screen unchanged. The msg toast only appears
                            // when this test fails. When data is empty, neither the list nor the
                            // empty layout is toggled.
                            if (jsonObject.get("status") != null
                                    && ((Integer) jsonObject.get("status")).equals(ResponseCodes.OK_CODE)
                                    && jsonObject.get("success") != null && (boolean) jsonObject.get("success")) {
                                if (!StringUtils.isEmpty(jsonObject.getString("data"))) {
                                    List<WriteTableEntity> list = JsonUtils.parseList(jsonObject.getString("data"),
                                            WriteTableEntity.class);
                                    entities = list;
                                    if (entities != null && entities.size() > 0) {
                                        if (emptyLayout != null) {
                                            emptyLayout.setVisibility(View.GONE);
                                            recyclerView.setVisibility(View.VISIBLE);
                                        }
                                        // 设置拼音开关状态
                                        for (WriteTableEntity entity : entities) {
                                            for (WriteTableEntity.WriteTableContentEntity content : entity.getList()) {
                                                // SPUtils.getBoolean with no default returns false
                                                // for a key that was never saved, so pinyin stays
                                                // hidden until the setting has been stored as true.
                                                content.setShowPinYin(SPUtils.getInstance().getBoolean("LITERACY_TABLE_PINYIN_STATUS"));
                                            }
                                        }
                                        // The adapter is built from the same entity objects that
                                        // updatePinYin later changes, so a notifyDataSetChanged
                                        // call is enough to show a toggle.
                                        adapter = new WriteTableAdapter(getActivity(), entities);
                                        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                                        layoutManager.setOrientation(RecyclerView.VERTICAL);
                                        recyclerView.setLayoutManager(layoutManager);
                                        recyclerView.setAdapter(adapter);
                                        // A sticky post keeps this list as the latest List event
                                        // on the bus, so subscribers that register after this
                                        // moment still receive it.
                                        EventBus.getDefault().postSticky(entities);
                                    } else {
                                        if (emptyLayout != null) {
                                            emptyLayout.setVisibility(View.VISIBLE);
                                            recyclerView.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            } else if (jsonObject.get("msg") != null) {
                                ToastUtils.showShort(((String) jsonObject.get("msg")));
                            }
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }


                }

            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // initView() must run before initData(), because the load callback fills recyclerView and
        // emptyLayout.
        setContentView(R.layout.new_words_after_class_fragment);
        argument = getArguments();
        if (argument != null) {
            argument.getInt("TYPE");
        }
        EventBus.getDefault().register(this);
        initView();
        initData();
        initEvent();
        initPlayer();
        return view;
    }

    // 初始化视图
    public void initView() {
        recyclerView = (RecyclerView) findView(R.id.recyclerview);
        emptyLayout = (ConstraintLayout) findView(R.id.empty_layout);
    }

    private void initPlayer() {
        MediaPlayerWrapper playerWrapper = new MediaPlayerWrapper(context);
        playerWrapper.setLogger(new Logger() {

            @Override
            public int hashCode() {
                return super.hashCode();
            }
        });
        player = playerWrapper;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (recyclerView != null) {
            context.hideKeyboard();
            boolean isCfg = context.isChangingConfigurations();
            // The player is released unless the view is being destroyed for a configuration change
            // while audio is playing. For example, rotating during playback keeps it, and closing
            // the screen releases it. This only happens when initView has set recyclerView.
            if (!isCfg || !player.isPlaying()) {
                player.release();
            }
        }
        // Pairs with the register call in onCreateView, so each created view registers exactly
        // once.
        EventBus.getDefault().unregister(this);
    }

    // 接收拼音显示开关事件
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(SwitchBean event) {
        if (event != null) {
            updatePinYin(event.isEnabled());
        }
    }
    /**
     * Sets the flag on every character item in every group, then refreshes the whole list, since
     * any row may have changed.
     */
    private void updatePinYin(boolean isEnabled) {
        if (entities != null) {
            for (WriteTableEntity entity : entities) {
                for (WriteTableEntity.WriteTableContentEntity content : entity.getList()) {
                    content.setShowPinYin(isEnabled);
                }
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
