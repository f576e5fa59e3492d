/*
 * Fetches the video course list from the server, shows it in a vertical RecyclerView, and
 * broadcasts course selections as sticky VideoCourseGroup events on EventBus. onCreateView calls
 * initView, which finds the list and registers for events, then initEvent, which sets the layout
 * manager and starts the request through initData. A successful, non-empty response creates the
 * adapter, posts the whole list with index 100, and installs a click handler. That handler
 * requires login and a valid membership for rows after the first three before it posts the group
 * for the tapped row. Sticky IndexBean events move the selection and ToggleHolder events redraw
 * the rows.
 */
package com.selrivia.zjsyy.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.config.UserDataManager;
import app.bean.IndexBean;
import app.bean.ToggleHolder;
import app.bean.VideoCourseGroup;
import app.util.ApiUrls;
import app.util.JsonUtils;
import app.util.ResponseCodes;
import com.blankj.utilcode.util.ToastUtils;

import com.blankj.utilcode.util.StringUtils;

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

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import zuo.biao.library.base.BaseFragment;

public class VideoCourseListFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private VideoCourseListAdapter adapter;
    /**
     * Kept as a field because the click handler reads it at tap time to fill each posted group.
     */
    private List<VideoCourseItemBean> courseItems;

    public static VideoCourseListFragment newInstance() {
        VideoCourseListFragment fragment = new VideoCourseListFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.video_course_list_fragment);

        // initView must run before initEvent(), since initEvent() sets the layout manager on
        // recyclerView and then starts the request in initData().
        initView();
        initEvent();

        return view;
    }

    public void initView() {
        recyclerView = findView(R.id.recyclerview);
        // Sticky events posted earlier are delivered at this call; the registration lasts until
        // the unregister in onDestroyView.
        EventBus.getDefault().register(this);
    }

    public void initEvent() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        initData();
    }

    public final void initData() {
        // Only rawResult is read in the callback; requestCode and e are ignored, so a failed
        // request reaches parseObject with whatever rawResult holds.
        ApiUrls.getCourseList(0, new ErrorListener() {
            @Override
            public void onHttpResponse(int requestCode, String rawResult, Exception e) {

                LogUtils.vTag("VideoCourseListFragment", "返回结果" + rawResult);

                // The loading state is cleared before parsing, so it closes whatever the outcome.
                VideoCourseListFragment.this.hideLoading();
                try {
                    JSONObject jsonObject = JSON.parseObject(rawResult);

                    if (jsonObject != null) {
                        // Both keys must be present, with status an Integer equal to OK_CODE and
                        // success true. A status parsed as another type throws ClassCastException,
                        // which the catch below handles.
                        if (jsonObject.get("status") != null && ((Integer) jsonObject.get("status")).equals(ResponseCodes.OK_CODE)
                                && jsonObject.get("success") != null && (Boolean) jsonObject.get("success")) {

                            // If data parses to null or an empty list, no adapter is created and
                            // no event is posted.
                            String result = jsonObject.getString("data");

                            courseItems = JsonUtils.parseList(result, VideoCourseItemBean.class);

                            if (courseItems != null && courseItems.size() > 0) {


                                adapter = new VideoCourseListAdapter(context, R.layout.item_video_course_list, courseItems, true);
                                adapter.setNewData(courseItems);

                                recyclerView.setAdapter(adapter);

                                // The group is named after the first item's file name. It is
                                // cleared and refilled so that it holds exactly courseItems, in
                                // order.
                                VideoCourseGroup videoCourseGroup = new VideoCourseGroup(courseItems.get(0).getFileName());
                                if (videoCourseGroup.getItems() != null) {
                                    videoCourseGroup.getItems().clear();
                                }
                                for (int i = 0; i < courseItems.size(); i++) {
                                    videoCourseGroup.getItems().add(courseItems.get(i));
                                }
                                videoCourseGroup.setIndex(100);
                                EventBus.getDefault().postSticky(videoCourseGroup);

                                adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                                        // adapter.getData() holds courseItems here, so position
                                        // indexes the same list that fills the group.
                                        VideoCourseItemBean item = (VideoCourseItemBean) adapter.getData().get(position);

                                        VideoCourseGroup videoCourseGroup = new VideoCourseGroup(item.getFileName());
                                        if (videoCourseGroup.getItems() != null) {
                                            videoCourseGroup.getItems().clear();
                                        }
                                        for (int i = 0; i < courseItems.size(); i++) {
                                            videoCourseGroup.getItems().add(courseItems.get(i));
                                        }
                                        // Example: tapping the fourth row sets index 3, which
                                        // falls into the gated branch below.
                                        videoCourseGroup.setIndex(position);

                                        // 前三项之后需要登录并且会员有效
                                        if (position > 2) {
                                            User user = UserDataManager.getInstance().getUser();

                                            if (user != null) {
                                                // A user with an empty openId is treated as logged
                                                // out and sent to login, the same as a null user
                                                // below.
                                                if (StringUtils.isEmpty((CharSequence) user.getOpenId())) {
                                                    //如果未登录
                                                    VideoCourseListFragment.this.toActivity(LoginActivity.createIntent(context));
                                                } else {
                                                    // Only a member status of "INVALID", in any letter
                                                    // case, opens the dialog; a null or any other status
                                                    // plays the course.
                                                    if (user != null && user.getMemberStatus() != null && "INVALID".equalsIgnoreCase(user.getMemberStatus())) {
                                                        //如果会员已过期
                                                        showMemberOutDateDialog();
                                                    } else {
                                                        // Both branches post the group and select the row;
                                                        // only the order of the two steps differs.
                                                        EventBus.getDefault().postSticky(videoCourseGroup);
                                                        VideoCourseListFragment.this.adapter.selectItem(position);
                                                    }
                                                }
                                            } else {
                                                VideoCourseListFragment.this.toActivity(LoginActivity.createIntent(context));
                                            }
                                        } else {
                                            VideoCourseListFragment.this.adapter.selectItem(position);
                                            EventBus.getDefault().postSticky(videoCourseGroup);
                                        }
                                    }
                                });
                            }

                        } else {
                            // A failed response shows msg as a toast only when the key is present;
                            // the list stays as it was.
                            if (jsonObject.get("msg") != null) {
                                ToastUtils.showShort((String) jsonObject.get("msg"));
                            }
                        }
                    }

                } catch (Resources.NotFoundException | JSONException | ClassCastException ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(IndexBean indexBean) {
        // adapter is assigned only after a successful, non-empty load; a sticky index delivered
        // at register in initView, before then, is skipped.
        if (indexBean != null && adapter != null) {
            adapter.selectItem(indexBean.getIndex());
        }
    }

    /**
     * 显示会员到期弹框
     */
    public void showMemberOutDateDialog() {
        // The dialog is final so both listener callbacks can dismiss it. Confirm opens
        // RechargeActivity with the "会员" label before dismissing.
        final MemberOutDateDialog outDateDialog = new MemberOutDateDialog(context);
        outDateDialog.setTitle("此为付费内容");
        outDateDialog.setContent("是否前往购买?");
        outDateDialog.setListener(new MemberOutDateDialog.OnOutDateListener() {

            @Override
            public void onCancel() {
                if (outDateDialog != null) {
                    outDateDialog.dismiss();
                }
            }

            @Override
            public void onConfirm() {
                toActivity(RechargeActivity.newIntent(context, "会员"));

                if (outDateDialog != null) {
                    outDateDialog.dismiss();
                }
            }
        });

        outDateDialog.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the register in initView, so a recreated view registers again without a
        // duplicate.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ToggleHolder toggleHolder) {
        // The event's contents are not read; any ToggleHolder simply redraws every row.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
