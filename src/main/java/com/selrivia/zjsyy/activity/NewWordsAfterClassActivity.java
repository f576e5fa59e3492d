/*
 * Runs the after-class new-words screen: a course video plays at the top and two tabs below host a
 * literacy-table fragment and a writing-table fragment. onCreate must find the views before
 * building the player, and must build the player before registering on EventBus. Registration
 * delivers a sticky TextBean, whose mp3 text replaces the video source. The pinyin icon flips
 * pinyinHidden, saves it to SPUtils and posts a sticky SwitchBean. Rotating into fullscreen
 * happens only after the player has prepared and while the screen is not paused.
 */
package com.selrivia.zjsyy.activity;

import android.content.Context;
import android.content.res.Configuration;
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

import app.bean.SwitchBean;
import app.bean.TextBean;
import app.config.UserDataManager;
import com.blankj.utilcode.util.ToastUtils;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;

import com.google.android.material.tabs.TabLayout;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.selrivia.zjsyy.R;
import com.selrivia.zjsyy.fragment.LiteracyTableFragment;
import com.selrivia.zjsyy.fragment.WriteTableFragment;
import com.selrivia.zjsyy.model.ChooseTextBookEntity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.picker.CheckListener;

import org.greenrobot.eventbus.ThreadMode;

import zuo.biao.library.base.BaseActivity;

/**
 * 课后生字页面
 */
public class NewWordsAfterClassActivity extends BaseActivity implements CheckListener {

    /**
     * Only the player callback e sets this; until then rotation is ignored.
     */
    public StandardGSYVideoPlayer videoPlayer;
    /**
     * Created disabled in initVideoPlayer, enabled by onPrepared, switched by the lock button and
     * released in onDestroy.
     */
    public OrientationUtils orientationUtils;

    /**
     * Set only by the onPrepared callback and never cleared, so rotation stays ignored until the
     * first source has prepared.
     */
    public boolean videoPrepared;
    /**
     * Kept in step with onPause/onResume so that onConfigurationChanged skips fullscreen handling
     * while the screen is in the background.
     */
    public boolean paused;
    /**
     * Starts true on each creation, and updatePinyinStatus writes it to preferences, so any value
     * saved on an earlier visit is overwritten with true.
     */
    public boolean pinyinHidden = true;

    public ImageView statusImage;

    /**
     * Holds the SwitchBean posted last; its enabled flag always equals pinyinHidden at the moment
     * of the click.
     */
    public SwitchBean statusEvent;
    /**
     * Both fragment fields are filled lazily by TitlePagerAdapter.getItem and then reused, so the
     * adapter hands back the same instance for a page.
     */
    public LiteracyTableFragment literacyTableFragment;
    public WriteTableFragment writeTableFragment;

    public String[] tabTitles = {"识字表", "写字表"};
    public TabLayout tabLayout;
    public ViewPager viewPager;

    public int range = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_words_after_class_activity, this);
        intent = getIntent();
        // Falls back to the current value 0 when the extra is absent.
        range = intent.getIntExtra("INTENT_RANGE", range);
        // initViews must run first, because initVideoPlayer dereferences videoPlayer, which
        // initViews looks up.
        initViews();
        initVideoPlayer();
        // A sticky TextBean is delivered at registration, so the player must exist by then.
        EventBus.getDefault().register(this);
        // The pager comes before the listeners, so initViewPager styles the first tab by hand
        // while no selection listener is attached yet.
        initViewPager();
        initListeners();
    }

    public void initViews() {
        ChooseTextBookEntity textBook  = UserDataManager.getInstance().getTextBook();
        // With no textbook the title text is left as it was.
        if (textBook != null) {
            String grade;
            String term;
            // Grades 2 to 6 map to their names, and every other value, including 1, 0 or 7, falls
            // back to 一年级; for example, grade 3 with term 2 gives the title "三年级下册".
            if (textBook.getGrade() == 2) {
                grade = "二年级";
            } else if (textBook.getGrade() == 3) {
                grade = "三年级";
            } else if (textBook.getGrade() == 4) {
                grade = "四年级";
            }else if (textBook.getGrade() == 5) {
                grade = "五年级";
            }else if (textBook.getGrade() == 6) {
                grade = "六年级";
            } else {
                grade = "一年级";
            }
            // Only term 2 means 下册, and any other value gives 上册.
            if (textBook.getTerm() == 2) {
                term = "下册";
            } else {
                term = "上册";
            }
            tvBaseTitle.setText(grade + term);
        }
        tabLayout = findView(R.id.tabLayout);
        viewPager = findView(R.id.viewPager);
        statusImage = findView(R.id.new_words_after_class_status_iv);
        videoPlayer = findView(R.id.video_player);
    }

    public final void initVideoPlayer() {
        // This fixed video plays on entry until a TextBean event swaps in an mp3 source.
        String videoUrl = "http://video.example/Attachment/pinyin-course/01.mp4";
        videoPlayer.setUp(videoUrl, true, "");
        //增加封面
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(R.drawable.course_banner);
        videoPlayer.setThumbImageView(imageView);
        videoPlayer.getBackButton().setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins are in pixels: 20 on the left and 50 on the top.
        lp.setMargins(20, 50, 0, 0);
        videoPlayer.getBackButton().setLayoutParams(lp);

        //外部辅助的旋转，帮助全屏
        orientationUtils = new OrientationUtils(this, videoPlayer);
        //初始化不打开外部的旋转
        orientationUtils.setEnable(false);

        GSYVideoOptionBuilder gsyVideoOption = new GSYVideoOptionBuilder();
        // These options are applied to videoPlayer by the build(videoPlayer) call at the end of
        // the chain.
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
                        // Rotation is enabled and videoPrepared is set only here, so turning the
                        // device before the video is ready does nothing.
                        super.onPrepared(url, objects);
                        //开启自动旋转
                        orientationUtils.setEnable(true);
                        videoPrepared = true;
                    }

                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        super.onQuitFullscreen(url, objects);
                        Debuger.printfError("***** onQuitFullscreen **** " + objects[0]);
                        Debuger.printfError("***** onQuitFullscreen **** " + objects[1]);
                        // backToProtVideo returns the screen to portrait once fullscreen is left.
                        if (orientationUtils != null) {
                            orientationUtils.backToProtVideo();
                        }
                    }
                }).setLockClickListener(new LockClickListener() {
            @Override
            public void onClick(View view, boolean lock) {
                // Locking the fullscreen controls turns automatic rotation off, and unlocking
                // turns it back on.
                if (orientationUtils != null) {
                    //配合下方的onConfigurationChanged
                    orientationUtils.setEnable(!lock);
                }
            }
        }).build(videoPlayer);
        videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //直接横屏
                orientationUtils.resolveByClick();
                //第一个true是否需要隐藏actionbar，第二个true是否需要隐藏statusbar
                videoPlayer.startWindowFullscreen(NewWordsAfterClassActivity.this, true, true);
            }
        });
        videoPlayer.setIsTouchWiget(true);
        videoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The player's back arrow goes through onBackPressed, so fullscreen is left before
                // the activity closes.
                onBackPressed();
            }
        });
        // Loading starts at once, and the builder's startAfterPrepared setting plays the video
        // when it is ready.
        videoPlayer.startPlayLogic();
    }

    public void initViewPager() {
        // The adapter gets tabTitles, so it reports two pages.
        TitlePagerAdapter adapter = new TitlePagerAdapter(getSupportFragmentManager(), tabTitles, context);
        viewPager.setAdapter(adapter);
        // A limit of 3 is more than the two pages, so neither fragment is destroyed when the user
        // swipes.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setupWithViewPager(viewPager);
        // Each tab gets the inflated header view, which always starts in the unselected style.
        for (int i = 0; i < tabTitles.length; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(adapter.getTabView(i));
            }
        }
        // Page 0 is selected, but no selection listener exists yet, so its header is turned dark
        // and its indicator shown by hand below.
        viewPager.setCurrentItem(0);
        View firstTab = tabLayout.getTabAt(0).getCustomView();
        TextView headerTv = firstTab.findViewById(R.id.tv_header);
        headerTv.setTextColor(getResources().getColor(R.color.topbar_bg_black));
        ImageView headerImg = firstTab.findViewById(R.id.iv_header);
        headerImg.setVisibility(View.VISIBLE);
        // Sets the icon and stores the starting value true before any toggle.
        updatePinyinStatus();
    }

    public void initListeners() {
        // Swipes select the matching tab, and selecting a tab fires the listener below, which
        // restyles the headers.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A selected tab gets dark text and a visible indicator; onTabUnselected reverses
                // both, so exactly one header looks active.
                View view = tab.getCustomView();
                TextView headerTv = view.findViewById(R.id.tv_header);
                headerTv.setTextColor(getResources().getColor(R.color.topbar_bg_black));
                ImageView headerImg = view.findViewById(R.id.iv_header);
                headerImg.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                TextView headerTv = view.findViewById(R.id.tv_header);
                headerTv.setTextColor(getResources().getColor(R.color.indicator_enter));
                ImageView headerImg = view.findViewById(R.id.iv_header);
                headerImg.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        statusImage.setOnClickListener(view -> {
            // Each tap flips the flag, refreshes the icon and preference, then posts it sticky, so
            // a subscriber that registers later still receives the latest state.
            pinyinHidden = !pinyinHidden;
            updatePinyinStatus();
            statusEvent = new SwitchBean();
            statusEvent.setEnabled(pinyinHidden);
            EventBus.getDefault().postSticky(statusEvent);
        });
    }

    /**
     * Shows course_hidden_n while pinyin is hidden and course_hidden_s otherwise, and stores the
     * flag under LITERACY_TABLE_PINYIN_STATUS whether or not the icon exists.
     */
    public final void updatePinyinStatus() {
        if (statusImage != null) {
            if (pinyinHidden) {
                statusImage.setImageDrawable(context.getDrawable(R.drawable.course_hidden_n));
            } else {
                statusImage.setImageDrawable(context.getDrawable(R.drawable.course_hidden_s));
            }
        }
        SPUtils.getInstance().put("LITERACY_TABLE_PINYIN_STATUS", pinyinHidden);
    }

    @Override
    public void onBackPressed() {
        //先返回正常状态
        if (com.shuyu.gsyvideoplayer.GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        // Pauses whichever player instance is current before the activity pauses; the flag is set
        // afterwards.
        videoPlayer.getCurrentPlayer().onVideoPause();
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        videoPlayer.getCurrentPlayer().onVideoResume(false);
        super.onResume();
        paused = false;
    }

    @Override
    public void onDestroy() {
        // Releases the current player, frees the orientation listener, and unregisters the
        // EventBus subscription made in onCreate.
        super.onDestroy();
        // The player started in initVideoPlayer, prepared or still loading, is released.
        videoPlayer.getCurrentPlayer().release();
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //如果旋转了就全屏
        if (videoPrepared && !paused) {
            videoPlayer.onConfigurationChanged(this, newConfig, orientationUtils, true, true);
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(TextBean textBean) {
        if (textBean != null) {
            String audio = textBean.getText();
            if (!StringUtils.isEmpty(audio) && audio.endsWith("mp3")) {
                videoPlayer.setUp(audio, true, "");
                videoPlayer.startPlayLogic();
            } else {
                ToastUtils.showShort("本页无录音");
            }
        }
    }

    @Override
    public void onDragBottom(boolean checked) {
        if (!checked) {
            finish();
        }
    }

    /**
     * A non-static inner class, so getItem can cache fragments in the activity's fields.
     */
    public class TitlePagerAdapter extends FragmentPagerAdapter {

        public String[] titles;
        public Context context;

        public TitlePagerAdapter(FragmentManager fm, String[] titles, Context context) {
            super(fm);
            this.titles = titles;
            this.context = context;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int i) {
            // Index 0 gives the literacy table and 1 gives the writing table; getCount is 2, so
            // the null branch is not reached from the pager.
            if (i == 0) {
                if (null == literacyTableFragment) {
                    literacyTableFragment = LiteracyTableFragment.newInstance(i);
                }
                return literacyTableFragment;
            } else if (i == 1) {
                if (null == writeTableFragment) {
                    writeTableFragment = WriteTableFragment.newInstance(i);
                }
                return writeTableFragment;
            }
            return null;
        }

        /**
         * Inflates a tab header holding the title at that index, in the unselected style: light
         * text and a hidden indicator.
         */
        public View getTabView(int Position) {
            View v = LayoutInflater.from(context).inflate(R.layout.item_pinyin_tab_header, null);
            TextView headerTv = v.findViewById(R.id.tv_header);
            headerTv.setText(titles[Position]);
            headerTv.setTextColor(getResources().getColor(R.color.indicator_enter));
            ImageView headerImg = v.findViewById(R.id.iv_header);
            headerImg.setVisibility(View.INVISIBLE);
            return v;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
