/*
 * Hosts a video player above a three-tab ViewPager of TheToneRulesFragment pages, one page per
 * entry of tabTitles, each built with its own index. onCreate reads the INTENT_RANGE extra,
 * registers with EventBus, binds views, starts a fixed course video, builds the pager, and
 * attaches the tab listeners last. Tab styling is done by hand: each tab gets a custom header
 * view, and selecting a tab swaps its text colour and shows or hides its icon. Every page change
 * and every sticky PlaceholderBean event goes through resetPlayerForPage, which pauses playback.
 * Lifecycle, back and rotation calls are passed on to the player and its OrientationUtils.
 */
package com.selrivia.zjsyy.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import app.bean.PlaceholderBean;

import com.google.android.material.tabs.TabLayout;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.selrivia.zjsyy.R;
import com.selrivia.zjsyy.fragment.TheToneRulesFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.picker.CheckListener;

import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;

import zuo.biao.library.base.BaseActivity;

/**
 * Activity showing detailed pinyin rules (TheToneRulesFragment) inside a ViewPager, with a video player on top.
 */
public class TheToneRulesActivity extends BaseActivity
        implements CheckListener {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private StandardGSYVideoPlayer videoPlayer;

    /**
     * The order fixes each page's index: position i shows the fragment built with newInstance(i)
     * under a header titled tabTitles[i], and the array length sets the page count.
     */
    private String[] tabTitles = {"标调规则", "声调口诀", "拼写规律"};
    /**
     * Filled in setupViewPager and handed to the adapter by reference, so clearing or adding here
     * changes what the adapter reports.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Set only in onPrepared; until then rotation changes are not passed to the player.
     */
    private boolean videoReady;
    private OrientationUtils orientationUtils;
    /**
     * Page shown first, index 1 of tabTitles; setupViewPager also styles this tab by hand.
     */
    private int defaultTabIndex = 1;

    /**
     * True between onPause and onResume; keeps rotation changes away from a paused player.
     */
    private boolean isPaused;
    /**
     * Read from the INTENT_RANGE extra in onCreate and stays 0 when the extra is absent.
     */
    private int intentRange = 0;


    /*运行*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pinyin_letter_activity, this);
        intent = getIntent();
        intentRange = intent.getIntExtra("INTENT_RANGE", intentRange);
        // Registered before findViews, so a sticky PlaceholderBean that is already posted arrives
        // while videoPlayer is still null, and onEvent skips it.
        EventBus.getDefault().register(this);
         /*查找*/
        findViews();
        /*业务逻辑*/
        initVideoPlayer();

        // setupViewPager styles the default tab itself because bindTabListeners, which attaches
        // the selection listener, runs only after it.
        setupViewPager();
         /*事件监听*/
        bindTabListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Released even when the player never got ready, so a stream still preparing is freed too.
        if (videoPlayer != null) {
            videoPlayer.getCurrentPlayer().release();
        }

        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(PlaceholderBean event) {
        // Any non-null event pauses the player through reloadCurrentPage, whatever the event
        // holds.
        if (event != null) {
            if (videoPlayer != null) {
                reloadCurrentPage();
            }
        }
    }

    @Override
    protected void onPause() {
        // Depends on videoPlayer having been bound in onCreate; the player is paused before the
        // base class pauses.
        videoPlayer.getCurrentPlayer().onVideoPause();
        super.onPause();
        isPaused = true;
    }

    @Override
    protected void onResume() {
        videoPlayer.getCurrentPlayer().onVideoResume(false);
        super.onResume();
        isPaused = false;


    }

    private void initVideoPlayer(){

        // A fixed remote mp4 is loaded first; the second argument turns on caching while playing.
        String source1 = "http://media.example/Attachment/video-course/01.mp4";
        videoPlayer.setUp(source1, true, "");

        //增加封面
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(R.drawable.course_banner);
        videoPlayer.setThumbImageView(imageView);
        videoPlayer.getBackButton().setVisibility(View.VISIBLE);
        // The back button's layout is replaced with full-width params and no margins.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 0);
        videoPlayer.getBackButton().setLayoutParams(params);

        orientationUtils = new OrientationUtils(this, videoPlayer);

        // Orientation handling starts off and is switched on in onPrepared, so rotation is not
        // acted on before the stream is prepared.
        orientationUtils.setEnable(false);
        GSYVideoOptionBuilder gsyVideoOption = new GSYVideoOptionBuilder();

        // build() applies these options to videoPlayer; setters called on the player after it,
        // such as setIsTouchWiget below, override the builder's values.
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
                        // Enabling orientation here and setting videoReady lets
                        // onConfigurationChanged start passing changes on.
                        orientationUtils.setEnable(true);
                        videoReady =true;
                    }

                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        super.onQuitFullscreen(url, objects);
                        // objects[0] and objects[1] are read without a length check, so this
                        // relies on the callback carrying at least two extras.
                        Debuger.printfError("***** onQuitFullscreen **** " + objects[0]);//title
                        Debuger.printfError("***** onQuitFullscreen **** " + objects[1]);//当前非全屏player
                        if (orientationUtils != null) {
                            // Returns the screen to portrait once fullscreen ends.
                            orientationUtils.backToProtVideo();
                        }
                    }
                })//锁屏时
                .setLockClickListener((view, lock) -> {
                    if (orientationUtils != null) {
                        // While the lock is on, orientation handling is off; unlocking turns it
                        // back on.
                        orientationUtils.setEnable(!lock);
                    }
                }).build(videoPlayer);

        // OrientationUtils turns the screen to landscape first, then the player opens in a
        // fullscreen window with both the action bar and status bar hidden.
        videoPlayer.getFullscreenButton().setOnClickListener(v -> {
            //直接横屏
            orientationUtils.resolveByClick();

            //第一个true是否需要隐藏actionbar，第二个true是否需要隐藏statusbar
            videoPlayer.startWindowFullscreen(this, true, true);
        });
        //是否可以滑动调整
        videoPlayer.setIsTouchWiget(false);

        videoPlayer.getBackButton().setOnClickListener(v -> {
            // Goes through onBackPressed, so a press while fullscreen closes the fullscreen window
            // before it can close the activity.
            TheToneRulesActivity.this.onBackPressed();
        });

        videoPlayer.startPlayLogic();
    }

    /*初始化 ViewPager*/
    private void setupViewPager() {
        // The list is cleared first so a repeat call still leaves one fragment per title: three
        // fragments, with indexes 0, 1 and 2.
        if (fragments != null) {
            fragments.clear();
            for (int i = 0; i < tabTitles.length; i++) {
                fragments.add(TheToneRulesFragment.newInstance(i));
            }
            TheToneRulesPagerAdapter adapter = new TheToneRulesPagerAdapter(getSupportFragmentManager(), fragments);
            viewPager.setAdapter(adapter);
            // setupWithViewPager rebuilds the tabs from the adapter, which supplies no page
            // titles, so the custom headers set next give the visible text and must come after
            // this call.
            tabLayout.setupWithViewPager(viewPager);

            for (int i = 0; i < tabTitles.length; i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                if (tab != null) {
                    // 自定义Tab布局（带图标+标题）
                    tab.setCustomView(createTabHeaderView(i));
                }
            }
        }

        // Keeps one page on each side alive, so all three fragments exist while the middle page is
        // shown.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setClipToPadding(false);

        // 设置页面转换器
        viewPager.setPageTransformer(true, new PageScaleTransformer());
        // Passing true to setPageTransformer reverses the drawing order of pages while the
        // transformer runs.
        viewPager.setCurrentItem(defaultTabIndex); // 默认"声调口诀"页面

        // 默认选中"声调口诀"（第二个Tab）
        View tabView = tabLayout.getTabAt(defaultTabIndex).getCustomView();
        TextView tv_header = tabView.findViewById(R.id.tv_header);
        int selectedTextColor = getResources().getColor(R.color.topbar_bg_black);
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
                // Precondition: every tab carries the header from createTabHeaderView, because
                // getCustomView is used without a null check.
                View selectedTabView = tab.getCustomView();
                // 切换选中状态图标
                TextView tv_header = selectedTabView.findViewById(R.id.tv_header);
                // 获取文字颜色
                int selectedTextColor = getResources().getColor(R.color.topbar_bg_black);
                tv_header.setTextColor(selectedTextColor);

                // 显示导航图标
                ImageView iv_header = selectedTabView.findViewById(R.id.iv_header);
                iv_header.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Puts the header back to the unselected colour and hidden icon that
                // createTabHeaderView starts with.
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

        // Separate from the tab listener, so every page change, whether from a swipe or a tab tap,
        // resets the player.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                // The same reset runs for every page; resetPlayerForPage does not use the
                // position.
                resetPlayerForPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });
    }

    /*
     * 自定义 TabLayout 样式
     */
    public View createTabHeaderView(int index) {
        View headerView = LayoutInflater.from(this).inflate(R.layout.item_pinyin_tab_header, null);
        TextView tv_header = headerView.findViewById(R.id.tv_header);
        tv_header.setText(this.tabTitles[index]);

        int unselectedTextColor = getResources().getColor(R.color.indicator_enter);
        tv_header.setTextColor(unselectedTextColor);

        // 隐藏导航图标
        ImageView iv_header = headerView.findViewById(R.id.iv_header);
        // INVISIBLE rather than GONE keeps the icon's space, so the header does not change size
        // when its tab is selected.
        iv_header.setVisibility(View.INVISIBLE);

        return headerView;
    }

    @Override
    public void onDragBottom(boolean isChecked) {
        // Only an unchecked value finishes the activity; a checked one leaves it open.
        if (isChecked) {
        } else {
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Changes are passed on only once the stream is prepared and while the activity is not
        // paused.
        if (videoReady) {
            if (!isPaused) {
                videoPlayer.onConfigurationChanged(this, newConfig, orientationUtils, true, true);
            }
        }
    }

    /*查找*/
    private void findViews() {
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        videoPlayer = findView(R.id.video_player);

    }

    private void resetPlayerForPage(int index) {
        for (int i = 0; i < fragments.size(); i++) {
            // Runs once per fragment, three times here; after the first call nothing is playing,
            // so the later calls do nothing.
            pauseVideo();
        }
        // With -1, playRawResource returns at once, so the reset ends with the player paused and
        // no new source loaded.
        playRawResource(-1);
    }

    private void playRawResource(int rawResId) {
        // -1 means no resource, and the player is left untouched.
        if (rawResId == -1) {
            return;
        }
        String url = "rawresource://" + getPackageName() + "/" + rawResId;
        // PlayerFactory holds the manager statically, so switching to the Exo2 manager also
        // affects players set up later.
        com.shuyu.gsyvideoplayer.player.PlayerFactory.setPlayManager(Exo2PlayerManager.class);
        com.shuyu.gsyvideoplayer.GSYVideoManager.instance().initContext(getApplicationContext());
        videoPlayer.setUp(url, true, "");
        // Looping restarts the clip when it ends instead of completing.
        videoPlayer.setLooping(true);
        videoPlayer.startPlayLogic();
    }

    private void pauseVideo() {
        if (videoPlayer != null && videoPlayer.getGSYVideoManager() != null) {
            // The null and playing checks make repeat calls on an idle or already paused player do
            // nothing.
            if (videoPlayer.getGSYVideoManager().isPlaying()) {
                videoPlayer.getGSYVideoManager().pause();
            }
        }
    }

    private void reloadCurrentPage() {
        // Null before findViews runs; the current index is passed on to resetPlayerForPage.
        if (viewPager != null) {
            // 获取当前页面索引
            int currentItem = viewPager.getCurrentItem();
            // 根据当前页面索引重置视频
            resetPlayerForPage(currentItem);
        }
    }

    @Override
    public void onBackPressed() {
        if (orientationUtils != null) {
            // Portrait is restored before the fullscreen check, so a press from fullscreen both
            // leaves fullscreen and turns the screen back.
            orientationUtils.backToProtVideo();
        }
        // When a fullscreen window was open, closing it uses up the press and the activity stays.
        if (com.shuyu.gsyvideoplayer.GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    /*ViewPager 缩放动画效果*/
    private class PageScaleTransformer implements ViewPager.PageTransformer {
        /**
         * Scale used for pages one page away or farther; the centred page grows from this value up
         * to 1.0.
         */
        private static final float MIN_SCALE = 0.84f;

        @Override
        public void transformPage(View view, float position) {
            // Pages in the -1..1 range scale linearly. Position 0 gives 1.0, ±0.5 gives 0.84 +
            // 0.16 × 0.5 = 0.92, and ±1 gives 0.84. Translation is 2 × scale pixels toward the
            // centre, e.g. -1.84 px at +0.5, and none at 0.
            if (position >= -1 && position <= 1) {
                // 计算缩放比例（当前页与相邻页的过渡动画）
                float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
                view.setScaleX(scaleFactor);
                if (position > 0) {
                    view.setTranslationX(-scaleFactor * 2);
                } else if (position < 0) {
                    view.setTranslationX(scaleFactor * 2);
                } else {
                    view.setTranslationX(0);
                }
                view.setScaleY(scaleFactor);
            } else {
                // 控制不在屏幕内的页面缩放状态
                view.setScaleX(MIN_SCALE);
                view.setScaleY(MIN_SCALE);
            }
        }
    }

    /*ViewPager 适配器类*/
    class TheToneRulesPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Same list object as the activity's fragments field; no copy is made.
         */
        ArrayList<Fragment> fragments;

        public TheToneRulesPagerAdapter(FragmentManager fragmentManager, ArrayList<Fragment> fragments) {
            super(fragmentManager);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instance from the shared list for that position.
            return fragments.get(position);
        }

    }

}
