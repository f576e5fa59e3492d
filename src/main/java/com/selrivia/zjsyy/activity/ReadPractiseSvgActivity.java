/*
 * Shows one pinyin syllable family for practice: it fetches the items for the initial and finals
 * passed in the intent, places each item in one of four tone rows, and for the chosen row shows
 * the initial/final breakdown, the explanation, the example and the character's strokes. Data
 * flows from loadPinyinData into allItems, and buildToneSlots then lays it out in toneSlots, whose
 * indexes are also the row positions that onClick passes to selectItem and showPinyinItem. Sound
 * plays through the single video player, with delayed Runnables stepping through the initial, the
 * finals and the whole syllable. cancelPlayback and the lifecycle methods stop those steps and
 * release the player.
 */
package com.selrivia.zjsyy.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.bean.FontStrokeDataBean;
import app.util.ApiUrls;
import app.util.FontStrokeManager;
import app.util.ResponseCodes;
import com.blankj.utilcode.util.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.selrivia.zjsyy.R;
import com.selrivia.zjsyy.model.PinyinPractiseItemBean;
import com.selrivia.zjsyy.view.ChineseCharacterView;

import app.picker.CheckListener;
import app.picker.ErrorListener;
import app.util.JsonUtils;
import com.blankj.utilcode.util.LogUtils;
import app.validation.ValidationUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;

import zuo.biao.library.base.BaseActivity;

/**
 * Serves as the CheckListener for drag callbacks and as the click listener for the four tone rows
 * and the stroke replay button.
 */
public class ReadPractiseSvgActivity extends BaseActivity implements CheckListener, View.OnClickListener {

    private StandardGSYVideoPlayer videoPlayer;

    private ChineseCharacterView chineseCharacterView;

    private TextView shengpiText;

    private TextView tone1Text;
    private TextView tone2Text;
    private TextView tone3Text;
    private TextView tone4Text;

    private TextView initialText;

    private ImageView midLeftImage;

    private TextView final1Text;

    private ImageView rightImage;

    private TextView pinyinText;

    private TextView explainText;
    private TextView exampleText;

    private TextView final2Text;
    private ImageView midImage2;

    /**
     * Last list parsed from the server response; it is read only by buildToneSlots.
     */
    private List<PinyinPractiseItemBean> allItems;

    /**
     * Row-indexed copy of the items: index 0 holds a tone 0 or 1 item, and indexes 1 to 3 hold
     * tones 2 to 4. Rows for missing tones before a filled one are padded with null, so the list
     * can be shorter than four but is never longer than the rows it fills.
     */
    private List<PinyinPractiseItemBean> toneSlots = new ArrayList<>();

    /**
     * Taken from the intent with a default of 0; onDragBottom increases it by one on a checked
     * drag.
     */
    private long userId = 0;

    private String initial = "";
    private String finals = "";

    /**
     * Character of the item shown last; the stroke button and onResume redraw from it.
     */
    private String hanzi = "";

    /**
     * True while showPinyinItem's timed sequence is pending, so selectItem knows to cancel it
     * before starting another.
     */
    private boolean playing = false;
    private boolean videoActive;

    /**
     * Each handler and task field keeps only the one posted by the latest showPinyinItem call,
     * which is what cancelPlayback removes.
     */
    private Handler finalOneHandler;
    private Handler final2Handler;
    private Handler pinyinHandler;
    private Runnable finalOneTask;
    private Runnable final2Task;
    private Runnable pinyinTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: buildToneSlots writes to the views and showPinyinItem drives
        // videoPlayer, so views and the player are set up before the data request whose callback
        // reaches them.
        setContentView(R.layout.read_practise_svg_activity, this);
        Intent intent = getIntent();
        userId = intent.getLongExtra("INTENT_USER_ID", userId);
        initial = intent.getStringExtra("INITIAL");
        finals = intent.getStringExtra("FINALS");

        initViews();

        initVideoPlayer();

        loadItems();

        bindClickListeners();
    }

    public void loadItems() {
        loadPinyinData(initial, finals);
    }

    public void bindClickListeners() {
        // Each of the four rows maps to the toneSlots position of the same order, 0 to 3.
        findView(R.id.rlyt_one).setOnClickListener(ReadPractiseSvgActivity.this);
        findView(R.id.rlyt_two).setOnClickListener(ReadPractiseSvgActivity.this);
        findView(R.id.rlyt_three).setOnClickListener(ReadPractiseSvgActivity.this);
        findView(R.id.rlyt_four).setOnClickListener(ReadPractiseSvgActivity.this);

        findView(R.id.iv_look_svg).setOnClickListener(ReadPractiseSvgActivity.this);
    }

    /**
     * 加载页面控件
     */
    public void initViews() {
        initTitle();
        tone1Text = findView(R.id.tv_tone_1);
        tone2Text = findView(R.id.tv_tone_2);
        tone3Text = findView(R.id.tv_tone_3);
        tone4Text = findView(R.id.tv_tone_4);

        initialText = findView(R.id.tv_initial);
        midLeftImage = findView(R.id.tv_mid_l);
        final1Text = findView(R.id.tv_final1_title);
        midImage2 = findView(R.id.tv_mid_2);
        final2Text = findView(R.id.tv_final1_title2);
        rightImage = findView(R.id.tv_mid_r);
        pinyinText = findView(R.id.tv_pinyin);
        explainText = findView(R.id.tv_explain);
        exampleText = findView(R.id.tv_example);

        chineseCharacterView = findView(R.id.mChineseCharacterView);
        shengpiText = findView(R.id.tv_shengpi);

        videoPlayer = findView(R.id.video_player);
    }

    /**
     * Returns every filled row's label to the unselected background and dark text, and resets the
     * breakdown texts to white and the arrow images to their plain versions. This way selectItem
     * starts from a neutral screen before it highlights one row.
     */
    private void resetToneViews() {
        for (int i = 0; i < toneSlots.size(); i++) {
            if (toneSlots.get(i) != null) {
                switch (toneSlots.get(i).getTone()) {
                    case 0:
                    case 1:
                        tone1Text.setBackgroundResource(R.drawable.bg_audio);
                        tone1Text.setTextColor(Color.parseColor("#292A2A"));
                        initialText.setTextColor(Color.parseColor("#FFFFFF"));
                        final1Text.setTextColor(Color.parseColor("#FFFFFF"));
                        final2Text.setTextColor(Color.parseColor("#FFFFFF"));
                        pinyinText.setTextColor(Color.parseColor("#FFFFFF"));

                        midLeftImage.setImageResource(R.drawable.ic_pinyin_mid);
                        midImage2.setImageResource(R.drawable.ic_pinyin_mid);
                        rightImage.setImageResource(R.drawable.ic_pinyin_to_right);
                        break;
                    case 2:
                        tone2Text.setBackgroundResource(R.drawable.bg_audio);
                        tone2Text.setTextColor(Color.parseColor("#292A2A"));
                        initialText.setTextColor(Color.parseColor("#FFFFFF"));
                        final1Text.setTextColor(Color.parseColor("#FFFFFF"));
                        final2Text.setTextColor(Color.parseColor("#FFFFFF"));
                        pinyinText.setTextColor(Color.parseColor("#FFFFFF"));

                        midLeftImage.setImageResource(R.drawable.ic_pinyin_mid);
                        midImage2.setImageResource(R.drawable.ic_pinyin_mid);
                        rightImage.setImageResource(R.drawable.ic_pinyin_to_right);
                        break;
                    case 3:
                        tone3Text.setBackgroundResource(R.drawable.bg_audio);
                        tone3Text.setTextColor(Color.parseColor("#292A2A"));
                        initialText.setTextColor(Color.parseColor("#FFFFFF"));
                        final1Text.setTextColor(Color.parseColor("#FFFFFF"));
                        final2Text.setTextColor(Color.parseColor("#FFFFFF"));
                        pinyinText.setTextColor(Color.parseColor("#FFFFFF"));

                        midLeftImage.setImageResource(R.drawable.ic_pinyin_mid);
                        midImage2.setImageResource(R.drawable.ic_pinyin_mid);
                        rightImage.setImageResource(R.drawable.ic_pinyin_to_right);
                        break;
                    case 4:
                        tone4Text.setBackgroundResource(R.drawable.bg_audio);
                        tone4Text.setTextColor(Color.parseColor("#292A2A"));
                        initialText.setTextColor(Color.parseColor("#FFFFFF"));
                        final1Text.setTextColor(Color.parseColor("#FFFFFF"));
                        final2Text.setTextColor(Color.parseColor("#FFFFFF"));
                        pinyinText.setTextColor(Color.parseColor("#FFFFFF"));

                        midLeftImage.setImageResource(R.drawable.ic_pinyin_mid);
                        midImage2.setImageResource(R.drawable.ic_pinyin_mid);
                        rightImage.setImageResource(R.drawable.ic_pinyin_to_right);
                        break;
                }

            }
        }
    }

    /**
     * Walks allItems in server order and files each item under its tone, padding skipped rows with
     * null so the index matches the row. For example, items with tones 2 and 4 give: tone 2 at
     * size 0 adds null then the item; tone 4 at size 2 adds one null then the item, giving [null,
     * item2, null, item4].
     */
    private void buildToneSlots() {
        toneSlots.clear();
        boolean hasPrevious = false;
        // selected makes only the first item with a known tone get shown through showPinyinItem,
        // using its own slot index.
        boolean selected = false;
        for (int j = 0; j < allItems.size(); j++) {
            int tone = allItems.get(j).getTone();
            switch (tone) {
                case 0:
                case 1:
                    // A tone 0 or 1 row is always drawn as selected, whether or not another item
                    // came first.
                    tone1Text.setBackgroundResource(R.drawable.bg_audio_selected);
                    tone1Text.setTextColor(Color.parseColor("#FFFFFF"));
                    tone1Text.setText(allItems.get(j).getPinyinTitle());
                    toneSlots.add(allItems.get(j));
                    if (!selected) {
                        selected = true;
                        showPinyinItem(0);
                    }
                    break;
                case 2:
                    // hasPrevious is false only for the first known-tone item, so only that row of
                    // tones 2 to 4 gets the selected background and the rest stay plain.
                    if (!hasPrevious) {
                        tone2Text.setBackgroundResource(R.drawable.bg_audio_selected);
                        tone2Text.setTextColor(Color.parseColor("#FFFFFF"));
                    } else {
                        tone2Text.setBackgroundResource(R.drawable.bg_audio);
                    }
                    tone2Text.setText(allItems.get(j).getPinyinTitle());
                    tone2Text.setTag(true);
                    if (toneSlots.size() == 0) {
                        toneSlots.add(null);
                    }
                    toneSlots.add(allItems.get(j));

                    if (!selected) {
                        selected = true;
                        showPinyinItem(1);
                    }
                    break;
                case 3:
                    if (!hasPrevious) {
                        tone3Text.setBackgroundResource(R.drawable.bg_audio_selected);
                        tone3Text.setTextColor(Color.parseColor("#FFFFFF"));
                    } else {
                        tone3Text.setBackgroundResource(R.drawable.bg_audio);
                    }

                    tone3Text.setText(allItems.get(j).getPinyinTitle());
                    tone3Text.setTag(true);

                    if (toneSlots.size() == 0) {
                        toneSlots.add(null);
                        toneSlots.add(null);
                    } else if (toneSlots.size() == 1) {
                        toneSlots.add(null);
                    }
                    toneSlots.add(allItems.get(j));
                    if (!selected) {
                        selected = true;
                        showPinyinItem(2);
                    }
                    break;
                case 4:
                    if (!hasPrevious) {
                        tone4Text.setBackgroundResource(R.drawable.bg_audio_selected);
                        tone4Text.setTextColor(Color.parseColor("#FFFFFF"));
                    } else {
                        tone4Text.setBackgroundResource(R.drawable.bg_audio);
                    }
                    tone4Text.setText(allItems.get(j).getPinyinTitle());
                    tone4Text.setTag(true);

                    if (toneSlots.size() == 0) {
                        toneSlots.add(null);
                        toneSlots.add(null);
                        toneSlots.add(null);
                    } else if (toneSlots.size() == 1) {
                        toneSlots.add(null);
                        toneSlots.add(null);
                    } else if (toneSlots.size() == 2) {
                        toneSlots.add(null);
                    }
                    toneSlots.add(allItems.get(j));

                    if (!selected) {
                        selected = true;
                        showPinyinItem(3);
                    }
                    break;
                default:
                    // Unknown tones are skipped without setting hasPrevious, so they neither take
                    // a slot nor change which row looks selected.
                    continue;
            }
            hasPrevious = true;
        }
    }

    /**
     * Loading an empty URL replaces whatever clip is playing, then the pending delayed steps are
     * removed. All of this is skipped when the player view was never found.
     */
    private void cancelPlayback() {
        if (videoPlayer != null) {
            videoPlayer.setUp("", true, "");
            if (finalOneHandler != null) {
                finalOneHandler.removeCallbacks(finalOneTask);
            }
            if (final2Handler != null) {
                final2Handler.removeCallbacks(final2Task);
            }
            if (pinyinHandler != null) {
                pinyinHandler.removeCallbacks(pinyinTask);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Playback is stopped and the player released after super.finish, so no delayed step can
        // play sound once the screen is closing.
        cancelPlayback();
        if (videoPlayer != null) {
            videoPlayer.getCurrentPlayer().release();
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.rlyt_one) {
            selectItem(0);
        } else if (i == R.id.rlyt_two) {
            selectItem(1);
        } else if (i == R.id.rlyt_three) {
            selectItem(2);
        } else if (i == R.id.rlyt_four) {
            selectItem(3);
        } else if (i == R.id.iv_look_svg) {
            // Passing true replays the stroke animation and allows the no-strokes toast.
            showCharacter(hanzi, true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (videoActive) {
            videoPlayer.getCurrentPlayer().release();
        }
    }

    @Override
    public void onPause() {
        // The player is paused before and resumed after the superclass calls, keeping sound tied
        // to the screen being visible.
        videoPlayer.getCurrentPlayer().onVideoPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        videoPlayer.getCurrentPlayer().onVideoResume(false);
        super.onResume();
        // onStop clears the stroke view, so coming back redraws the current character without
        // animation.
        if (!ValidationUtils.isEmpty(hanzi)) {
            showCharacter(hanzi, false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Strokes are emptied so the character view holds nothing while the screen is hidden.
        chineseCharacterView.clear();
        chineseCharacterView.setStrokes("");
        cancelPlayback();
        if (videoPlayer != null) {
            videoPlayer.getCurrentPlayer().release();
        }
    }

    /**
     * Clears any running sequence, resets all rows, then finds the slot whose index equals
     * position and highlights the label that matches its tone. For example, with [null, a, null,
     * b], a tap on the fourth row gives position 3, b's tone 4 lights tone4Text and shows b. A tap
     * on a null or missing slot leaves only the reset.
     */
    private void selectItem(int position) {
        if (playing) {
            cancelPlayback();
        }
        resetToneViews();
        for (int i = 0; i < toneSlots.size(); i++) {
            if (toneSlots.get(i) != null) {
                switch (toneSlots.get(i).getTone()) {
                    case 0:
                    case 1:
                        if (position == i) {
                            tone1Text.setBackgroundResource(R.drawable.bg_audio_selected);
                            tone1Text.setTextColor(Color.parseColor("#FFFFFF"));
                            tone1Text.setText(toneSlots.get(position).getPinyinTitle());
                            showPinyinItem(position);
                        }
                        break;
                    case 2:
                        if (position == i) {
                            tone2Text.setBackgroundResource(R.drawable.bg_audio_selected);
                            tone2Text.setTextColor(Color.parseColor("#FFFFFF"));
                            tone2Text.setText(toneSlots.get(position).getPinyinTitle());
                            showPinyinItem(position);
                        }
                        break;
                    case 3:
                        if (position == i) {
                            tone3Text.setBackgroundResource(R.drawable.bg_audio_selected);
                            tone3Text.setTextColor(Color.parseColor("#FFFFFF"));
                            tone3Text.setText(toneSlots.get(position).getPinyinTitle());
                            showPinyinItem(position);
                        }
                        break;
                    case 4:
                        if (position == i) {
                            tone4Text.setBackgroundResource(R.drawable.bg_audio_selected);
                            tone4Text.setTextColor(Color.parseColor("#FFFFFF"));
                            tone4Text.setText(toneSlots.get(position).getPinyinTitle());
                            showPinyinItem(position);
                        }
                        break;
                }
            }
        }
    }

    private void showPinyinItem(int position) {
        // Example and explanation are replaced only when the new item has them, so otherwise the
        // previous item's text stays on screen.
        if (toneSlots.get(position) != null) {
            if (!ValidationUtils.isEmpty(toneSlots.get(position).getExample())) {
                exampleText.setText(toneSlots.get(position).getExample());
            }
            if (!ValidationUtils.isEmpty(toneSlots.get(position).getExplain())) {
                explainText.setText(toneSlots.get(position).getExplain());
            }
        }
        // Tone digits are stripped before the check, so "shi4" becomes "shi". Zero-initial ("零声母")
        // and whole-read syllables hide the initial-plus-final breakdown and are played as one
        // sound.
        if ("零声母".equals(toneSlots.get(position).getInitial()) || isIrregularSyllable(toneSlots.get(position).getPinyin().replace("1", "").replace("2", "").replace("3", "").replace("4", ""))) {
            initialText.setVisibility(View.GONE);
            midLeftImage.setVisibility(View.GONE);
            final1Text.setVisibility(View.GONE);
            rightImage.setVisibility(View.GONE);
        } else {
            initialText.setText(toneSlots.get(position).getInitial());
            // The first final and its arrows are shown only when a final1 title exists; a second
            // final also shrinks all breakdown texts to size 30 so the extra part fits.
            if (!ValidationUtils.isEmpty(toneSlots.get(position).getFinal1Title())) {
                final1Text.setText(toneSlots.get(position).getFinal1Title());
                midLeftImage.setVisibility(View.VISIBLE);
                rightImage.setVisibility(View.VISIBLE);
            }

            if (!ValidationUtils.isEmpty(toneSlots.get(position).getFinal2Title())) {
                final2Text.setVisibility(View.VISIBLE);
                midImage2.setVisibility(View.VISIBLE);
                final2Text.setText(toneSlots.get(position).getFinal2Title());
                initialText.setTextSize(30);
                final1Text.setTextSize(30);
                final2Text.setTextSize(30);
                pinyinText.setTextSize(30);
            }
        }
        pinyinText.setText(toneSlots.get(position).getPinyinTitle());
        hanzi = toneSlots.get(position).getHanzi();
        showCharacter(toneSlots.get(position).getHanzi(), false);
        playing = true;
        // Whether a second final exists decides both the final1 audio name and how late the
        // whole-syllable step runs.
        final boolean hasFinal2 = !ValidationUtils.isEmpty(toneSlots.get(position).getFinal2());

        if ("零声母".equals(toneSlots.get(position).getInitial()) || isIrregularSyllable(toneSlots.get(position).getPinyin().replace("1", "").replace("2", "").replace("3", "").replace("4", ""))) {
            // The one-piece case plays final1 right away and marks the whole pinyin, and it ends
            // playing at once because nothing is scheduled.
            playAudio(0, toneSlots.get(position).getFinal1());
            pinyinText.setTextColor(Color.parseColor("#FFCC33"));
            playing = false;
        } else {
            if (!"零声母".equals(toneSlots.get(position).getInitial())) {
                // initialResource and initialList are parallel: the index of an initial in the
                // name list picks its raw sound. An initial not listed, such as "zh", gives -1, so
                // it gets neither a sound nor the highlight, and the timed finals still follow.
                int[] initialResource = new int[]{R.raw.b, R.raw.p, R.raw.m,R.raw.f,R.raw.d,R.raw.t,R.raw.n,R.raw.l,R.raw.g,
                        R.raw.k,R.raw.h,R.raw.j,R.raw.q,R.raw.x,R.raw.z,R.raw.c,R.raw.s,R.raw.y,R.raw.w};
                List<String> initialList = new ArrayList<>(Arrays.asList("b", "p", "m","f","d","t","n","l","g",
                        "k","h","j","q","x","z","c","s","y","w"));
                String initial = toneSlots.get(position).getInitial();
                int initialIndex = initialList.contains(initial) ? initialList.indexOf(initial) : -1;
                if (initialIndex != -1) {
                    playVideo("rawresource://" + getPackageName() + "/" + initialResource[initialIndex]);
                    initialText.setTextColor(Color.parseColor("#FFCC33"));
                }
            }

            // Steps are timed from the start: initial at 0 ms, first final at 2000 ms, second
            // final at 4000 ms, then the whole syllable at 4000 ms, or at 6000 ms when a second
            // final exists.
            finalOneHandler = new Handler();
            finalOneHandler.postDelayed(finalOneTask = new Runnable() {
                @Override
                public void run() {
                    // The final's name gets "1" appended when a second final follows or when
                    // final1 is a single letter. For example, "a" alone becomes "a1", "ang" alone
                    // stays "ang", and "i" before a second final becomes "i1".
                    playAudio(2, (!hasFinal2 && toneSlots.get(position).getFinal1().length() != 1) ? toneSlots.get(position).getFinal1() : toneSlots.get(position).getFinal1() + "1");
                    final1Text.setTextColor(Color.parseColor("#FFCC33"));
                    midLeftImage.setImageResource(R.drawable.ic_pinyin_mid_selected);
                }
            }, 2000);
            if (hasFinal2) {
                final2Handler = new Handler();
                final2Handler.postDelayed(final2Task = new Runnable() {
                    @Override
                    public void run() {
                        playAudio(2, toneSlots.get(position).getFinal2());
                        final2Text.setTextColor(Color.parseColor("#FFCC33"));
                        midImage2.setImageResource(R.drawable.ic_pinyin_mid_selected);
                    }
                }, 4000);
            }

            pinyinHandler = new Handler();

            pinyinHandler.postDelayed(pinyinTask = new Runnable() {
                @Override
                public void run() {
                    // Both branches pass the toned pinyin, so the last step always plays the full
                    // syllable.
                    playAudio(0, "零声母".equals(toneSlots.get(position).getInitial()) ? toneSlots.get(position).getPinyin() : toneSlots.get(position).getPinyin());
                    pinyinText.setTextColor(Color.parseColor("#FFCC33"));
                    rightImage.setImageResource(R.drawable.ic_pinyin_to_right_selected);
                    // Only this last step clears playing, so a tap on a row before it runs cancels
                    // the rest of the sequence.
                    playing = false;
                }
            }, hasFinal2 ? 6000 : 4000);
        }
    }

    /**
     * 判断拼读组合是否为特殊读音组合
     */
    private boolean isIrregularSyllable(String pinyinWithoutTone) {
        // A match must be exact on the tone-free syllable: "shi" is found but "sha" is not.
        List<String> specialSyllables = new ArrayList<>(Arrays.asList("zhi", "chi", "shi", "ri", "zi", "ci", "si", "yi", "wu", "yu", "ye", "yue", "yin", "yun", "yuan", "ying"));
        return specialSyllables.contains(pinyinWithoutTone);
    }

    private void initVideoPlayer() {
        // The player starts with an empty source and options that start playback once prepared;
        // later clips are loaded with setUp and startPlayLogic.
        videoPlayer.setUp("", true, "");

        new GSYVideoOptionBuilder()
                .setIsTouchWiget(true)
                .setRotateViewAuto(false).setLockLand(false).setAutoFullWithSize(true).setShowFullAnimation(false).setNeedLockFull(true).setCacheWithPlay(true).setStartAfterPrepared(true)
                .build(videoPlayer);
        videoPlayer.startPlayLogic();
    }

    @Override
    public void onDragBottom(boolean isChecked) {
        // A checked drag bumps userId by one; any other drag closes the screen.
        if (isChecked) {
            setUserId(userId + 1);
        } else {
            finish();
        }
    }

    private void setUserId(long userId) {
        this.userId = userId;
    }

// 数据 相关
//    =================================================================================================================================================================

    private void loadPinyinData(String initial, String finals) {
        ApiUrls.getPinyinPractiseList(initial, finals, 0, new ErrorListener() {
            @Override
            public void onHttpResponse(int code, String msg, Exception ex) {
                LogUtils.dTag("ReadPractiseSvgActivity", "返回结果" + msg);
                try {
                    JSONObject jsonObject = JSON.parseObject(msg);
                    if (jsonObject != null) {
                        // The list is used only when status equals ResponseCodes.OK_CODE and
                        // success is true; otherwise the server's msg, if any, is shown as a
                        // toast.
                        if ((Integer) jsonObject.get("status") != null && ((Integer) jsonObject.get("status")).equals(ResponseCodes.OK_CODE) &&
                                jsonObject.get("success") != null && (Boolean) jsonObject.get("success")) {
                            String dataStr = jsonObject.getString("data");
                            allItems = JsonUtils.parseList(dataStr, PinyinPractiseItemBean.class);
                            // An empty or unparsable list leaves toneSlots and the rows untouched.
                            if (allItems != null && allItems.size() > 0) {
                                buildToneSlots();
                            }
                        } else if (jsonObject.get("msg") != null) {
                            ToastUtils.showShort((String) jsonObject.get("msg"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //播放资源
    private void playAudio(int playType, String name) {
        // Each call swaps the player's source, so a new step cuts off the sound of the step before
        // it.
        String url = ApiUrls.getSpellingAudioUrl(playType, name);
        videoPlayer.setUp(url, true, "");
        videoPlayer.startPlayLogic();
    }

    //绘制汉字笔顺
    private void showCharacter(String hanzi, boolean isAutoDraw) {
        // Only null or strings longer than one character are rejected; the stroke view handles a
        // single character.
        if (hanzi == null || hanzi.length() > 1) {
            return;
        }
        // The view is cleared before lookup so an earlier character's strokes never show under a
        // new one.
        chineseCharacterView.clear();
        chineseCharacterView.setStrokes("");
        //读取汉字笔顺数据
        FontStrokeDataBean fontStrokeDataBean = FontStrokeManager.getInstance().getStrokeData(hanzi);

        if (fontStrokeDataBean != null) {
            chineseCharacterView.setVisibility(View.VISIBLE);
            shengpiText.setVisibility(View.GONE);
            //更新字的数据
            chineseCharacterView.setStrokes(fontStrokeDataBean.getStrokes());
            //设置笔顺提示线
            chineseCharacterView.setMedians(fontStrokeDataBean.getMedians());
            //设置自动回放
            chineseCharacterView.setAutoDraw(isAutoDraw);

            // The view is set only to display and animate: tracing checks are off and the guide
            // lines are hidden.
            chineseCharacterView.setCheckMode(false);
            //隐藏提示线
            chineseCharacterView.setShowMedian(false);
        } else {
            // When no stroke data exists, the character is shown as plain text in place of the
            // view, and the toast appears only when the user asked for the strokes.
            chineseCharacterView.setVisibility(View.INVISIBLE);
            shengpiText.setVisibility(View.VISIBLE);
            shengpiText.setText(hanzi);
            if (isAutoDraw) {
                ToastUtils.showShort("暂无笔顺");
            }
        }
    }

    //播放视频
    private void playVideo(String url) {
        PlayerFactory.setPlayManager(Exo2PlayerManager.class);
        GSYVideoManager.instance().initContext(getApplicationContext());
        videoPlayer.setUp(url, true, "");
        videoPlayer.startPlayLogic();
    }


}
