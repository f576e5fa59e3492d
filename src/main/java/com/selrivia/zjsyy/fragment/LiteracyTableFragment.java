/*
 * Loads the literacy table for the user's chosen textbook grade and term from the server. It shows
 * the table in a vertical RecyclerView, or shows an empty layout when the list comes back empty.
 * onCreateView sets the layout, registers with EventBus, looks up the two views, starts the
 * request and builds a media player. The response callback sets each content item's pinyin flag
 * from a stored preference, attaches a new adapter and reposts the list as a sticky event. Sticky
 * SwitchBean events later flip pinyin on every item and redraw the list, and the player is
 * released when the view goes away.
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
import app.media.MediaPlayerWrapper;
import app.media.Logger;
import app.media.PlayerController;
import app.bean.SwitchBean;
import app.util.ApiUrls;
import app.util.JsonUtils;
import app.util.ResponseCodes;
import com.blankj.utilcode.util.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selrivia.zjsyy.R;
import com.selrivia.zjsyy.adapter.LiteracyTableAdapter;
import com.selrivia.zjsyy.model.ChooseTextBookEntity;
import com.selrivia.zjsyy.model.LiteracyTableEntity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.picker.ErrorListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import zuo.biao.library.base.BaseFragment;

public class LiteracyTableFragment extends BaseFragment {

    public RecyclerView recyclerView;
    public LiteracyTableAdapter adapter;

    /**
     * Starts empty and is replaced wholesale by the parsed response. The adapter and setShowPinYin
     * share these same item objects, so changing a flag and calling notifyDataSetChanged is enough
     * to redraw them.
     */
    public List<LiteracyTableEntity> entities = new ArrayList<>();
    public PlayerController mediaPlayer;

    /**
     * Stores the index under the "TYPE" argument key, which onCreateView reads back.
     */
    public static LiteracyTableFragment newInstance(int index){
        LiteracyTableFragment fragment = new LiteracyTableFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("TYPE", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    public ConstraintLayout emptyLayout;

    public void initEvent() {
    }

    public void initData() {
        ChooseTextBookEntity chooseTextBookEntity = UserDataManager.getInstance().getTextBook();
        // With no textbook chosen, no request is sent and no loading is shown, so the list stays
        // empty and both views keep their layout defaults.
        if (chooseTextBookEntity != null){
            showLoading(R.string.loading);
            ApiUrls.getLiteracyTextbooks(0,
                    chooseTextBookEntity.getGrade(), chooseTextBookEntity.getTerm(), new ErrorListener() {
                        @Override
                        public void onHttpResponse(int code, String msg, Exception error) {
                            // Loading is hidden first, for every response, so a parse failure
                            // below still clears it.
                            hideLoading();
                            try {
                                JSONObject jsonObject = JSON.parseObject(msg);
                                if (jsonObject != null){
                                    // Success needs both a status equal to OK_CODE and success set
                                    // to true. If either is missing, the response falls to the msg
                                    // toast branch, and a value of the wrong type throws
                                    // ClassCastException, which the catch below swallows.
                                    if ((Integer)jsonObject.get("status") != null && ((Integer)jsonObject.get("status")).equals(ResponseCodes.OK_CODE)
                                            && jsonObject.get("success") != null && (Boolean) jsonObject.get("success")){
                                        // An empty data string leaves both views as they were,
                                        // with no empty layout shown.
                                        if (!StringUtils.isEmpty(jsonObject.getString("data"))){
                                            entities = JsonUtils.parseList(jsonObject.getString("data"), LiteracyTableEntity.class);
                                            if (entities != null && entities.size() > 0){
                                                if (emptyLayout != null){
                                                    emptyLayout.setVisibility(View.GONE);
                                                    recyclerView.setVisibility(View.VISIBLE);
                                                }

                                                //判断是否打开拼音
                                                for (LiteracyTableEntity liteBean : entities){
                                                    for (LiteracyTableEntity.LiteracyTableContentEntity contentBean : liteBean.getList()){
                                                        // The same stored switch is read for every item, and
                                                        // a key that was never written reads as false, so
                                                        // pinyin starts hidden.
                                                        contentBean.setShowPinYin(SPUtils.getInstance().getBoolean("LITERACY_TABLE_PINYIN_STATUS"));
                                                    }
                                                }

                                                adapter = new LiteracyTableAdapter(getActivity(), entities);
                                                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                                                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                                                recyclerView.setLayoutManager(linearLayoutManager);
                                                recyclerView.setAdapter(adapter);
                                                recyclerView.scrollToPosition(0);
                                                // Posting the list as a sticky event lets
                                                // subscribers that register later still receive the
                                                // latest loaded table.
                                                EventBus.getDefault().postSticky(entities);
                                            } else {
                                                if (emptyLayout != null){
                                                    emptyLayout.setVisibility(View.VISIBLE);
                                                    recyclerView.setVisibility(View.GONE);
                                                }
                                            }
                                        }
                                    } else if (jsonObject.get("msg") != null) {
                                        ToastUtils.showShort((String)jsonObject.get("msg"));
                                    }
                                }
                            } catch (Exception e){
                                // Any JSON or cast failure is printed and dropped, so the screen
                                // keeps whatever it showed before.
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    public void initView() {
        recyclerView = (RecyclerView) findView(R.id.recyclerview);
        emptyLayout = (ConstraintLayout) findView(R.id.empty_layout);
    }

    public final void initPlayer(){
        MediaPlayerWrapper player = new MediaPlayerWrapper(context);
        player.setLogger(new Logger() {
        });
        mediaPlayer = player;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState){
        super.onCreateView(inflater, parent, savedInstanceState);
        // Order matters: the layout must be set before initView() looks up views, and initView()
        // must run before initData(), whose callback uses recyclerView and emptyLayout.
        setContentView(R.layout.new_words_after_class_fragment);
        argument= getArguments();
        if (argument != null){
            argument.getInt("TYPE");
        }
        // A sticky SwitchBean already posted is delivered during this call, while entities is
        // still empty and adapter null. It then changes nothing, and the stored preference applies
        // once the data arrives.
        EventBus.getDefault().register(this);
        initView(); //初始化视图控件
        initData(); //加载数据
        initEvent();
        initPlayer();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (recyclerView != null){
            context.hideKeyboard();
            // The player is kept only when the configuration is changing and it is playing. For
            // example, changing=true and playing=true skips release, while every other combination
            // releases it.
            if (!context.isChangingConfigurations() || !mediaPlayer.isPlaying()){
                mediaPlayer.release();
            }
        }
        // This matches the register call in onCreateView, so registration lasts exactly as long as
        // the view.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sticky delivery replays the last switch state to each new registration, on the main thread
     * so the adapter can be notified directly.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(SwitchBean switchBean){
        if (switchBean != null){
            boolean open = switchBean.isEnabled();
            setShowPinYin(open);
        }
    }

    public final void setShowPinYin(boolean open){
        // Called before any data arrives, the loop runs over the initial empty list and adapter is
        // still null, so nothing happens.
        if (entities != null){
            for (LiteracyTableEntity liteBean : entities){
                for (LiteracyTableEntity.LiteracyTableContentEntity contentBean : liteBean.getList()){
                    contentBean.setShowPinYin(open);
                }
            }
        }
        if (adapter != null){
            adapter.notifyDataSetChanged();
        }
    }
}
