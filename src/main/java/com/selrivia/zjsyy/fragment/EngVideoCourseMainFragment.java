/*
 * Plays English lesson videos in a GSY player above a two-tab pager whose first page is a lesson
 * list and second an introduction. The lesson list and starting lesson arrive as a sticky
 * VideoCourseGroup over EventBus. onEvent stores the list and index, builds the video address and
 * starts playback, and onAutoComplete then walks through courseItems one lesson at a time, posting
 * a sticky IndexBean for each step. Tapping the banner repackages the stored list as a new group
 * at index 0 and posts it, which comes back to onEvent. The prepared and paused flags decide
 * whether rotation and release reach the player.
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
import app.config.UserDataManager;
import app.bean.IndexBean;
import app.bean.ProgressBean;
import app.bean.VideoCourseGroup;
import app.util.ApiUrls;
import com.blankj.utilcode.util.ToastUtils;

import com.google.android.material.tabs.TabLayout;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.selrivia.zjsyy.R;
import com.selrivia.zjsyy.model.User;
import com.selrivia.zjsyy.model.VideoCourseItemBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import zuo.biao.library.base.BaseFragment;

/**
 * 英语同步课堂
 */
public class EngVideoCourseMainFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Tab titles in pager order: position 0 is the lesson list page and position 1 the
     * introduction page, matching CoursePagerAdapter.getItem; their count sets the page count.
     */
    public String[] tabTitles = {"选择课程", "课程简介"};

    public ViewPager viewPager;
    public TabLayout tabLayout;

    /**
     * Assigned in initVideoPlayer before the EventBus register call, so every event handler finds
     * it set.
     */
    public StandardGSYVideoPlayer videoPlayer;
    /**
     * Shown until a video starts; onEvent and the banner tap hide it and reveal the player.
     */
    public ImageView banner;

    /**
     * Lessons of the current group, taken from the last VideoCourseGroup event; onAutoComplete
     * reads the next lesson's file name from it and the banner tap copies its items into a new
     * group.
     */
    public List<VideoCourseItemBean> courseItems;

    /**
     * Position in courseItems of the lesson playing now; set by each group event and raised by one
     * each time onAutoComplete starts the next lesson.
     */
    public int currentIndex;

    /**
     * Turned on by the player's onPrepared callback and never turned off in this class; it gates
     * rotation handling and the player release in onDestroyView.
     */
    public boolean prepared;
    /**
     * Set in onPause and cleared in onResume; while set, onConfigurationChanged does not pass
     * rotation to the player.
     */
    public boolean paused;

    /**
     * Created in initVideoPlayer with rotation off; onPrepared turns it on and the lock button
     * toggles it.
     */
    public OrientationUtils orientationUtils;

    @Override
    public void onPause() {
        // Pauses whichever player is current, normal or fullscreen, before the fragment itself
        // pauses.
        videoPlayer.getCurrentPlayer().onVideoPause();
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
    }

    //选择课程事件回调
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(VideoCourseGroup message) {
        // A null message changes nothing.
        if (message == null) {
            return;
        }

        // Empties the old list object in place before dropping it, so any other holder of that
        // same list object also sees it emptied. A redelivered event carries the list already
        // held, which is kept.
        if (courseItems != null && courseItems != message.getItems()) {
            courseItems.clear();
        }

        // The event's list object is kept, not copied, so later changes to it show up here too.
        courseItems = message.getItems();
        currentIndex = message.getIndex();
        //index 为 100 时只更新列表，不播放
        if (currentIndex == 100) {
            return;
        }

        // Every occurrence of api in the base address is replaced with Attachment, then course/
        // and the group's title are appended as the file name.
        String url = ApiUrls.baseUrl.replace("api", "Attachment") + "course/" + message.getTitle();

        // Only an address ending in mp4 plays: a title of a.mp4 passes, while a.mp3 or a title
        // without extension shows the toast and leaves the banner in place.
        if (StringUtils.isEmpty(url) || !url.endsWith("mp4")) {
            ToastUtils.showShort("暂无视频，请重新尝试");
            return;
        }

        banner.setVisibility(View.GONE);
        videoPlayer.setVisibility(View.VISIBLE);

        // The true argument turns on caching while playing, matching setCacheWithPlay in
        // initVideoPlayer.
        videoPlayer.setUp(url, true, "");
        videoPlayer.startPlayLogic();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistered here because onCreateView registers again each time the view is built, and
        // EventBus throws if the same subscriber registers twice.
        EventBus.getDefault().unregister(this);

        // Release is skipped when no video has reached the prepared state.
        if (prepared) {
            videoPlayer.getCurrentPlayer().release();
        }
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }
    }

    //进度状态为1时暂停播放
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ProgressBean bean) {
        // Any progress value other than 1 leaves playback as it is.
        if (bean != null) {
            // The null checks guard the player's calls; onCreateView registers only after
            // initVideoPlayer assigns videoPlayer.
            if (bean.getProgress() == 1 && videoPlayer != null && videoPlayer.getCurrentPlayer() != null) {
                videoPlayer.getCurrentPlayer().onVideoPause();
            }
        }
    }


    /**
     * Pager adapter for the two pages; it also builds the custom tab views, each starting in the
     * unselected style.
     */
    public class CoursePagerAdapter extends FragmentPagerAdapter {
        public Context context;

        public String[] titles;

        public CoursePagerAdapter(FragmentManager fm, String[] titles, Context context) {
            super(fm);
            this.titles = titles;
            this.context = context;
        }

        public View getTabView(int position) {
            // Every tab starts unselected: 18 size text in the indicator_enter colour with the
            // header icon hidden; initViewPager restyles tab 0 and the tab listener handles later
            // changes.
            View view = LayoutInflater.from(context).inflate(R.layout.item_pinyin_tab_header, null);
            TextView tv_header = view.findViewById(R.id.tv_header);
            tv_header.setTextSize(18);
            tv_header.setText(titles[position]);
            tv_header.setTextColor(getResources().getColor(R.color.indicator_enter));
            ImageView iv_header = view.findViewById(R.id.iv_header);
            iv_header.setVisibility(View.INVISIBLE);
            return view;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than 0 gives the introduction page, which with two titles is only
            // position 1; each call creates a new fragment.
            return position == 0 ? VideoCourseListFragment.newInstance() : VideoCourseIntroFragment.newInstance();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }


    public void initViews() {
        viewPager = findView(R.id.viewPager);
        tabLayout = findView(R.id.tabLayout);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        banner = findView(R.id.iv_banner);
        // Banner taps go to onClick in this class.
        banner.setOnClickListener(this);
    }


    public void initViewPager() {
        CoursePagerAdapter adapter = new CoursePagerAdapter(getChildFragmentManager(), tabTitles, context);
        viewPager.setAdapter(adapter);
        // With two pages a limit of 2 keeps both page fragments created while switching tabs.
        viewPager.setOffscreenPageLimit(2);
        // setupWithViewPager rebuilds the tabs from getPageTitle, so the custom views can only be
        // attached after this call.
        tabLayout.setupWithViewPager(viewPager);


        for (int i = 0; i < tabTitles.length; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                //添加自定义View
                tab.setCustomView(adapter.getTabView(i));
            }
        }

        // Tab 0 is selected before initTabListener attaches its listener, so its selected look,
        // gray_4 text with the icon shown, is set by hand here.
        viewPager.setCurrentItem(0);
        View view = tabLayout.getTabAt(0).getCustomView();
        TextView tv_header = view.findViewById(R.id.tv_header);
        tv_header.setTextColor(getResources().getColor(R.color.gray_4));
        ImageView iv_header = view.findViewById(R.id.iv_header);
        iv_header.setVisibility(View.VISIBLE);
    }

    public void initTabListener() {
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

//        当TabLayout某个Tab被选中之后，被选中的Tab上对应的ViewPager页面也会显示
// 当TabLayout与ViewPager联动之后，ViewPager页面的选中是我们看得见摸得着的状态
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            //被选中
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Every tab has a custom view because initViewPager set one, so getCustomView is
                // not null here.
                View view = tab.getCustomView();
                TextView tv_header = view.findViewById(R.id.tv_header);
                tv_header.setTextColor(getResources().getColor(R.color.gray_4));
                ImageView iv_header = view.findViewById(R.id.iv_header);
                iv_header.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Reverts to the look getTabView gives new tabs.
                View view = tab.getCustomView();
                TextView tv_header = view.findViewById(R.id.tv_header);
                tv_header.setTextColor(getResources().getColor(R.color.indicator_enter));
                ImageView iv_header = view.findViewById(R.id.iv_header);
                iv_header.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.eng_video_course_fragment);
        argument = getArguments();


        // Views must be found before the pager uses them, and the tabs must have their custom
        // views before initTabListener styles them.
        initViews();
        initViewPager();
        initTabListener();

        //初始化
        initVideoPlayer();

        //Eventbus
        // Registered after initVideoPlayer, so a sticky course group delivered here finds this
        // view's player.
        EventBus.getDefault().register(this);

        return view;
    }


    public final void initVideoPlayer() {
        videoPlayer = findView(R.id.video_player);
        // Starts with an empty source; the real address is set later by onEvent or onAutoComplete.
        videoPlayer.setUp("", true, "");
        videoPlayer.getBackButton().setVisibility(View.GONE);

        // Rotation stays off until onPrepared, so turning the device before a video loads does
        // nothing.
        orientationUtils = new OrientationUtils(context, videoPlayer);
        orientationUtils.setEnable(false);    // 横屏是否可用

        // Touch gestures on, no automatic rotation, fullscreen orientation chosen from the video
        // size, no fullscreen animation, a lock button in fullscreen, caching while playing and
        // start once prepared; build applies these to videoPlayer.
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
                        orientationUtils.setEnable(true);
                        prepared = true;
                    }

                    @Override
                    public void onAutoComplete(String url, Object... objects) {

                        // The second callback argument is the player that finished; the next
                        // lesson is set up on that instance.
                        final StandardGSYVideoPlayer gsyVideoPlayer = (StandardGSYVideoPlayer) objects[1];

                        if (courseItems == null || courseItems.size() <= 0) {
                            return;
                        }

                        // Stops after the last lesson: with three lessons and currentIndex 2,
                        // index 3 is past the end and nothing plays.
                        if (currentIndex + 1 >= courseItems.size()) {
                            return;
                        }

                        int index = currentIndex + 1;

                        // From the third lesson on, index 2 or more, a member status of INVALID in
                        // any letter case stops advancing; a missing user or status still plays.
                        // Example with three lessons: at currentIndex 0, index 1 plays without the
                        // check; at currentIndex 1, index 2 plays only if the status is not
                        // INVALID.
                        if (index > 1) {
                            User user = UserDataManager.getInstance().getUser();
                            if (user != null && user.getMemberStatus() != null && "INVALID".equalsIgnoreCase(user.getMemberStatus())) {
                                return;  //会员过期 不让看了
                            }

                            String fileName = ApiUrls.baseUrl.replace("api", "Attachment") + "course/" + courseItems.get(index).getFileName();
                            // Only a next file ending in mp4 is played; currentIndex and the
                            // broadcast IndexBean advance only then, so the list stays on what is
                            // playing.
                            if (!StringUtils.isEmpty(fileName) && fileName.endsWith("mp4")) {
                                gsyVideoPlayer.setUp(fileName, true, "");
                                gsyVideoPlayer.startPlayLogic();

                                //广播当前的课程节数index
                                EventBus.getDefault().postSticky(new IndexBean(index));
                                currentIndex += 1;
                            }
                        } else {
                            // Here index equals currentIndex + 1, so this reads the same item as
                            // index.
                            String fileName = ApiUrls.baseUrl.replace("api", "Attachment") + "course/" + courseItems.get(currentIndex + 1).getFileName();
                            if (!StringUtils.isEmpty(fileName) && fileName.endsWith("mp4")) {
                                gsyVideoPlayer.setUp(fileName, true, "");
                                gsyVideoPlayer.startPlayLogic();

                                //广播当前的课程节数index
                                EventBus.getDefault().postSticky(new IndexBean(index));
                                currentIndex += 1;
                            }
                        }


                    }

                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        super.onQuitFullscreen(url, objects);
                        Debuger.printfError("***** onQuitFullscreen **** " + objects[0]);
                        Debuger.printfError("***** onQuitFullscreen **** " + objects[1]);
                        if (orientationUtils != null) {
                            // Returns the screen to portrait after fullscreen ends.
                            orientationUtils.backToProtVideo();
                        }
                    }
                })
                .setLockClickListener(new LockClickListener() {
                    @Override
                    public void onClick(View view, boolean lock) {
                        if (orientationUtils != null) {
                            //配合下方的onConfigurationChanged
                            orientationUtils.setEnable(!lock);
                        }
                    }
                })
                .build(videoPlayer);

        videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //直接横屏
                orientationUtils.resolveByClick();
                //第一个true是否需要隐藏actionbar，第二个true是否需要隐藏statusbar
                videoPlayer.startWindowFullscreen(context, true, true);
            }
        });


        videoPlayer.setIsTouchWiget(true);
        videoPlayer.startPlayLogic();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //如果旋转了就全屏
        if (prepared && !paused) {
            // Rotation reaches the player only after a video has been prepared and while the
            // fragment is not paused; the two true values ask it to hide the action bar and the
            // status bar.
            videoPlayer.onConfigurationChanged(context, newConfig, orientationUtils, true, true);
        }
    }


    @Override
    public void onClick(View v) {
        User user = UserDataManager.getInstance().getUser();

        switch (v.getId()) {
            case R.id.iv_banner:
                // Before the course list has arrived there is nothing to start.
                if (courseItems == null || courseItems.size() <= 0) {
                    break;
                }
                banner.setVisibility(View.GONE);
                videoPlayer.setVisibility(View.VISIBLE);
                //通知 视频列表

                VideoCourseGroup group = new VideoCourseGroup(courseItems.get(0).getFileName());
                if (group.getItems() != null) {
                    group.getItems().clear();
                }
                for (int i = 0; i < courseItems.size(); i++) {
                    group.getItems().add(courseItems.get(i));
                }
                group.setIndex(0);
                EventBus.getDefault().postSticky(group);

                //广播当前的课程节数index
                EventBus.getDefault().postSticky(new IndexBean(0));
                break;
            default:
                break;
        }
    }


}
