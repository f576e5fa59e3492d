/*
 * Lists the phonics videos and tells the player pane which one to play. On creation it registers
 * with EventBus, builds the 27 built-in letter videos, then asks the server for practice videos
 * and appends them. Only after that reply does refreshData build the adapter and post the whole
 * list as a sticky VideoCoursePlaylist with index 100, which the player pane stores without
 * playing. A row tap posts the list again with that row's index, but rows after the first need a
 * logged-in user whose membership is not INVALID. Incoming IndexBean events move the highlighted
 * row, and ToggleHolder events redraw the rows.
 */
package com.selrivia.zjsyy.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import app.config.UserDataManager;
import app.bean.IndexBean;
import app.bean.ToggleHolder;
import app.bean.VideoCoursePlaylist;
import app.util.ApiUrls;
import app.util.JsonUtils;
import app.util.ResponseCodes;
import com.blankj.utilcode.util.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selrivia.zjsyy.R;
import com.selrivia.zjsyy.activity.LoginActivity;
import com.selrivia.zjsyy.activity.RechargeActivity;
import com.selrivia.zjsyy.adapter.VideoCourseListAdapter;
import com.selrivia.zjsyy.model.User;
import com.selrivia.zjsyy.model.VideoCourseItemBean;
import com.selrivia.zjsyy.view.dialog.MemberOutDateDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.picker.ErrorListener;
import com.blankj.utilcode.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import zuo.biao.library.base.BaseFragment;

public class EngPhonicsVideoCourseListFragment extends BaseFragment {
    public RecyclerView recyclerView;
    public VideoCourseListAdapter adapter;
    public List<VideoCourseItemBean> courseList;
    /**
     * Items from the last successful server reply, renumbered from 28; the same objects are
     * appended to courseList.
     */
    public List<VideoCourseItemBean> serverCourses;

    public static EngPhonicsVideoCourseListFragment newInstance() {
        EngPhonicsVideoCourseListFragment fragment = new EngPhonicsVideoCourseListFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.video_course_list_fragment);
        // bindViews registers before initRecyclerView starts the load, so sticky events can arrive
        // while adapter is still null.
        bindViews();
        initRecyclerView();
        initExtras();
        return view;
    }

    public void initExtras() {

    }

    public void bindViews() {
        recyclerView = findView(R.id.recyclerview);
        // Paired with the unregister in onDestroyView, so each new view registers once.
        EventBus.getDefault().register(this);
    }

    public void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        buildLocalCourses();
    }

    /**
     * Rebuilt from scratch on each call, so the list always starts with the same 27 entries at
     * indices 0 to 26 before any server items.
     */
    public final void buildLocalCourses() {
        courseList = new ArrayList<>();
        String[] localVideoFiles = {
                "A.mp4", "B.mp4", "C.mp4", "D.mp4", "E.mp4",
                "F.mp4", "G.mp4", "H.mp4", "I.mp4", "J.mp4",
                "K.mp4", "L.mp4", "M.mp4", "N.mp4", "O.mp4",
                "P.mp4", "Q.mp4", "R.mp4", "S.mp4", "T.mp4",
                "U.mp4", "V.mp4", "W.mp4", "X.mp4", "Y.mp4",
                "Z.mp4", "ABCSong.mp4"
        };
        for (int i = 0; i < localVideoFiles.length; i++) {
            VideoCourseItemBean itemBean = new VideoCourseItemBean();
            itemBean.setFileName(localVideoFiles[i]);
            // Numbers are 1-based: A.mp4 at i = 0 gets "1" and ABCSong.mp4 at i = 26 gets "27".
            itemBean.setNo("" + (i + 1));
            // The first 26 files are single letters, so substring(0, 1) is the letter, e.g. "B"
            // from B.mp4. The song at i = 26 gets one title for the whole alphabet.
            if (i < 26)
                itemBean.setName("字母" + localVideoFiles[i].substring(0, 1) + "的自然拼读发音");
            else
                itemBean.setName("字母A-Z的自然拼读唱诵");
            courseList.add(itemBean);
        }
        // The local items are not shown yet; the adapter is only built once the server replies.
        loadCourses();
    }

    public final void loadCourses() {
        ApiUrls.getPractiseList(0, new ErrorListener() {
            @Override
            public void onHttpResponse(int errorType, String result, Exception exception) {
                LogUtils.vTag("VideoCourseListFragment", "返回结果" + result);
                hideLoading();
                try {
                    JSONObject json = JSON.parseObject(result);
                    if (null != json) {
                        serverCourses = new ArrayList<>();
                        // The casts expect status to be an Integer and success a Boolean. Other
                        // types throw ClassCastException, which the catch below handles.
                        if (json.get("status") != null && ((Integer) json.get("status")).equals(ResponseCodes.OK_CODE) &&
                                json.get("success") != null && (boolean) json.get("success")) {
                            // A null or empty parsed list leaves courseList with just the 27 local
                            // entries.
                            serverCourses = JsonUtils.parseList(json.getString("data"), VideoCourseItemBean.class);
                            if (serverCourses != null && serverCourses.size() > 0) {
                                for (int i = 0; i < serverCourses.size(); i++) {
                                    // Numbering continues after the 27 local items: the first
                                    // server item becomes "28" and the second "29".
                                    serverCourses.get(i).setNo("" + (28 + i));
                                    courseList.add(serverCourses.get(i));
                                }
                            }
                        } else {
                            // A failed status still shows the server's msg, if it has one, and
                            // then falls through to refreshData with the local items.
                            if (json.get("msg") != null) {
                                ToastUtils.showShort((String) json.get("msg"));
                            }
                        }


                        // Runs for both a success and a failure status, but not when parsing
                        // throws or gives null. In that case nothing is listed and no playlist is
                        // posted.
                        refreshData();
                    }
                } catch (Resources.NotFoundException | JSONException | ClassCastException ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    public final void refreshData() {
        // An empty list leaves the view without an adapter and posts nothing.
        if (courseList != null && courseList.size() > 0) {
            adapter = new VideoCourseListAdapter(context, R.layout.item_video_course_list, courseList, false);
            adapter.setTrialMode(true);
            adapter.setNewData(courseList);
            recyclerView.setAdapter(adapter);

            VideoCoursePlaylist videoCoursePlaylist = new VideoCoursePlaylist(courseList.get(0).getFileName());
            if (videoCoursePlaylist.getItems() != null) {
                videoCoursePlaylist.getItems().clear();
            }
            for (int i = 0; i < courseList.size(); i++) {
                videoCoursePlaylist.getItems().add(courseList.get(i));
            }
            // Index 100 tells the player pane to take this list without starting a video. Because
            // the post is sticky, it also reaches that pane if it registers later.
            videoCoursePlaylist.setIndex(100);
            EventBus.getDefault().postSticky(videoCoursePlaylist);

            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                    // i is the adapter position, which matches the index in courseList because the
                    // adapter was given that list.
                    VideoCourseItemBean itemBean = (VideoCourseItemBean) baseQuickAdapter.getData().get(i);

                    //准备播放列表的数据
                    VideoCoursePlaylist videoCoursePlaylist = new VideoCoursePlaylist(itemBean.getFileName());
                    //清除旧列表内容
                    if (videoCoursePlaylist.getItems() != null) {
                        videoCoursePlaylist.getItems().clear();
                    }
                    //将当前视频列表数据赋值到播放器列表当中
                    for (int m = 0; m < courseList.size(); m++) {
                        videoCoursePlaylist.getItems().add(courseList.get(m));
                    }
                    videoCoursePlaylist.setIndex(i);

                    // Row 0 plays for anyone. For other rows, no user or an empty openId opens
                    // login, and memberStatus INVALID shows the purchase dialog; in both cases
                    // nothing is posted and the highlight stays put. Any other user, including one
                    // with a null memberStatus, gets the video.
                    if (i > 0) {
                        User user = UserDataManager.getInstance().getUser();
                        //用户未登录
                        if (user == null || StringUtils.isEmpty((CharSequence) user.getOpenId())) {
                            toActivity(LoginActivity.createIntent(context));
                        } else {
                            //用户已登录
                            if (user != null && user.getMemberStatus() != null && "INVALID".equalsIgnoreCase(user.getMemberStatus())) {
                                showMemberDialog();
                            } else {
                                EventBus.getDefault().postSticky(videoCoursePlaylist);
                                adapter.selectItem(i);
                            }
                        }
                    } else {
                        adapter.selectItem(i);
                        EventBus.getDefault().postSticky(videoCoursePlaylist);
                    }
                }
            });
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ToggleHolder bean) {
        // Redraws all rows without changing data; the event is ignored before the adapter exists.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(IndexBean bean) {
        // A sticky index delivered at register in bindViews, before the reply builds the adapter,
        // is skipped.
        if (bean != null && adapter != null) {
            adapter.selectItem(bean.getIndex());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    public void showMemberDialog() {
        // The dialog is dismissed after either choice; confirm first starts the recharge screen.
        MemberOutDateDialog dialog = new MemberOutDateDialog(context);
        dialog.setTitle("此为付费内容");
        dialog.setContent("是否前往购买?");
        dialog.setListener(new MemberOutDateDialog.OnOutDateListener() {
            @Override
            public void onConfirm() {
                toActivity(RechargeActivity.newIntent(context, "会员"));
                if (dialog != null)
                    dialog.dismiss();
            }

            @Override
            public void onCancel() {
                if (dialog != null)
                    dialog.dismiss();
            }
        });
        dialog.show();
    }
}
