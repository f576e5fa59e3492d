/*
 * Shows one swipeable page per character from one of two static character tables and plays the
 * pinyin audio of the page in view. onCreate flattens writeTables and literacyTables into
 * writeContents and literacyContents, recording the flat index of the character whose id matches
 * the HAN_ZI_ID extra. Type 0 selects the literacy list and any other type selects the write list.
 * The views are bound, the player is set up, the pager is filled and positioned, and the listeners
 * are attached, in that order, because each step uses fields that an earlier one sets. Each page
 * change or audio tap reloads the single video player with a new spelling URL.
 */
package com.selrivia.zjsyy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.bean.CountBean;
import app.util.ApiUrls;

import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.selrivia.zjsyy.R;
import com.selrivia.zjsyy.fragment.SvgDetailFragment;
import com.selrivia.zjsyy.model.LiteracyTableEntity;
import com.selrivia.zjsyy.model.SvgContentEntity;
import com.selrivia.zjsyy.model.WriteTableEntity;

import org.greenrobot.eventbus.EventBus;

import app.picker.CheckListener;
import com.blankj.utilcode.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import zuo.biao.library.base.BaseActivity;

public class SvgDetailActivity extends BaseActivity implements CheckListener, View.OnClickListener {

    public ViewPager viewPager;
    public StandardGSYVideoPlayer videoPlayer;
    // hanziId 对应的页面位置
    public int initialPosition;

    /**
     * 0 selects literacyContents for the pager and audio, and any other value selects
     * writeContents.
     */
    public int type = 0;

    public int hanziId;

    /**
     * Static, so every instance shares these lists. onCreate reads whatever they hold when it runs
     * and skips a list that is null.
     */
    public static List<WriteTableEntity> writeTables = new ArrayList<>();
    public static List<LiteracyTableEntity> literacyTables = new ArrayList<>();

    /**
     * Flat copies of the tables' inner lists, ordered by table and then by item. They are cleared
     * and rebuilt in each onCreate.
     */
    public List<SvgContentEntity> writeContents = new ArrayList<>();
    public List<SvgContentEntity> literacyContents = new ArrayList<>();
    public long userId = 0;
    /**
     * 记录是否需要释放
     */
    public boolean needsRelease;

    /**
     * Packs the user id, the type and the character id into extras, which onCreate reads back
     * under the same keys.
     */
    public static Intent createIntent(Context context, long usrId, int type, int hanziId) {
        Intent intent = new Intent(context, SvgDetailActivity.class);
        intent.putExtra("TYPE", type);
        intent.putExtra("INTENT_USER_ID", usrId);
        intent.putExtra("HAN_ZI_ID",hanziId);
        return intent;
    }

    public ArrayList<Fragment> fragments = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.svg_detail_activity, this);
        intent = getIntent();
        userId = intent.getLongExtra("INTENT_USER_ID", userId);
        type = intent.getIntExtra("TYPE", 0);
        hanziId = intent.getIntExtra("HAN_ZI_ID",0);
        // The inner null-and-size check repeats this one. An empty table list leaves writeContents
        // empty, and the pager then stays without an adapter.
        if (writeTables != null) {
            writeContents.clear();
            if (writeTables != null && writeTables.size() > 0) {
                for (int i = 0; i < writeTables.size(); i++) {
                    for (int j = 0; j < writeTables.get(i).getList().size(); j++) {
                        SvgContentEntity svgContentEntity = new SvgContentEntity();
                        svgContentEntity.setHanzi(writeTables.get(i).getList().get(j).getHanzi());
                        svgContentEntity.setPinyinTitle(writeTables.get(i).getList().get(j).getPinyinTitle());
                        svgContentEntity.setPinyin(writeTables.get(i).getList().get(j).getPinyin());
                        svgContentEntity.setTone(writeTables.get(i).getList().get(j).getTone());
                        // Only the table that type selects sets initialPosition, and if several
                        // items share the id the last one wins. Example: tables holding 3 and 4
                        // items with a match at the second item of the second table give a
                        // position of 3 + 1 = 4.
                        if (type != 0 && hanziId == writeTables.get(i).getList().get(j).getId()){
                            initialPosition =  writeContents.size();
                        }
                        writeContents.add(svgContentEntity);
                    }
                }
            }
        }
        if (literacyTables != null) {
            literacyContents.clear();
            if (literacyTables != null && literacyTables.size() > 0) {
                for (int i = 0; i < literacyTables.size(); i++) {
                    for (int j = 0; j < literacyTables.get(i).getList().size(); j++) {
                        SvgContentEntity svgContentEntity = new SvgContentEntity();
                        svgContentEntity.setHanzi(literacyTables.get(i).getList().get(j).getHanzi());
                        svgContentEntity.setPinyinTitle(literacyTables.get(i).getList().get(j).getPinyinTitle());
                        svgContentEntity.setPinyin(literacyTables.get(i).getList().get(j).getPinyin());
                        svgContentEntity.setTone(literacyTables.get(i).getList().get(j).getTone());
                        // Mirror of the write-table match, but only for type 0. With no match,
                        // initialPosition keeps its default of 0.
                        if (type == 0 && hanziId == literacyTables.get(i).getList().get(j).getId()){
                            initialPosition =  literacyContents.size();
                        }
                        literacyContents.add(svgContentEntity);
                    }
                }
            }
        }
        // initViews must run first, because the other three methods use viewPager and videoPlayer.
        initViews();
        initVideoPlayer();
        initViewPager();
        initListeners();
    }

    public final void initVideoPlayer() {
        // An empty URL prepares the player with only the cover showing. playPinyin later replaces
        // it with the real audio URL.
        videoPlayer.setUp("", true, "");
        ImageView coverImg = new ImageView(this);
        coverImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        coverImg.setImageResource(R.drawable.course_banner);
        //增加封面
        videoPlayer.setThumbImageView(coverImg);
        videoPlayer.getBackButton().setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The margins are in pixels and push the back button down from the top-left corner of the
        // player.
        layoutParams.setMargins(20, 50, 0, 0);
        videoPlayer.getBackButton().setLayoutParams(layoutParams);
        GSYVideoOptionBuilder videoOptionBuilder = new GSYVideoOptionBuilder();
        videoOptionBuilder
                .setThumbImageView(coverImg)
                .setIsTouchWiget(true)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setAutoFullWithSize(true)
                .setShowFullAnimation(false)
                .setNeedLockFull(true)
                .setCacheWithPlay(true)
                .setStartAfterPrepared(true)
                .build(videoPlayer);
        //是否可以滑动调整
        videoPlayer.setIsTouchWiget(true);
        //设置返回按键功能
        videoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Starts the empty source. initViewPager, called next, switches the player to the first
        // page's audio.
        videoPlayer.startPlayLogic();
    }


    public void initViewPager() {
        if (fragments != null) fragments.clear();
        if (type == 0) {
            if (literacyContents != null && literacyContents.size() > 0) {
                for (int i = 0; i < literacyContents.size(); i++) {
                    // Each fragment receives only type and its index. The static list is refilled
                    // with the whole content list on every pass, so after the loop it equals
                    // literacyContents and the index selects that fragment's entry.
                    SvgDetailFragment fragment = SvgDetailFragment.newInstance(type, i);
                    if (SvgDetailFragment.primaryList != null) {
                        SvgDetailFragment.primaryList.clear();
                        SvgDetailFragment.primaryList.addAll(literacyContents);
                    }
                    fragments.add(fragment);
                }
                FragmentListAdapter adapter = new FragmentListAdapter(getSupportFragmentManager(), fragments);
                viewPager.setAdapter(adapter);
                // 0 is already the pager's default item, so only a nonzero position needs a jump.
                if (initialPosition != 0)
                    viewPager.setCurrentItem(initialPosition);
            }
        } else {
            if (writeContents != null && writeContents.size() > 0) {
                for (int i = 0; i < writeContents.size(); i++) {
                    SvgDetailFragment fragment = SvgDetailFragment.newInstance(type, i);
                    if (SvgDetailFragment.secondaryList != null) {
                        SvgDetailFragment.secondaryList.clear();
                        SvgDetailFragment.secondaryList.addAll(writeContents);
                    }
                    fragments.add(fragment);
                }
                FragmentListAdapter adapter = new FragmentListAdapter(getSupportFragmentManager(), fragments);
                viewPager.setAdapter(adapter);
                if (initialPosition != 0) {
                    viewPager.setCurrentItem(initialPosition);
                }
            }
        }

        // Keeps up to three pages on each side alive, so the scaled neighbors stay drawn next to
        // the current page.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setClipToPadding(false);
        // The negative margin lets neighboring pages overlap slightly, and the transformer below
        // shrinks them.
        viewPager.setPageMargin(-30);
        //每页切换时，调用的动画
        viewPager.setPageTransformer(true, new ScalePageTransformer());

        // The page listener is attached later in initListeners, so the jump above triggers no
        // onPageSelected. This call is the only one that plays the starting page's audio.
        int currentItem = viewPager.getCurrentItem();
        if (type == 0) {
            if (literacyContents.size() > currentItem) {
                playPinyin(literacyContents.get(currentItem).getPinyin(), literacyContents.get(currentItem).getTone());
            }
        } else {
            if (writeContents.size() > currentItem) {
                playPinyin(writeContents.get(currentItem).getPinyin(), writeContents.get(currentItem).getTone());
            }
        }
    }

    public void initListeners() {
        findView(R.id.iv_play_audio).setOnClickListener(this);
        findView(R.id.iv_look_svg).setOnClickListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // The index is always in range, because the adapter count equals the size of the
                // list used here.
                if (type == 0) {
                    playPinyin(literacyContents.get(i).getPinyin(), literacyContents.get(i).getTone());
                } else {
                    playPinyin(writeContents.get(i).getPinyin(), writeContents.get(i).getTone());
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

        });
    }

    public void initViews() {
        initTitle();
        viewPager = findView(R.id.viewPager);
        videoPlayer = findView(R.id.video_player);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_look_svg:
                int pageIndex = viewPager.getCurrentItem();
                LogUtils.dTag("SvgDetailActivity", "viewPager.getCurrentItem()"+pageIndex);
                // EventBus subscribers receive the index of the visible page.
                EventBus.getDefault().post(new CountBean(pageIndex));
                break;
            case R.id.iv_play_audio:
                int currentItem = viewPager.getCurrentItem();
                if (type == 0) {
                    if (literacyContents != null && literacyContents.size() > currentItem) {
                        playPinyin(literacyContents.get(currentItem).getPinyin(), literacyContents.get(currentItem).getTone());
                    }
                } else {
                    if (writeContents != null && writeContents.size() > currentItem) {
                        playPinyin(writeContents.get(currentItem).getPinyin(), writeContents.get(currentItem).getTone());
                    }
                }
                break;
        }
    }

    /**
     * Builds the spelling URL from the pinyin and tone and reuses the single player for it, so any
     * audio still playing is replaced. Setting needsRelease means onDestroy releases the player
     * once anything has been loaded this way.
     */
    public final void playPinyin(String pinyinString, int tone) {
        String url = ApiUrls.getSpellingUrl(0, pinyinString, tone);
        videoPlayer.setUp(url, true, "");
        videoPlayer.startPlayLogic();
        needsRelease = true;
    }

    /**
     * fragment适配器
     */
    public class FragmentListAdapter extends FragmentStatePagerAdapter {
        /**
         * The same list object the activity cleared and filled, held by reference. The page count
         * follows its size.
         */
        public ArrayList<Fragment> fragments;

        public FragmentListAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

    }

    /**
     * 自定义动画
     */
    public class ScalePageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            // Pages within one position of the current one take this branch.
            if (position >= -1 && position <= 1) {
                // The scale falls linearly from 1 at the center to 0.84 at one page away. Example:
                // at position 0.5 the scale is 0.84 + 0.5 × 0.16000003 ≈ 0.92, and at 0 it is 1.0.
                float scaleFactor = 0.84f + (1 - Math.abs(position)) * 0.16000003f;
                page.setScaleX(scaleFactor);
                // Pages to the right shift left and pages to the left shift right, by twice the
                // scale in pixels. At 0.5 the shift is -1.84, and the centered page does not move.
                if (position > 0) {
                    page.setTranslationX(-scaleFactor * 2);
                } else if (position < 0) {
                    page.setTranslationX(scaleFactor * 2);
                }
                page.setScaleY(scaleFactor);

            } else {
                // Pages beyond one position on either side keep a fixed 0.84 scale.
                page.setScaleX(0.84f);
                page.setScaleY(0.84f);
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is released only if playPinyin ran, which initViewPager does whenever the
        // chosen list is non-empty.
        if (needsRelease) {
            videoPlayer.getCurrentPlayer().release();
        }
    }

    @Override
    public void onPause() {
        // The player is paused before the base class pauses, and it is resumed again in onResume.
        videoPlayer.getCurrentPlayer().onVideoPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        videoPlayer.getCurrentPlayer().onVideoResume(false);
        super.onResume();
    }

    @Override
    public void onDragBottom(boolean isCorrect) {
        // A correct drag raises userId by one and keeps the screen open. Any other drag closes the
        // screen.
        if (isCorrect) {
            setUserId(userId + 1);
        } else {
            finish();
        }
    }


    public final void setUserId(long id) {
        userId = id;
    }
}
