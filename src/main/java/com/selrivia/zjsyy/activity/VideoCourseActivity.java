/*
 * Plays a course video above a two-page pager, a course list and a course introduction, and steps
 * through the course list on its own. The list comes in as a sticky VideoCourseGroup event, which
 * stores the items and current index and can start a chosen course. When a video finishes, the
 * completion callback advances currentIndex and posts a sticky IndexBean with the new position.
 * Moves to index 2 or later first check the member status that fetchUserInfo saves; that fetch
 * runs on every onResume. onCreate builds the pager and tab listeners before initVideoPlayer, so
 * videoPlayer stays null until the last step of onCreate.
 */
package com.selrivia.zjsyy.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.StringUtils;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import app.bean.IndexBean;
import app.bean.ToggleHolder;
import app.bean.VideoCourseGroup;
import app.config.UserDataManager;
import app.util.ApiUrls;
import app.util.ResponseCodes;
import com.blankj.utilcode.util.ToastUtils;

import com.alibaba.fastjson.JSONObject;
import com.google.android.material.tabs.TabLayout;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.selrivia.zjsyy.R;
import com.selrivia.zjsyy.fragment.VideoCourseIntroFragment;
import com.selrivia.zjsyy.fragment.VideoCourseListFragment;
import com.selrivia.zjsyy.model.User;
import com.selrivia.zjsyy.model.VideoCourseItemBean;
import com.selrivia.zjsyy.view.MultiSampleVideo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.picker.ErrorListener;
import com.alibaba.fastjson.JSON;

import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

import zuo.biao.library.base.BaseActivity;

/**
 * 视频课程界面
 * Activity showing a video player and tabbed pages:
 * - 选择课程 (course list)
 * - 课程简介 (course introduction)
 */
public class VideoCourseActivity extends BaseActivity {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Bound in initVideoPlayer, not in findViews, so it is null while the pager is set up and
     * during EventBus registration.
     */
    private MultiSampleVideo videoPlayer;

    /**
     * Two titles give two pages: position 0 is the course list and any other position is the
     * introduction.
     */
    private String[] tabTitles = {"选择课程", "课程简介"};

    private OrientationUtils orientationUtils;
    /**
     * Set in onPrepared; it gates onConfigurationChanged and whether onDestroy releases the
     * player.
     */
    private boolean videoReady;


    private boolean isPaused;
    /**
     * Replaced by each VideoCourseGroup event; while it is null or empty, finishing a video does
     * not advance.
     */
    private List<VideoCourseItemBean> courseItems;
    /**
     * Position in courseItems of the course now playing; 0 until an event sets it.
     */
    private int currentIndex;

    /*运行*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_course_activity);
        EventBus.getDefault().register(this);
        /*查找*/
        findViews();
        /*业务逻辑*/
        setupViewPager();
        /*事件监听*/
        bindTabListeners();

        // Runs last, so videoPlayer becomes non-null only at the end of onCreate.
        initVideoPlayer();
    }

    private void initVideoPlayer(){
        videoPlayer = findViewById(R.id.video_player);
        // A fixed remote mp4 plays first, with caching while playing.
        String source1 = "http://media.example/Attachment/video-course/01.mp4";
        videoPlayer.setUp(source1, true, "");

        //增加封面
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(R.drawable.video_cover);
        videoPlayer.setThumbImageView(imageView);
        videoPlayer.getBackButton().setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins are in pixels: 20 from the left and 50 from the top.
        params.setMargins(20, 50, 0, 0);
        videoPlayer.getBackButton().setLayoutParams(params);

        orientationUtils = new OrientationUtils(this, videoPlayer);

        // Orientation handling stays off until onPrepared turns it on.
        orientationUtils.setEnable(false);
        GSYVideoOptionBuilder gsyVideoOption = new GSYVideoOptionBuilder();

        // build() applies these options to videoPlayer; the player setters called after it
        // override them.
        gsyVideoOption.setThumbImageView(imageView)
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
                        orientationUtils.setEnable(true);
                        // From here on, rotation changes reach the player and onDestroy will
                        // release it.
                        videoReady =true;
                    }

                    @Override
                    public void onAutoComplete(String url, Object... objects) {// 播放下一个课程视频
                        // objects[1] is cast to the player that finished, and the next course is
                        // loaded into that player rather than into the videoPlayer field.
                        StandardGSYVideoPlayer gsyVideoPlayer = (StandardGSYVideoPlayer) objects[1];
                        if (courseItems != null && courseItems.size() > 0) {
                            // Stops after the last item: with three items and currentIndex 2, 3 <
                            // 3 fails and nothing plays.
                            if (currentIndex + 1 < courseItems.size()) {
                                int index = currentIndex + 1;
                                String resolveUrl = null;

                                // Moving to index 1 plays without a check; index 2 or higher first
                                // checks the saved member status.
                                if (index > 1) {
                                    //检查会员状态
                                    User user = UserDataManager.getInstance().getUser();
                                    // Only a saved user whose status equals INVALID, ignoring
                                    // case, is held back; a missing user or a missing status lets
                                    // the next course play.
                                    if (user != null && user.getMemberStatus() != null && "INVALID".equalsIgnoreCase(user.getMemberStatus())) {
                                        // 会员无效：不播放下一个视频
                                    } else {
                                        // The item's file name is appended to the fixed attachment
                                        // path; for example, from currentIndex 1 this loads item
                                        // 2.
                                        resolveUrl = "http://media.example/Attachment/video-course/" + courseItems.get(index).getFileName();
                                        // Only a next file ending in "mp4" is loaded; the index is
                                        // sent and advanced only then.
                                        if (!StringUtils.isEmpty(resolveUrl) && resolveUrl.endsWith("mp4")) {
                                            gsyVideoPlayer.setUp(resolveUrl, true, "");
                                            gsyVideoPlayer.startPlayLogic();
                                            EventBus.getDefault().postSticky(new IndexBean(index));
                                            currentIndex++;
                                        }
                                    }
                                } else {
                                    // Here index is 1 and currentIndex + 1 equals it, so from 0
                                    // the second item loads, IndexBean(1) is posted and
                                    // currentIndex becomes 1.
                                    resolveUrl = "http://media.example/Attachment/video-course/" + courseItems.get(currentIndex + 1).getFileName();
                                    if (!StringUtils.isEmpty(resolveUrl) && resolveUrl.endsWith("mp4")) {
                                        gsyVideoPlayer.setUp(resolveUrl, true, "");
                                        gsyVideoPlayer.startPlayLogic();
                                        EventBus.getDefault().postSticky(new IndexBean(index));
                                        currentIndex++;
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        super.onQuitFullscreen(url, objects);
                        Debuger.printfError("***** onQuitFullscreen **** " + objects[0]);//title
                        Debuger.printfError("***** onQuitFullscreen **** " + objects[1]);//当前非全屏player
                        if (orientationUtils != null) {
                            // Returns the screen to portrait once fullscreen ends.
                            orientationUtils.backToProtVideo();
                        }
                    }
                })//锁屏时
                .setLockClickListener(new com.shuyu.gsyvideoplayer.listener.LockClickListener() {
                    @Override
                    public void onClick(View view, boolean lock) {
                        if (orientationUtils != null) {
                            // While the lock is on, orientation handling is off; unlocking turns
                            // it back on.
                            orientationUtils.setEnable(!lock);
                        }
                    }
                }).build(videoPlayer);
        // Turns the screen to landscape through OrientationUtils, then opens the player in a
        // fullscreen window.
        videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //直接横屏
                orientationUtils.resolveByClick();

                //第一个true是否需要隐藏actionbar，第二个true是否需要隐藏statusbar
                videoPlayer.startWindowFullscreen(VideoCourseActivity.this, true, true);
            }
        });
        //是否可以滑动调整
        videoPlayer.setIsTouchWiget(true);

        videoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed through onBackPressed, so a press while fullscreen closes the fullscreen
                // window first.
                VideoCourseActivity.this.onBackPressed();
            }
        });

        videoPlayer.startPlayLogic();
    }
    /*初始化 ViewPager*/
    private void setupViewPager() {
        // The adapter inflates tab headers with the context field inherited from the base class.
        VideoCoursePagerAdapter pagerAdapter = new VideoCoursePagerAdapter(getSupportFragmentManager(), tabTitles, context);
        viewPager.setAdapter(pagerAdapter);
        // With two pages, a limit of 2 keeps both fragments alive, so the list keeps its state
        // while the introduction is shown.
        viewPager.setOffscreenPageLimit(2);
        // setupWithViewPager rebuilds the tabs from the adapter, so the custom views are set after
        // it.
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < tabTitles.length; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                // 自定义Tab布局（带图标+标题）
                tab.setCustomView(pagerAdapter.createTabView(i));
            }
        }

        // Styled by hand because the selection listener is attached later in bindTabListeners;
        // without this the first tab would keep the unselected look.
        viewPager.setCurrentItem(0);
        // 默认选中"选择课程"（第一个Tab）
        View tabView = tabLayout.getTabAt(0).getCustomView();
        TextView tv_header = tabView.findViewById(R.id.tv_header);
        int selectedTextColor = getResources().getColor(R.color.gray_4);
        tv_header.setTextColor(selectedTextColor);

        // 显示导航图标
        ImageView iv_header = tabView.findViewById(R.id.iv_header);
        iv_header.setVisibility(View.VISIBLE);
    }
    /*Tab 切换监听*/
    private void bindTabListeners() {

        //设置滑动监听
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        //设置选择监听
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Precondition: every tab has the header from createTabView, because getCustomView
                // is used without a null check.
                View selectedTabView = tab.getCustomView();
                // 切换选中状态图标
                TextView tv_header = selectedTabView.findViewById(R.id.tv_header);
                // 获取文字颜色
                int selectedTextColor = getResources().getColor(R.color.gray_4);
                tv_header.setTextColor(selectedTextColor);

                // 显示导航图标
                ImageView iv_header = selectedTabView.findViewById(R.id.iv_header);
                iv_header.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Puts the header back to the unselected colour and hidden icon it was created
                // with.
                View unSelectedTab = tab.getCustomView();
                // 切换为未选中状态图标
                TextView tv_header = unSelectedTab.findViewById(R.id.tv_header);
                // 获取文字颜色
                int unselectedTextColor = getResources().getColor(R.color.indicator_enter);
                tv_header.setTextColor(unselectedTextColor);

                // 隐藏导航图标
                ImageView iv_header = unSelectedTab.findViewById(R.id.iv_header);
                iv_header.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /*查找*/
    private void findViews() {
        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);
        // GRAVITY_FILL spreads the two tabs across the full width.
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
    }

    /**
     * FragmentPagerAdapter calls getItem only when the FragmentManager has no fragment for a
     * position, so each page is normally created once.
     */
    private class VideoCoursePagerAdapter extends FragmentPagerAdapter {
        private Context context;
        private String[] titles;

        public VideoCoursePagerAdapter(FragmentManager fm, String[] titles, Context context) {
            super(fm);
            this.titles = titles;
            this.context = context;
        }


        public View createTabView(int index) {
            View headerView = LayoutInflater.from(this.context).inflate(R.layout.item_pinyin_tab_header, null);
            TextView tv_header = headerView.findViewById(R.id.tv_header);
            // setTextSize with one argument uses sp, so the titles are 18 sp.
            tv_header.setTextSize(18);
            tv_header.setText(this.titles[index]);

            int unselectedTextColor = getResources().getColor(R.color.indicator_enter);
            tv_header.setTextColor(unselectedTextColor);

            // 隐藏导航图标
            ImageView iv_header = headerView.findViewById(R.id.iv_header);
            // INVISIBLE keeps the icon's space, so selecting a tab does not change its size.
            iv_header.setVisibility(View.INVISIBLE);

            return headerView;
        }

        @Override
        public int getCount() {
            return this.titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is the list; every other position, here only 1, is the introduction.
            if (position == 0) {
                return VideoCourseListFragment.newInstance();
            }
            return VideoCourseIntroFragment.newInstance();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Supplies the titles that setupWithViewPager gives the tabs before the custom views
            // replace them.
            return this.titles[position];
        }

    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(VideoCourseGroup course) {
        // A sticky group left from an earlier visit arrives during register in onCreate, before
        // initVideoPlayer assigns videoPlayer; it is skipped, and the list's own load sends the
        // list again.
        if (course != null && videoPlayer != null) {
            if (courseItems != null) {
                // Empties the list held so far before the event's list takes its place.
                courseItems.clear();
            }
            this.courseItems = course.getItems();
            // Index 100 (the list's first load) only stores the list: the first course, already
            // playing from initVideoPlayer, is where the completion callback advances from.
            if (course.getIndex() == 100) {
                this.currentIndex = 0;
                return;
            }
            // A chosen course sets the index that the completion callback advances from.
            this.currentIndex = course.getIndex();

            // Every occurrence of api in the base URL becomes Attachment, and course/ plus the
            // title is appended; only a title ending in mp4 plays, for example a.mp4 plays while
            // a.avi shows the toast.
            String url = ApiUrls.baseUrl.replace("api", "Attachment") + "course/" + course.getTitle();
            if (!StringUtils.isEmpty(url) && url.endsWith("mp4")) {
                videoPlayer.setUp(url, true, "");
                videoPlayer.startPlayLogic();
            } else {
                ToastUtils.showShort("暂无视频，请重新尝试");
            }
        }
    }

    /**
     * 获取用户信息
     */
    private void fetchUserInfo(){
        int userId = 0;
        ApiUrls.getUserInfo(userId, new ErrorListener() {
            @Override
            public void onHttpResponse(int statusCode, String content, Exception e) {
                try {
                    JSONObject jsonObject = JSON.parseObject(content);
                    if(jsonObject != null) {
                        // Success needs status equal to OK_CODE and success true; the casts assume
                        // status arrives as an Integer and success as a Boolean.
                        if(jsonObject.get("status") != null && ((Integer)jsonObject.get("status")).equals(ResponseCodes.OK_CODE) &&
                                jsonObject.get("success") != null && ((Boolean) jsonObject.get("success")) ) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            User user = null;
                            if(data != null) {
                                // When data is missing, nothing is saved, but the ToggleHolder
                                // event below is still posted.
                                user = JSON.toJavaObject(data, User.class);
                            }
                            if(user != null) {
                                UserDataManager.getInstance().saveUser(user);
                            }
                            // Posted sticky, so subscribers that register later still receive the
                            // latest value.
                            EventBus.getDefault().postSticky(new ToggleHolder(true));
                        }else {
                            if(jsonObject.get("msg") != null) {
                                // On failure the server's msg is shown when one is present.
                                ToastUtils.showShort((String) jsonObject.get("msg"));
                            }
                        }
                    }
                } catch (Resources.NotFoundException e2) {
                    e2.printStackTrace();
                }

            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Release is tied to videoReady, so it runs only after a stream has been prepared.
        if (videoReady) {
            videoPlayer.getCurrentPlayer().release();
        }

        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }

        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        // videoPlayer is bound during onCreate, before the first pause can happen.
        videoPlayer.getCurrentPlayer().onVideoPause();
        super.onPause();
        isPaused = true;
    }

    @Override
    protected void onResume() {
        videoPlayer.getCurrentPlayer().onVideoResume(false);
        super.onResume();
        isPaused = false;
        // Fetched on every resume so the member check in the completion callback uses the latest
        // saved user.
        fetchUserInfo();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passed on only once prepared and while not paused.
        if (videoReady) {
            if (!isPaused) {
                videoPlayer.onConfigurationChanged(this, newConfig, orientationUtils, true, true);
            }
        }
    }

    @Override
    public void onBackPressed() {

        // A press while fullscreen only closes the fullscreen window; otherwise the base class
        // handles it.
        if (com.shuyu.gsyvideoplayer.GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

}
