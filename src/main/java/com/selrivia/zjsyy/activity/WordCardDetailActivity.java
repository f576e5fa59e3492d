/*
 * Pages through the word items received as a Serializable intent extra and plays each item's audio
 * in a GSY video player. onCreate reads the list, prepares the player, registers with EventBus,
 * then builds one WordCardDetailFragment per item for a ViewPager. The pager's adapter reports a
 * near-endless page count, and page positions are reduced modulo the fragment count. Selecting a
 * page or tapping the play button therefore plays the matching item and updates the "n/total"
 * indicator. Sticky TextBean events can swap in an mp3 source, and the player follows the
 * activity's pause, resume and destroy.
 */
package com.selrivia.zjsyy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.bean.TextBean;
import app.util.ApiUrls;
import com.blankj.utilcode.util.ToastUtils;

import com.blankj.utilcode.util.StringUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.selrivia.zjsyy.R;
import com.selrivia.zjsyy.fragment.WordCardDetailFragment;
import com.selrivia.zjsyy.model.WordAfterClassEntity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.picker.CheckListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;

import zuo.biao.library.base.BaseActivity;

public class WordCardDetailActivity extends BaseActivity implements CheckListener, View.OnClickListener {

    public long userId = 0;
    /**
     * Set only by playItem; onDestroy releases the player only when this is true.
     */
    public boolean playerStarted;
    /**
     * Holds one fragment per item. Its size is the modulus used to turn a pager position into an
     * item index, and finish empties each fragment's wordList.
     */
    public ArrayList<Fragment> fragments = new ArrayList<>();
    public StandardGSYVideoPlayer videoPlayer;
    public ViewPager viewPager;
    public TextView pageIndicator;
    public List<WordAfterClassEntity.WordAfterClassItemEntity> wordItems;

    public static Intent newIntent(Context context, List<WordAfterClassEntity.WordAfterClassItemEntity> wordList) {
        Intent intent = new Intent(context, WordCardDetailActivity.class);
        intent.putExtra("INTENT_WORD_LIST", (Serializable) wordList);
        return intent;
    }

    public final void setUserId(long id) {
        userId = id;
    }

    /**
     * Prepares the player with an empty source, the course banner as thumbnail and the option set
     * below. The back button is wired to onBackPressed, and playback logic is started before any
     * item has been chosen.
     */
    public final void initVideoPlayer() {
        String srcUrl = "";

        videoPlayer.setUp(srcUrl, true, "");
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(R.drawable.course_banner);
        videoPlayer.setThumbImageView(imageView);
        videoPlayer.getBackButton().setVisibility(View.VISIBLE);

        //增加封面
        new GSYVideoOptionBuilder()
                .setThumbImageView(imageView)
                .setIsTouchWiget(true)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setAutoFullWithSize(true)
                .setShowFullAnimation(false)
                .setNeedLockFull(true)
                .setCacheWithPlay(true)
                .setStartAfterPrepared(true)
                .build(videoPlayer);

        videoPlayer.setIsTouchWiget(true);
        videoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        videoPlayer.startPlayLogic();

    }

    public final void playItem(WordAfterClassEntity.WordAfterClassItemEntity entity) {
        // The URL is built from the item's audio file name plus the grade and term the list screen
        // copied onto the item.
        String srcUrl = ApiUrls.getAfterClassWordUrl(entity.getAudioFileName(),entity.getGrade(),entity.getTerm());
        videoPlayer.setUp(srcUrl, true, "");
        videoPlayer.startPlayLogic();
        playerStarted = true;
    }

    public void initPager() {

        // A missing or empty list closes the screen before any page or playback is set up.
        if (wordItems == null || wordItems.isEmpty()) {
            finish();
            return;
        }

        pageIndicator.setText("1/" + wordItems.size());
        for (int i = 0; i < wordItems.size(); i++) {
            // Each fragment gets its item index, and its wordList is filled with all items only if
            // it starts out empty.
            WordCardDetailFragment detailFragment = WordCardDetailFragment.newInstance(0, i);
            if (detailFragment.wordList.size() == 0) {
                detailFragment.wordList.addAll(wordItems);
            }
            fragments.add(detailFragment);
        }

        FragmentListAdapter adapter = new FragmentListAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(1);
        viewPager.setPageMargin(30);

        // On a freshly attached adapter this is the first page, so the first item's audio starts
        // without waiting for a swipe.
        int index = viewPager.getCurrentItem();
        if(wordItems.size() > index) {
            playItem(wordItems.get(index));
        }
    }

    /**
     * ViewPager的适配器
     */
    public class FragmentListAdapter extends FragmentStatePagerAdapter {

        public ArrayList<Fragment> fragmentList;

        public FragmentListAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            fragmentList = fragments;

        }

        @Override
        public int getCount() {
            // With one fragment the count is 1, so no swiping is possible. Otherwise
            // Integer.MAX_VALUE pages let the user keep swiping in either direction through the
            // same items.
            return fragmentList.size() == 1 ? fragmentList.size() : Integer.MAX_VALUE;
        }

        @Override
        public Fragment getItem(int position) {

            // 对ViewPager页号求模取出列表中要显示的项
            position %= fragmentList.size();
            // A new fragment is built from the reduced position; for example, with 3 fragments,
            // page 7 becomes 7 % 3 = 1, the second item.
            return WordCardDetailFragment.newInstance(0, position);
        }
    }

    @Override
    public void onDragBottom(boolean isChecked) {
        if (isChecked) {
            // A true value only advances userId by one; false closes the screen.
            setUserId(userId + 1);
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish; every entry is cast to WordCardDetailFragment, which holds
        // because initPager adds nothing else.
        if (fragments != null && fragments.size() > 0) {
            for (int i = 0; i < fragments.size(); i++) {
                WordCardDetailFragment detailFragment = (WordCardDetailFragment) fragments.get(i);
                if (detailFragment.wordList != null) {
                    detailFragment.wordList.clear();
                }
            }
        }
    }

    public void initView() {
        initTitle();
        viewPager = findView(R.id.viewPager);
        videoPlayer = findView(R.id.video_player);
        pageIndicator = findView(R.id.tvBaseTitle);
    }

    public void initEvent() {

        findView(R.id.iv_play_audio).setOnClickListener(this);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            /**
             * 当我们选择的页面发生改变的时候，首先就触发该方法，position为当前页面的位置
             * @param position 当前页面的位置
             **/
            @Override
            public void onPageSelected(int position) {
                // For example, with 2 items, position 5 gives 5 % 2 = 1: the second item plays and
                // the indicator reads "2/2".
                if (wordItems.size() > (position % fragments.size())) {
                    playItem(wordItems.get(position % fragments.size()));
                }

                int index = position % fragments.size();
                index++;
                pageIndicator.setText(index + "/" + wordItems.size());

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_play_audio) {
            int index = viewPager.getCurrentItem();
            // 页号与onPageSelected一样求模
            if (!fragments.isEmpty()) {
                // The empty check keeps the modulo from dividing by zero when initPager closed the
                // screen without adding pages.
                index %= fragments.size();
            }
            if(wordItems.size() > index) {
                playItem(wordItems.get(index));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.literacy_card_detail_activity, this);

        ImmersionBar bar= ImmersionBar.with(this);
        bar.statusBarDarkFont(true);
        bar.init();

        intent = getIntent();
        // newIntent sets no user id extra, so this normally keeps the default of 0.
        userId = intent.getLongExtra("INTENT_USER_ID", userId);
        // This is null when the extra is absent; initPager then finishes the activity.
        wordItems = (List<WordAfterClassEntity.WordAfterClassItemEntity>)intent.getSerializableExtra("INTENT_WORD_LIST");
        initView();
        initVideoPlayer();
        // A sticky TextBean is delivered at registration, so the player must exist by then.
        EventBus.getDefault().register(this);
        // initPager runs after registration, so its playItem call replaces any source set by a
        // sticky TextBean handled during registration.
        initPager();
        initEvent();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if(playerStarted){
            // The current player is released only if playItem ran.
            videoPlayer.getCurrentPlayer().release();
        }
        // Unregistering stops the bus from delivering further events to this finished activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        // The video is paused before super.onPause and resumed before super.onResume, so playback
        // follows the activity's visibility.
        videoPlayer.getCurrentPlayer().onVideoPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        videoPlayer.getCurrentPlayer().onVideoResume(false);
        super.onResume();
    }

    /**
     * Sticky delivery hands over the last posted TextBean even when it was posted before this
     * activity registered, and it always runs on the main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(TextBean bean) {
        if(bean != null) {
            String srcUrl = bean.getText();
            // Only non-empty text ending in "mp3" (case-sensitive) is played; null or empty text
            // and other endings show a toast instead.
            if(!StringUtils.isEmpty(srcUrl) && srcUrl.endsWith("mp3")) {
                // PlayerFactory.setPlayManager is a static setting, so the Exo2 manager also
                // applies to players created afterwards elsewhere.
                com.shuyu.gsyvideoplayer.player.PlayerFactory.setPlayManager(Exo2PlayerManager.class);
                videoPlayer.setUp(srcUrl, true, "");
                videoPlayer.startPlayLogic();
            } else {
                ToastUtils.showShort("暂无音频");
            }
        }
    }
}
