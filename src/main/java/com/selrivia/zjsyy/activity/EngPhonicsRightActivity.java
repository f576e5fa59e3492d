/*
 * Hosts an English phonics video screen: a banner image that gives way to a video player, above a
 * two-tab pager with a course list page and a course intro page. Playlists arrive as sticky
 * EventBus events. Each one replaces courseList and currentIndex and, unless its index is 100,
 * builds a video URL from the playlist title and starts playback. When a video ends, the
 * completion callback moves currentIndex through courseList, plays the next file and posts an
 * IndexBean with the new position. onDestroy releases the player and unregisters from EventBus.
 */
package com.selrivia.zjsyy.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.bean.IndexBean;
import app.bean.ProgressBean;
import app.bean.VideoCoursePlaylist;
import app.config.UserDataManager;
import app.util.ApiUrls;
import com.blankj.utilcode.util.ToastUtils;

import com.blankj.utilcode.util.StringUtils;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;

import com.google.android.material.tabs.TabLayout;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.selrivia.zjsyy.R;
import com.selrivia.zjsyy.fragment.EngPhonicsVideoCourseListFragment;
import com.selrivia.zjsyy.fragment.VideoCourseIntroFragment;
import com.selrivia.zjsyy.model.User;
import com.selrivia.zjsyy.model.VideoCourseItemBean;
import com.selrivia.zjsyy.view.MultiSampleVideo;

import app.picker.CheckListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import zuo.biao.library.base.BaseActivity;

public class EngPhonicsRightActivity extends BaseActivity implements View.OnClickListener, CheckListener {


    public ViewPager viewPager;
    public TabLayout tabLayout;
    /**
     * Order matches TabPagerAdapter.getItem: title 0 is the course list page and title 1 the intro
     * page. The array length sets the page count.
     */
    public String[] tabTitles = {"选择课程","课程简介"};
    public MultiSampleVideo videoPlayer;
    public OrientationUtils orientationUtils;
    /**
     * Set true once the player reports onPrepared. Together with isPause it decides whether
     * onConfigurationChanged passes rotations to the player.
     */
    public boolean isPlay;
    /**
     * True between onPause and onResume, so a configuration change while the screen is in the
     * background does not reach the player.
     */
    public boolean isPause;
    public ImageView bannerImage;

    /**
     * Must run before initData, which uses viewPager and tabLayout.
     */
    public void initView() {
        initTitle();
        viewPager=findViewById(R.id.viewPager);
        tabLayout=findViewById(R.id.tabLayout);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
    }



    public void initData() {
        TabPagerAdapter tabPagerAdapter=new TabPagerAdapter(getSupportFragmentManager(),tabTitles,context);
        viewPager.setAdapter(tabPagerAdapter);
        // A limit of 2 keeps both pages alive, so switching tabs does not recreate the course list
        // or intro fragment.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(viewPager);
        // Replaces each tab's default view with the header from getTabView, which starts in the
        // unselected style.
        for (int i = 0; i < tabTitles.length; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (null != tab) {
                tab.setCustomView(tabPagerAdapter.getTabView(i));
            }
        }
        viewPager.setCurrentItem(0);
        //导航栏菜单颜色改变
        View tabView = tabLayout.getTabAt(0).getCustomView();
        TextView textView = tabView.findViewById(R.id.tv_header);
        textView.setTextColor(getResources().getColor(R.color.gray_4));
        ImageView headView = tabView.findViewById(R.id.iv_header);
        headView.setVisibility(View.VISIBLE);
    }

    public void initEvent() {
        // Keeps the tab strip in step when the user swipes between pages.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // A selected tab gets gray_4 text and a visible icon. An unselected tab gets
        // indicator_enter text and a hidden icon, the same state getTabView starts with.
        // Reselection changes nothing.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View tabView = tab.getCustomView();
                TextView textView = tabView.findViewById(R.id.tv_header);
                textView.setTextColor(getResources().getColor(R.color.gray_4));
                ImageView headView = tabView.findViewById(R.id.iv_header);
                headView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View tabView = tab.getCustomView();
                TextView textView = tabView.findViewById(R.id.tv_header);
                textView.setTextColor(getResources().getColor(R.color.indicator_enter));
                ImageView headView = tabView.findViewById(R.id.iv_header);
                headView.setVisibility(View.INVISIBLE);
            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

        });
    }

    public static Intent createIntent(Context context, String title) {
        return new Intent(context, EngPhonicsRightActivity.class)
                .putExtra("INTENT_TITLE", title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eng_phonics_right_activity, this);
        intent = getIntent();
        intent.getStringExtra("INTENT_TITLE");
        // Each step uses views or the adapter set up by the one before it, so this order must
        // hold.
        initView();
        initData();
        initEvent();
        initVideo();
        bannerImage = findViewById(R.id.iv_banner);
        bannerImage.setOnClickListener(this);
        // Registered last: a sticky playlist is delivered right here and needs the player and
        // the banner.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View view) {
        UserDataManager.getInstance().getUser();
        switch (view.getId()) {
            case R.id.iv_banner:
                // Until the first playlist arrives there is no courseList, and the tap does
                // nothing. get(0) supplies the playlist title.
                if (courseList == null) {
                    break;
                }
                bannerImage.setVisibility(View.GONE);
                videoPlayer.setVisibility(View.VISIBLE);
                // Index 0 and IndexBean(0) start the list from its first item.
                VideoCoursePlaylist videoCoursePlaylist = new VideoCoursePlaylist(courseList.get(0).getFileName());
                if (videoCoursePlaylist.getItems() != null) {
                    videoCoursePlaylist.getItems().clear();
                }
                // Copies courseList into the playlist in order, so the posted event carries every
                // item, with the first item's file name as its title.
                for (int i = 0; i < courseList.size(); i++) {
                    videoCoursePlaylist.getItems().add(courseList.get(i));
                }
                videoCoursePlaylist.setIndex(0);
                // This activity is itself a main-thread subscriber, so the post also reaches
                // onEvent below, which starts the first video and hides the banner. It is a plain
                // post, not a sticky one, so it is not replayed on a later registration.
                EventBus.getDefault().post(videoCoursePlaylist);
                // Tells IndexBean subscribers that entry 0 is now playing, the same signal
                // onAutoComplete sends as it advances.
                EventBus.getDefault().post(new IndexBean(0));
            break;
        }
    }


    /**
     * Supplies the two pages and their custom tab headers. titles is the tabTitles array, so its
     * length is the page count.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        public String[] titles;
        public Context context;

        public TabPagerAdapter(FragmentManager fm, String[] titles, Context context) {
            super(fm);
            this.titles = titles;
            this.context = context;
        }


        public View getTabView(int currentPosition) {
            // The header is inflated with no parent because TabLayout attaches it through
            // setCustomView. It starts unselected: 18sp text in indicator_enter with the icon
            // hidden.
            View v = LayoutInflater.from(context).inflate(R.layout.item_pinyin_tab_header, null);
            TextView textView = v.findViewById(R.id.tv_header);
            textView.setTextSize(18.0f);
            textView.setText(titles[currentPosition]);
            textView.setTextColor(getResources().getColor(R.color.indicator_enter));
            ImageView img = v.findViewById(R.id.iv_header);
            img.setVisibility(View.INVISIBLE);
            return v;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is the course list. Position 1, and any other position, gives the intro
            // page. FragmentPagerAdapter only calls this when it holds no fragment for that
            // position.
            switch (position){
                case 0:
                    return EngPhonicsVideoCourseListFragment.newInstance();
                case 1:
                    return VideoCourseIntroFragment.newInstance();
                default:
                    return VideoCourseIntroFragment.newInstance();
            }

        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

    }

    /**
     * Sticky and on the main thread, so the latest playlist is replayed on registration. Each
     * event replaces courseList, with a copy of its items, and currentIndex.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(VideoCoursePlaylist videoCoursePlaylist) {
    if (videoCoursePlaylist != null) {
        if (courseList != null)  courseList.clear();
        courseList = new ArrayList<>(videoCoursePlaylist.getItems());
        currentIndex = videoCoursePlaylist.getIndex();
        // With index 100 the list and index are still stored, so the banner tap and auto-advance
        // can use them, but no video starts and the banner stays visible.
        if (currentIndex == 100) {
            return;
        }
        String url = "";
        // The base URL has every occurrence of "api" replaced by "Attachment". Indexes below 27
        // use the phonics/ folder and the rest use practise/. For example, index 26 picks phonics/
        // and index 27 picks practise/. The file name is the playlist title.
        if (currentIndex < 27) {
            url = ApiUrls.baseUrl.replace("api", "Attachment") + "phonics/" + videoCoursePlaylist.getTitle();
            } else {
            url = ApiUrls.baseUrl.replace("api", "Attachment") + "practise/" + videoCoursePlaylist.getTitle();
            }
        // Only URLs ending in mp4 are played. Any other title shows a short toast and leaves the
        // banner and player as they were.
        if (StringUtils.isEmpty(url) || !url.endsWith("mp4")) {
            ToastUtils.showShort("暂无视频，请重新尝试");
            } else {
            // The true argument turns on caching while playing. Once playback starts, the banner
            // is swapped for the player.
            videoPlayer.setUp(url, true, "");
            videoPlayer.startPlayLogic();
            bannerImage.setVisibility(View.GONE);
            videoPlayer.setVisibility(View.VISIBLE);
            }
        }
    }

    //初始化视频
    public final void initVideo() {
        videoPlayer = findViewById(R.id.video_player);
        videoPlayer.getBackButton().setVisibility(View.GONE);
        orientationUtils = new OrientationUtils(context, videoPlayer);
        //关闭自动旋转
        orientationUtils.setEnable(false);
        // Turns on touch gestures and turns off automatic rotation and the landscape lock.
        // Fullscreen is sized to the video, the file is cached while playing, and playback starts
        // once the file is prepared. The callbacks below drive rotation and auto-advance.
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
                        // Nothing in this class sets isPlay back to false, so from the first
                        // prepare on, rotations reach the player whenever it is not paused.
                        isPlay = true;
                    }

                    @Override
                    public void onAutoComplete(String url, Object... objects) {
                        // The library passes the reporting player as objects[1], and the next
                        // video is set up on that player rather than on videoPlayer.
                        StandardGSYVideoPlayer videoPlay = (StandardGSYVideoPlayer)objects[1];
                        // Advances only while a next item exists. With 5 items and currentIndex 3,
                        // nextIndex 4 plays. At currentIndex 4 nothing happens and playback stops.
                        if (courseList != null && courseList.size() > 0 && currentIndex + 1 < courseList.size()) {
                            int nextIndex = currentIndex + 1;
                            User user = UserDataManager.getInstance().getUser();
                            // Only a member status equal to INVALID (ignoring case) blocks the
                            // next video. A missing user or a missing status still advances.
                            if (user == null || user.getMemberStatus() == null || !"INVALID".equalsIgnoreCase(user.getMemberStatus())) {
                                // Same folders as onEvent: phonics/ below index 27, practise/ from there.
                                String phonicsUrl = ApiUrls.baseUrl.replace("api", "Attachment") + (nextIndex < 27 ? "phonics/" : "practise/") + courseList.get(nextIndex).getFileName();
                                // A file name not ending in mp4 is not played, yet the index is
                                // still posted and currentIndex still advances. Since nothing
                                // plays, no further completion follows.
                                if (StringUtils.isEmpty(phonicsUrl) || !phonicsUrl.endsWith("mp4")) {
                                } else {
                                    videoPlay.setUp(phonicsUrl, true, "");
                                    videoPlay.startPlayLogic();
                                }
                                EventBus.getDefault().post(new IndexBean(nextIndex));
                                // Incremented after the post, so subscribers receive nextIndex,
                                // which equals the new currentIndex.
                                currentIndex++;
                            }
                        }
                    }

                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        super.onQuitFullscreen(url, objects);
                        Debuger.printfError("***** onQuitFullscreen **** " + objects[0]);
                        Debuger.printfError("***** onQuitFullscreen **** " + objects[1]);
                        // Brings the screen back to portrait when fullscreen closes.
                        if (orientationUtils != null) {
                            orientationUtils.backToProtVideo();
                        }
                    }
                }).setLockClickListener(new LockClickListener() {
            @Override
            public void onClick(View view, boolean lock) {
                // Locking the controls freezes rotation, and unlocking re-enables it.
                if (orientationUtils != null) {
                    orientationUtils.setEnable(!lock);
                }
            }
        }).build(videoPlayer);
        videoPlayer.getFullscreenButton().setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Turns the screen first, then opens the player window fullscreen with the
                        // action bar and status bar hidden.
                        orientationUtils.resolveByClick();
                        videoPlayer.startWindowFullscreen(context, true, true);
                    }
                }
        );
        videoPlayer.setIsTouchWiget(true);
        videoPlayer.startPlayLogic();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //如果旋转了就全屏
        if (isPlay && !isPause) {
            // Hands the new configuration and the shared orientationUtils to the player, so it
            // enters or leaves fullscreen.
            videoPlayer.onConfigurationChanged(context, newConfig, orientationUtils, true, true);
        }
    }

    @Override
    public void onPause() {
        // getCurrentPlayer returns the fullscreen player when one is showing, so that one is
        // paused too.
        videoPlayer.getCurrentPlayer().onVideoPause();
        super.onPause();
        isPause = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        isPause = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases through getCurrentPlayer so a fullscreen player is covered. Unregistering keeps
        // EventBus from holding or calling this destroyed activity.
        videoPlayer.getCurrentPlayer().release();
        orientationUtils.releaseListener();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Shared by onEvent, the banner tap and onAutoComplete. It stays null until the first playlist
     * arrives.
     */
    public List<VideoCourseItemBean> courseList;
    /**
     * Position in courseList of the video now playing. After a playlist with index 100 it holds
     * 100.
     */
    public int currentIndex;

    @Override
    public void onDragBottom(boolean isChecked) {
        if (isChecked) {
            return;
        }
        finish();
    }

    /**
     * Sticky, so the latest progress is also applied at registration. A progress of exactly 0
     * pauses the current player, and any other value is ignored.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ProgressBean progressBean) {
        if (progressBean != null) {
            if (progressBean.getProgress() == 0) {
                if (videoPlayer != null && videoPlayer.getCurrentPlayer() != null) {
                    videoPlayer.getCurrentPlayer().onVideoPause();
                }
            }
        }
    }
}
