/*
 * Loads the poetry menu list from the server when the view is created and shows it in a vertical
 * list, or an empty-state layout when the list comes back empty. onCreateView binds the two views
 * before initData() sends the request. Its callback parses the JSON reply, fills menus, creates
 * the adapter and posts the list as a sticky EventBus event for other subscribers.
 */
package com.selrivia.zjsyy.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.config.UserDataManager;
import app.util.ApiUrls;
import app.util.JsonUtils;
import app.util.ResponseCodes;
import com.blankj.utilcode.util.ToastUtils;

import com.blankj.utilcode.util.StringUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selrivia.zjsyy.R;
import com.selrivia.zjsyy.adapter.PoetryMenusAdapter;
import com.selrivia.zjsyy.model.PoetryMenusEntity;

import org.greenrobot.eventbus.EventBus;

import app.picker.ErrorListener;
import com.blankj.utilcode.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import zuo.biao.library.base.BaseFragment;

public class PoetryFragment extends BaseFragment implements View.OnClickListener {

    public RecyclerView recyclerView;

    public ConstraintLayout emptyLayout;
    public PoetryMenusAdapter adapter;

    /**
     * Holds whatever JsonUtils.parseList returns for the last successful reply, so it can become
     * null.
     */
    public List<PoetryMenusEntity> menus = new ArrayList<>();

    @Override
    public void initData() {
        // Requests the menus with the argument 0; the reply arrives in onHttpResponse as raw text.
        ApiUrls.getPoetryMenus(0, new ErrorListener() {
            @Override
            public void onHttpResponse(int requestCode, String rawData, Exception e) {
                LogUtils.vTag("LiteracyFragment", "返回结果" + rawData);
                try {
                    // A null result skips all handling; a parse exception is caught at the end.
                    JSONObject object = JSON.parseObject(rawData);
                    if (object != null) {
                        // status must be an Integer equal to ResponseCodes.OK_CODE and success
                        // must be true. A non-Integer status or non-Boolean success throws
                        // ClassCastException, which is caught below, so the screen does not
                        // change.
                        Integer code = (Integer) object.get("status");
                        if (code != null && code.equals(ResponseCodes.OK_CODE)
                                && object.get("success") != null && (Boolean) object.get("success")) {
                            String menuData = object.getString("data");
                            // An empty data string changes neither the visibility nor the adapter.
                            if (!StringUtils.isEmpty(menuData)) {
                                menus = JsonUtils.parseList(menuData, PoetryMenusEntity.class);
                                if (menus != null && menus.size() > 0) {
                                    // Visibility is switched only when emptyLayout was found in
                                    // initView().
                                    if (emptyLayout != null) {
                                        emptyLayout.setVisibility(View.GONE);
                                        recyclerView.setVisibility(View.VISIBLE);
                                    }
                                    List<PoetryMenusEntity.PoetryMenusContentEntity> list;
                                    for (PoetryMenusEntity menu : menus) {
                                        list = menu.getList();
                                        for (PoetryMenusEntity.PoetryMenusContentEntity content : list) {

                                        }
                                    }
                                    // A new adapter and layout manager are attached on every
                                    // successful load.
                                    adapter = new PoetryMenusAdapter(getActivity(), menus);
                                    LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                                    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                                    recyclerView.setLayoutManager(layoutManager);
                                    recyclerView.setAdapter(adapter);
                                    // Sticky, so subscribers that register later still receive the
                                    // latest list.
                                    EventBus.getDefault().postSticky(menus);
                                } else {
                                    if (emptyLayout != null) {
                                        emptyLayout.setVisibility(View.VISIBLE);
                                        recyclerView.setVisibility(View.GONE);
                                    }
                                }
                            }
                        } else {
                            // On a failed status, the server's msg is shown as a short toast when
                            // present.
                            if (object.get("msg") != null) {
                                ToastUtils.showShort((String) object.get("msg"));
                            }
                        }
                    }
                } catch (Exception e1) {
                    // Every error is logged and swallowed, and the views stay as they were.
                    e1.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        UserDataManager.getInstance().getUser();
        v.getId();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        setContentView(R.layout.poetry_fragment);

        argument = getArguments();

        // initView() must run first, because the callback in initData() uses recyclerView and
        // emptyLayout.
        initView();

        initData();

        initEvent();
        return view;
    }

    @Override
    public void initView() {
        recyclerView = findView(R.id.recyclerview);
        emptyLayout = findView(R.id.empty_layout);
    }

    @Override
    public void initEvent() {

    }
}
