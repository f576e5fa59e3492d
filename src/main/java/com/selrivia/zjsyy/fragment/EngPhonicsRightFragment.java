/*
 * Plays the phonics course videos and keeps them in step with the course-list tab through
 * EventBus. onCreateView builds the two-tab pager, configures the player and registers last. Each
 * sticky VideoCoursePlaylist replaces courseList and currentIndex and, unless its index is 100,
 * plays the chosen file. When a video ends, the completion callback moves to the next item for a
 * user with an openId whose membership is not INVALID, and posts an IndexBean so the list pane
 * highlights that row. A banner tap republishes the current list from item 0, and a ProgressBean
 * with progress 0 pauses playback.
 */
package com.selrivia.zjsyy.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.StringUtils;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import app.bean.IndexBean;
import app.bean.ProgressBean;
import app.bean.VideoCoursePlaylist;
import app.config.UserDataManager;
import app.util.ApiUrls;
import com.blankj.utilcode.util.ToastUtils;

import com.google.android.material.tabs.TabLayout;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.selrivia.zjsyy.R;
import com.selrivia.zjsyy.model.User;
import com.selrivia.zjsyy.model.VideoCourseItemBean;
import com.selrivia.zjsyy.view.MultiSampleVideo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import zuo.biao.library.base.BaseFragment;

/**
 * Right-hand pane: a banner that gives way to the video player, above two tabs (course list and
 * course intro). courseList (a copy of the items) and currentIndex follow the last
 * VideoCoursePlaylist received in onEvent.
 */
public class EngPhonicsRightFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Assigned only in onEvent(VideoCoursePlaylist) and null until the first playlist arrives; the
     * banner tap and the completion callback both check for that.
     */
    public List<VideoCourseItemBean> courseList;
    public ImageView bannerImage;

    public ViewPager viewPager;
    public TabLayout tabLayout;

    public String[] tabTitles = {"选择课程", "课程简介"};

    public MultiSampleVideo videoPlayer = null;
    public boolean paused;
    public OrientationUtils orientationUtils;
    /**
     * Set by the first onPrepared and never cleared in this class, so rotation is forwarded to the
     * player only once a video has loaded.
     */
    public boolean playerPrepared;
    /**
     * Position in courseList of the current video: copied from each playlist's index (100 when the
     * list pane only hands over its list) and advanced by the completion callback.
     */
    public int currentIndex=0;

    /**
     * Attaches an empty Bundle, so the getArguments call in onCreateView returns a non-null value.
     */
    public static EngPhonicsRightFragment newInstance() {
        EngPhonicsRightFragment fragment = new EngPhonicsRightFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.eng_video_course_right_fragment);
        argument = getArguments();
        // findViews must run first because initViewPager and initTabListener use the pager and tab
        // fields it sets. initTabListener must follow initViewPager because its listener reads the
        // custom tab views that initViewPager installs.
        findViews();
        initViewPager();
        initTabListener();
        initVideoPlayer();

        bannerImage = findView(R.id.iv_banner);
        bannerImage.setOnClickListener(this);
        // Registered last: a sticky playlist is delivered right here and needs this view's player
        // and banner.
        EventBus.getDefault().register(this);
        return view;
    }

    /**
     * 初始化播放器
     */
    public final void initVideoPlayer() {
        videoPlayer = findView(R.id.video_player);
        videoPlayer.getBackButton().setVisibility(View.GONE);
        orientationUtils = new OrientationUtils(context, videoPlayer);
        orientationUtils.setEnable(false);


        // The chain ends in build(videoPlayer), which applies these options and the callbacks
        // below to the player found above.
        new GSYVideoOptionBuilder()
                .setIsTouchWiget(true)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setAutoFullWithSize(true)
                .setShowFullAnimation(false)
                .setNeedLockFull(true)
                .setCacheWithPlay(true)
                .setStartAfterPrepared(true)
                .setVideoAllCallBack(new GSYSampleCallBack() {
                    @Override
                    public void onPrepared(String url, Object... objects) {
                        super.onPrepared(url, objects);
                        //开始播放了才能旋转和全屏
                        orientationUtils.setEnable(true);
                        playerPrepared = true;
                    }

                    @Override
                    public void onAutoComplete(String url, Object... objects) {
                        // The second extra argument is cast to the player that finished, and the
                        // next video is set up on that player rather than on the videoPlayer
                        // field; any other type there throws ClassCastException.
                        StandardGSYVideoPlayer gsyVideoPlayer = (StandardGSYVideoPlayer) objects[1];
                        if (courseList != null && courseList.size() > 0){
                            // Nothing happens after the last item. Example: with 30 items and
                            // currentIndex 26 (the song), playIndex is 27, the first server item,
                            // looked up under practise/. With currentIndex 29, the test 30 < 30
                            // fails and playback just ends.
                            if (currentIndex + 1 < courseList.size()){
                                int playIndex = currentIndex + 1;

                                User user = UserDataManager.getInstance().getUser();
                                // Auto-advance needs a user with a non-empty openId whose
                                // memberStatus is absent or not INVALID; for anyone else the video
                                // ends without moving on.
                                if (user != null && !StringUtils.isEmpty((CharSequence) user.getOpenId())
                                        && (user.getMemberStatus() == null || !"INVALID".equalsIgnoreCase(user.getMemberStatus()))){
                                    // The "api" part of BASE_URL is swapped for "Attachment", and
                                    // the folder is the one onEvent uses for that index. A base
                                    // ending in api/ gives .../Attachment/phonics/B.mp4 for item 1.
                                    // String.replace swaps every "api" in the string.
                                    String fullUrl = ApiUrls.baseUrl.replace("api","Attachment") + (playIndex < 27 ? "phonics/" : "practise/") + courseList.get(playIndex).getFileName();
                                    // The mp4 test looks at fullUrl. The index event and
                                    // currentIndex++ below run even when no new video is set up.
                                    if (!StringUtils.isEmpty(fullUrl) && fullUrl.endsWith("mp4")) {
                                        gsyVideoPlayer.setUp(fullUrl, true, "");
                                        gsyVideoPlayer.startPlayLogic();
                                    }
                                    // Sticky, so the list pane highlights the row now or when it
                                    // next registers; currentIndex++ then makes currentIndex equal
                                    // playIndex. courseList is left as it is, because no playlist
                                    // is posted here.
                                    EventBus.getDefault().postSticky(new IndexBean(playIndex));
                                    currentIndex++;
                                }
                            }
                        }
                    }

                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        super.onQuitFullscreen(url, objects);
                        Debuger.printfError("***** onQuitFullscreen **** " + objects[0]);
                        Debuger.printfError("***** onQuitFullscreen **** " + objects[1]);
                        if (orientationUtils != null) {
                            orientationUtils.backToProtVideo();
                        }
                    }
                }).setLockClickListener(new LockClickListener() {
            @Override
            public void onClick(View view, boolean lock) {
                if (orientationUtils != null) {
                    //配合下方的onConfigurationChanged
                    orientationUtils.setEnable(!lock);
                }
            }
        }).build(videoPlayer);

        videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //直接横屏
                orientationUtils.resolveByClick();
                //第一个true是否需要隐藏actionbar，第二个true是否需要隐藏statusbar
                videoPlayer.startWindowFullscreen(EngPhonicsRightFragment.this.context, true, true);
            }
        });
        videoPlayer.setIsTouchWiget(true);
        videoPlayer.startPlayLogic();
    }

    public void initViewPager() {
        // The child fragment manager makes the two tab fragments children of this fragment, so
        // they go away with it.
        PhonicsTabAdapter adapter = new PhonicsTabAdapter(getChildFragmentManager(), tabTitles, context);
        // 给ViewPager设置适配器
        viewPager.setAdapter(adapter);
        //限制加载的页面个数
        viewPager.setOffscreenPageLimit(2);
        // 将TabLayout和ViewPager关联起来。
        tabLayout.setupWithViewPager(viewPager);
        // 给Tabs设置自定义View
        for (int i = 0; i < tabTitles.length; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                // Every tab gets a custom view here. The selection listener and the lines below
                // call getCustomView without a null check and depend on this.
                tab.setCustomView(adapter.getTabView(i));
            }
        }
        // 设置当前Tab
        viewPager.setCurrentItem(0);
        // getTabView styled every tab as unselected, and the selection listener is not attached
        // until initTabListener, so tab 0 gets the selected style by hand.
        View topTab = tabLayout.getTabAt(0).getCustomView();
        TextView tvHeader = topTab.findViewById(R.id.tv_header);
        tvHeader.setTextColor(getResources().getColor(R.color.gray_4));
        ImageView ivHeader = topTab.findViewById(R.id.iv_header);
        ivHeader.setVisibility(View.VISIBLE);
    }

    public void initTabListener() {
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            // A selected tab gets gray_4 text and a visible marker; onTabUnselected reverses both,
            // matching the unselected look built by getTabView.
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // 选中了tab的逻辑
                View customView = tab.getCustomView();
                TextView tvHeader = customView.findViewById(R.id.tv_header);
                tvHeader.setTextColor(getResources().getColor(R.color.gray_4));
                ImageView ivHeader = customView.findViewById(R.id.iv_header);
                ivHeader.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // 未选中tab的逻辑
                View customView = tab.getCustomView();
                TextView tvHeader = customView.findViewById(R.id.tv_header);
                tvHeader.setTextColor(getResources().getColor(R.color.indicator_enter));
                ImageView ivHeader = customView.findViewById(R.id.iv_header);
                ivHeader.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // 再次选中了tab的逻辑
            }
        });
    }

    public void findViews() {
        viewPager = findView(R.id.viewPager);
        tabLayout = findView(R.id.tabLayout);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
    }

    /**
     * Non-static inner class: getTabView takes its colors from the outer fragment's getResources,
     * so it has to be used while the fragment is attached.
     */
    public class PhonicsTabAdapter extends FragmentPagerAdapter {

        public String[] titles;
        public Context context;

        public PhonicsTabAdapter(FragmentManager fm, String[] titles, Context context) {
            super(fm);
            this.titles = titles;
            this.context = context;
        }

        /**
         * Builds the unselected look for a tab: 18sp title in indicator_enter and the marker
         * INVISIBLE rather than GONE, so it keeps its space and the tab does not change size when
         * selected.
         */
        public View getTabView(int position) {
            // 获取Tab的自定义View
            View view = LayoutInflater.from(context).inflate(R.layout.item_pinyin_tab_header, null);
            TextView tvHeader = view.findViewById(R.id.tv_header);
            tvHeader.setTextSize(18.0F);
            tvHeader.setText(titles[position]);
            tvHeader.setTextColor(getResources().getColor(R.color.indicator_enter));
            ImageView ivHeader = view.findViewById(R.id.iv_header);
            ivHeader.setVisibility(View.INVISIBLE);
            return view;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            //视频课程
            if (position == 0)
                return EngPhonicsVideoCourseListFragment.newInstance();
            else
            //课程简介
                return VideoCourseIntroFragment.newInstance();

        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwarded only after the first video has started and while the fragment is not paused.
        // paused is set in onPause and cleared in onResume.
        if (playerPrepared && !paused) {
            videoPlayer.onConfigurationChanged(context, newConfig, orientationUtils, true, true);
        }
    }

    @Override
    public void onPause() {
        videoPlayer.getCurrentPlayer().onVideoPause();
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases this view's player and orientation listener, since onCreateView builds new ones
        // each time the view is created.
        videoPlayer.getCurrentPlayer().release();
        orientationUtils.releaseListener();
        // Paired with the register call in onCreateView. A recreated view registers again, and
        // EventBus throws if an object is registered twice.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View view) {
        User user = UserDataManager.getInstance().getUser();
        switch (view.getId()) {
            case R.id.iv_banner:
                // courseList comes from the last VideoCoursePlaylist received. Before the first
                // one the tap does nothing.
                if (courseList == null) {
                    break;
                }
                bannerImage.setVisibility(View.GONE);
                videoPlayer.setVisibility(View.VISIBLE);

                // The banner always starts the whole list at item 0.
                VideoCoursePlaylist videoCoursePlaylist = new VideoCoursePlaylist(courseList.get(0).getFileName());
                if (videoCoursePlaylist.getItems() != null){
                    videoCoursePlaylist.getItems().clear();
                }
                for (int i=0;i < courseList.size(); i++){
                    videoCoursePlaylist.getItems().add(courseList.get(i));
                }
                videoCoursePlaylist.setIndex(0);
                EventBus.getDefault().postSticky(videoCoursePlaylist);
                EventBus.getDefault().postSticky(new IndexBean(0));
                break;
            default:
                break;
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(VideoCoursePlaylist bean) {
        if (bean != null) {
            if (courseList != null) {
                courseList.clear();
            }
            courseList = new ArrayList<>(bean.getItems());
            currentIndex = bean.getIndex();

            // 100 is the index the list pane's refreshData posts once its list has loaded. Such a
            // playlist only updates courseList and currentIndex and plays nothing. Any other
            // index, e.g. 3 from a tap on the fourth row, plays that item and swaps the banner for
            // the player.
            if (currentIndex != 100) {
                // The file is bean.getTitle(), under phonics/ for the 27 built-in items and under
                // practise/ for the server's ones, as the completion callback picks its next file.
                String url = ApiUrls.baseUrl.replace("api", "Attachment") + (currentIndex < 27 ? "phonics/" : "practise/") + bean.getTitle();

                if (!StringUtils.isEmpty(url) && url.endsWith("mp4")) {
                    videoPlayer.setUp(url, true, "");
                    videoPlayer.startPlayLogic();
                    bannerImage.setVisibility(View.GONE);
                    videoPlayer.setVisibility(View.VISIBLE);
                } else {
                    // Only the toast happens: the player keeps its previous video and the banner's
                    // visibility is unchanged.
                    ToastUtils.showShort("暂无视频，请重新尝试");
                }
            }
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ProgressBean bean) {
        // Only a progress of exactly 0 pauses; any other value is ignored.
        if (bean != null && bean.getProgress() == 0) {
            if (videoPlayer != null && videoPlayer.getCurrentPlayer() != null) {
                videoPlayer.getCurrentPlayer().onVideoPause();
            }
        }
    }
}
