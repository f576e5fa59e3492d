/*
 * Fetches the literacy card menu list from the server each time the view is built and shows it in
 * a vertical RecyclerView, or an empty layout when there is nothing to show. loadMenus reads the
 * JSON reply, checks its status and success fields, parses the data field into menuList, attaches
 * a LiteracyCardMenusAdapter and posts the list as a sticky EventBus event. A reply that fails the
 * check shows its msg as a toast, while a parse error or empty list shows the empty layout.
 */
package com.selrivia.zjsyy.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import app.config.UserDataManager;
import app.util.ResponseCodes;
import app.util.JsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import app.util.ApiUrls;
import app.picker.ErrorListener;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selrivia.zjsyy.R;
import com.selrivia.zjsyy.adapter.LiteracyCardMenusAdapter;
import com.selrivia.zjsyy.model.LiteracyCardMenusEntity;
import com.selrivia.zjsyy.model.User;

import org.greenrobot.eventbus.EventBus;

import com.blankj.utilcode.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import zuo.biao.library.base.BaseFragment;

/**
 * 识字卡片
 */

public class LiteracyFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Starts empty and is replaced by the parsed list on each accepted reply; that same object
     * goes to the adapter and onto EventBus.
     */
    public List<LiteracyCardMenusEntity> menuList = new ArrayList<>();
    public ConstraintLayout emptyLayout;
    public RecyclerView recyclerView;
    public LiteracyCardMenusAdapter adapter;

    public void loadMenus() {
        // The reply arrives in onHttpResponse, where result holds the body.
        ApiUrls.getLiteracyCardMenus(0, new ErrorListener() {
            @Override
            public void onHttpResponse(int httpCode, String result, Exception e) {
                //result 是返回的json 数据
                LogUtils.dTag("LiteracyFragment", "返回结果" + result);
                //服务端约束的返回结果
                try {
                    JSONObject jsonObject = JSON.parseObject(result);
                    if (jsonObject != null) {
                        // Accepted only when status is present and equals OK_CODE and success is
                        // true; status OK_CODE with success false goes to the msg toast. A status
                        // that is not an Integer throws here and lands in the catch.
                        if ((Integer) jsonObject.get("status") != null && ((Integer) jsonObject.get("status")).equals(ResponseCodes.OK_CODE) && jsonObject.get("success") != null && (Boolean) jsonObject.get("success")) {
                            String dataJson = jsonObject.getString("data");
                            //判空
                            if (StringUtils.isEmpty((CharSequence) dataJson)) {
                                return;
                            }

                            //解析json
                            menuList = JsonUtils.parseList(dataJson, LiteracyCardMenusEntity.class);
                            // A data value of an empty array gives an empty list and shows the
                            // empty layout; a null parse result does the same.
                            if (menuList != null && menuList.size() > 0) {
                                //隐藏空view
                                if (emptyLayout!= null) {
                                    // Visibility is switched only when the empty layout was found;
                                    // the list is still set up either way.
                                    emptyLayout.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                }
                                for (LiteracyCardMenusEntity vo : menuList) {
                                    for (LiteracyCardMenusEntity.LiteracyCardMenusContentEntity vp : vo.getList()) {

                                    }
                                }
                                //设置适配
                                adapter = new LiteracyCardMenusAdapter(getActivity(), menuList);
                                //列表
                                LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                                //设置方向
                                layoutManager.setOrientation(RecyclerView.VERTICAL);
                                //绑定
                                recyclerView.setLayoutManager(layoutManager);
                                // A new adapter and layout manager are made on every accepted
                                // reply, replacing any earlier ones.
                                recyclerView.setAdapter(adapter);

                                // Sends the whole parsed list out through EventBus after the
                                // adapter is set.
                                EventBus.getDefault().postSticky(menuList);
                            } else {
                                //没有数据的时候展现
                                if (emptyLayout!= null) {
                                    emptyLayout.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            // Failed replies show the server's msg; without one nothing visible
                            // changes, and a msg that is not a String throws into the catch.
                            if (jsonObject.get("msg") != null) {
                                ToastUtils.showShort((String) jsonObject.get("msg"));
                            }
                        }
                    }
                } catch (Exception e1) {
                    // A parse or cast error is printed and shows the empty layout, as no data does.
                    e1.printStackTrace();
                    if (emptyLayout!= null) {
                        emptyLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }


    public void initViews() {
        recyclerView = findView(R.id.recyclerview);
        // Both views must exist before loadMenus, whose reply updates them.
        emptyLayout = findView(R.id.empty_layout);
    }

    @Override
    public void onClick(View v) {
        User user = UserDataManager.getInstance().getUser();
        switch (v.getId()) {
            default:
                break;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.literacy_fragment);
        argument = getArguments();

        initViews();
        // The request starts every time the view is built; no earlier list is reused.
        loadMenus();
        initData();
        return view;
    }

    public void initData() {

    }

}
