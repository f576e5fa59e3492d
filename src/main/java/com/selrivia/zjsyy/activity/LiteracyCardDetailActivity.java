/*
 * Shows a word's literacy cards as a swipeable pager and plays each card's audio through one video
 * player. onCreate reads the user and word ids from the intent, sets up the player, registers for
 * sticky TextBean events and requests the cards. The response fills cardItems, builds one fragment
 * per card and sets an adapter that reports Integer.MAX_VALUE pages when there is more than one
 * card, so every page position is reduced modulo the fragment count to find its card. Loading the
 * cards, selecting a page or tapping the play icon all go through playAudio. The card list is also
 * copied into a static list on LiteracyCardDetailFragment, which finish clears.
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

import com.blankj.utilcode.util.StringUtils;
import com.gyf.immersionbar.ImmersionBar;
import app.bean.TextBean;
import app.util.ApiUrls;
import app.util.JsonUtils;
import app.util.ResponseCodes;
import com.blankj.utilcode.util.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.selrivia.zjsyy.R;
import com.selrivia.zjsyy.fragment.LiteracyCardDetailFragment;
import com.selrivia.zjsyy.model.LiteracyCardItemEntity;

import app.picker.CheckListener;
import app.picker.ErrorListener;
import com.blankj.utilcode.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;

import zuo.biao.library.base.BaseActivity;

/**
 * 识字卡详情
 */
public class LiteracyCardDetailActivity extends BaseActivity implements CheckListener, View.OnClickListener {
    public ViewPager viewPager;
    public int wordId;
    /**
     * Reused for every sound: the blank start-up setup, each card's audio and any mp3 delivered by
     * onEvent.
     */
    public StandardGSYVideoPlayer videoPlayer;
    /**
     * Set only by playAudio; onDestroy releases the player only when it is true.
     */
    public boolean playerReady;
    /**
     * Replaced, not filled in place, by the parsed response list, so any reference taken before
     * the response arrives keeps pointing at the old empty list.
     */
    public List<LiteracyCardItemEntity> cardItems = new ArrayList<>();
    public TextView pageCounter;
    /**
     * Left at 0 in this file, so the pager opens on its first page unless something else assigns
     * it before the response arrives.
     */
    public int startIndex; //从第几张开始播放
    /**
     * Defaults to 0 when the intent has no INTENT_USER_ID extra, because the field's own value is
     * passed as the default.
     */
    public long userId = 0;
    public ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.literacy_card_detail_activity, this);
        ImmersionBar immersiveBar = ImmersionBar.with(this);
        immersiveBar.statusBarDarkFont(true);
        immersiveBar.init();
        intent = getIntent();
        userId = intent.getLongExtra("INTENT_USER_ID", userId);
        wordId = intent.getIntExtra("WORDID",0);
        // Must run before setupVideoPlayer, which dereferences videoPlayer, the view looked up
        // here.
        findViews();
        setupVideoPlayer();
        // A sticky TextBean is delivered at registration, so the player must exist by then.
        EventBus.getDefault().register(this);
        loadCards();
        bindListeners();
    }

    public final void setupVideoPlayer(){
        // Starts with an empty URL so the banner thumbnail and back button show before any card
        // audio is known.
        videoPlayer.setUp("",true,"");
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(R.drawable.course_banner);
        videoPlayer.setThumbImageView(imageView);
        videoPlayer.getBackButton().setVisibility(View.VISIBLE);
        new GSYVideoOptionBuilder().setThumbImageView(imageView)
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
        // Runs against the empty URL set above; real playback starts only when playAudio or
        // onEvent calls setUp with a real address.
        videoPlayer.startPlayLogic();
    }

    public void loadCards(){
        fetchCards(wordId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(playerReady){
            videoPlayer.getCurrentPlayer().release();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        // Goes through getCurrentPlayer so that whichever player is currently in use is the one
        // paused.
        videoPlayer.getCurrentPlayer().onVideoPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        videoPlayer.getCurrentPlayer().onVideoResume(false);
        super.onResume();
    }

    @Override
    public void onDragBottom(boolean isChecked) {
        if (isChecked) {
            // A checked drag adds one to userId; an unchecked drag closes the screen.
            setUserId(userId + 1);
        }
        else {
            finish();
        }
    }

    public final void setUserId(long userId) {
        this.userId = userId;
    }

    public void bindListeners() {
        findView(R.id.iv_play_audio).setOnClickListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position is a virtual index into the endless pager. With 5 cards, position 7
                // maps to card 7 % 5 = 2, and the counter below shows "3/5". The listener only
                // fires once an adapter is set, which happens only after fragments has been filled
                // with at least one entry.
                if(cardItems.size() > (position % fragments.size())){
                    playAudio(cardItems.get(position % fragments.size()).getAudioFileName());
                }
                int currentPosition = (position % fragments.size()) + 1;
                pageCounter.setText(currentPosition + "/" + cardItems.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void findViews() {
        initTitle();
        viewPager = findView(R.id.viewPager);
        videoPlayer = findView(R.id.video_player);
        // The title view is reused as the page counter, so it shows "n/total" and not a title.
        pageCounter = findView(R.id.tvBaseTitle);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_play_audio:{
                // Uses the same modulo mapping as onPageSelected. fragments is filled only when
                // the response holds at least one card, and until then this division is by zero.
                int currentItem = viewPager.getCurrentItem() % fragments.size();
                if(cardItems.size() > currentItem){
                    playAudio(cardItems.get(currentItem).getAudioFileName());
                }
                break;
            }
        }
    }

    public final void playAudio(String filename){
        // The filename from the card is turned into a full address by ApiUrls; setUp then replaces
        // whatever the player was playing.
        String wordAudioUrl = ApiUrls.getWordAudioUrl(filename);
        videoPlayer.setUp(wordAudioUrl,true,"");
        videoPlayer.startPlayLogic();
        playerReady = true;
    }

    public void fetchCards(int wordId) {
        // Every response, success or not, arrives in onHttpResponse; the body is parsed here.
        ApiUrls.getWordDetail(0, wordId, new ErrorListener() {
            @Override
            public void onHttpResponse(int statusCode, String response, Exception e) {
                LogUtils.dTag("LiteracyCardDetailActivity", "返回结果" + response);
                try {
                    // Any parse failure, failed cast or null list below is caught by the outer
                    // catch and only printed, so the pager stays empty.
                    com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(response);
                    if (jsonObject != null) {
                        // Both checks must pass: status must equal ResponseCodes.OK_CODE and
                        // success must be true. Otherwise only the server's msg, if present, is
                        // shown.
                        if ((Integer) jsonObject.get("status") != null && ((Integer) jsonObject.get("status")).equals(ResponseCodes.OK_CODE)
                                && jsonObject.get("success") != null && (Boolean) jsonObject.get("success")) {
                            if (!StringUtils.isEmpty(jsonObject.getString("data"))) {
                                cardItems.clear();
                                cardItems = JsonUtils.parseList(jsonObject.getString("data"),LiteracyCardItemEntity.class);
                                if (cardItems != null && cardItems.size() > 0) {
                                    // The counter starts at "1/total" because the pager opens on
                                    // its first page.
                                    pageCounter.setText("1" + "/" + cardItems.size());
                                    if (cardItems != null && cardItems.size() > 0) {

                                        for (int i = 0; i < cardItems.size(); i++) {
                                            LiteracyCardDetailFragment instance = LiteracyCardDetailFragment
                                                    .newInstance(0,i);
                                            // The static list is filled once, on the first pass
                                            // and only while it is empty; finish empties it so the
                                            // next opening refills it.
                                            if(LiteracyCardDetailFragment.cardList.size() == 0) {
                                                LiteracyCardDetailFragment.cardList.addAll(cardItems);
                                            }
                                            fragments.add(instance);
                                        }
                                        CardPagerAdapter pagerAdapter = new CardPagerAdapter(getSupportFragmentManager(),fragments);
                                        viewPager.setAdapter(pagerAdapter);

                                        // setCurrentItem is skipped when startIndex is 0 because
                                        // the pager is already on page 0.
                                        if(startIndex!=0){
                                            viewPager.setCurrentItem(startIndex);
                                        }
                                    }
                                    viewPager.setOffscreenPageLimit(1);
                                    viewPager.setPageMargin(30);

                                    // Plays the first visible card right away, since
                                    // onPageSelected is not called for the page the pager opens
                                    // on.
                                    int currentItem = viewPager.getCurrentItem();
                                    if(cardItems.size() > currentItem){
                                        playAudio(cardItems.get(currentItem).getAudioFileName());
                                    }
                                }
                            }
                        }
                        else {
                            if (jsonObject.get("msg") != null) {
                                ToastUtils.showShort((String) jsonObject.get("msg"));
                            }
                        }
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    /**
     * userId is stored under INTENT_USER_ID, the key onCreate reads it from.
     */
    public static Intent createIntent(Context context, long userId,int wordId) {
        Intent intent = new Intent(context, LiteracyCardDetailActivity.class);
        intent.putExtra("INTENT_USER_ID", userId);
        intent.putExtra("WORDID", wordId);
        return intent;
    }


    @Override
    public void finish() {
        super.finish();
        if (fragments != null && fragments.size() > 0){
            for (int i =0;i < fragments.size();i++){
                if(LiteracyCardDetailFragment.cardList != null){
                    LiteracyCardDetailFragment cardDetailFragment  = (LiteracyCardDetailFragment)fragments.get(i);
                    cardDetailFragment.cardList.clear();
                }
            }
        }
    }

    public class CardPagerAdapter extends FragmentStatePagerAdapter
    {
        /**
         * Used only for its size; getItem builds a new fragment on each call and does not return
         * these instances.
         */
        public ArrayList<Fragment> fragments;

        public CardPagerAdapter(FragmentManager fm,ArrayList<Fragment> fragments)
        {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount()
        {
            // A single card gets a count of 1 so it cannot be swiped. More cards get
            // Integer.MAX_VALUE pages, which makes the pager appear endless.
            if(fragments.size()==1){
                return fragments.size();
            }
            return Integer.MAX_VALUE;
//宣告為int類型最大值，
        }

        @Override
        public Fragment getItem(int position)
        {
            // With 5 fragments, position 12 returns a new fragment for card 12 % 5 = 2.
            return LiteracyCardDetailFragment.newInstance(0, position % fragments.size());  //取模
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(TextBean textBean) {
        if (textBean != null) {
            String text = textBean.getText();
            // Only text ending in "mp3" is played as an audio address; anything else, including
            // empty text, shows the "no audio" toast.
            if (!StringUtils.isEmpty(text)&&text.endsWith("mp3")){
                // setPlayManager is a static setter, so this choice of ExoPlayer is not limited to
                // this call and stays in effect for later setUp calls.
                PlayerFactory.setPlayManager(Exo2PlayerManager.class);
                videoPlayer.setUp(text,true,"");
                videoPlayer.startPlayLogic();
            }else {
                ToastUtils.showShort("暂无音频");
            }
        }
    }
}
