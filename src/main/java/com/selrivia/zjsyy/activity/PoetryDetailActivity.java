/*
 * Shows one poem's detail screen and drives two GSY players, one for single syllables and one for
 * the full audio track. onCreate reads a poem id from the intent, wires views and players, then
 * requests the poem; the response fills `poetry` and buildLayout, which builds a per-character
 * title row, a bracketed `age` row followed by the author row, and one row per poem line, each
 * character with its pinyin above it. Tapping a character plays that character's token through
 * playText on hanziVideoPlayer. Audio for the reading or appreciation is never started directly:
 * playOrPauseAudio posts a sticky NameBean, and onEvent(NameBean) sets up and starts
 * zhengwenVideoPlayer, so `audioPath`, `poetry`, `isPaused` and `isVideoPrepared` are the state
 * these callbacks share.
 */
package com.selrivia.zjsyy.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import app.bean.NameBean;
import app.bean.VisibilityBean;
import app.util.ResponseCodes;
import app.util.ApiUrls;
import com.blankj.utilcode.util.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;
import com.selrivia.zjsyy.R;
import com.selrivia.zjsyy.model.PoetryItemBean;
import com.selrivia.zjsyy.view.AudioSampleVideo;
import com.selrivia.zjsyy.view.MultiSampleVideo;
import com.selrivia.zjsyy.view.dialog.PoetryExplainDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.picker.ErrorListener;
import com.blankj.utilcode.util.LogUtils;

import org.greenrobot.eventbus.ThreadMode;

import zuo.biao.library.base.BaseActivity;

/**
 * Also handles the four mode buttons and the play/pause button itself through the single onClick
 * switch below.
 */
public class PoetryDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Plays the audio for a tapped character; every start uses the pair "hanzi" with position 1.
     */
    private MultiSampleVideo hanziVideoPlayer;
    /**
     * Plays the poem reading or appreciation mp3; every start or pause through its manager first
     * sets the pair "zhengwen" with position 2.
     */
    private AudioSampleVideo zhengwenVideoPlayer;
    /**
     * Assigned in both init methods; since initZhengwenVideo runs second, this ends up holding the
     * instance built for zhengwenVideoPlayer.
     */
    private OrientationUtils orientationUtils;
    /**
     * True between onPause and onResume; read only by onConfigurationChanged.
     */
    private boolean isPaused;
    private boolean isVideoPrepared;
    /**
     * Falls back to 0 when the intent carries no "INTENT_POETRY_ID" extra.
     */
    private int poetryId;
    private LinearLayout titleLayout;
    private LinearLayout writterLayout;
    private LinearLayout zhengwenContainer;
    /**
     * Stays null until a successful response carries non-empty data, so every handler that reads
     * it checks for null first.
     */
    private PoetryItemBean poetry;
    private ImageView playButton;
    private TextView zhengwenText;
    /**
     * The url handed to playOrPauseAudio; written by loadPoetry, the mode buttons in onClick and
     * onEvent(NameBean).
     */
    private String audioPath;

    /**
     * Only builds the intent; the caller must add the "INTENT_POETRY_ID" int extra or the screen
     * requests poem 0.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, PoetryDetailActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.poetry_detail_activity);
        poetryId = getIntent().getIntExtra("INTENT_POETRY_ID", 0);
        // Registering delivers any sticky NameBean or VisibilityBean at once, before findViews has
        // run; onEvent(NameBean) returns on the null player and pauseZhengwenAudio skips the null
        // player, so this order does not crash.
        EventBus.getDefault().register(this);
        // Must precede both init methods and loadPoetry, which dereference the view fields it
        // fills.
        findViews();
        initHanziVideo();
        initZhengwenVideo();
        // The request is asynchronous, so the layout and first playback happen later in its
        // callback, after bindClickListeners has run.
        loadPoetry();
        bindClickListeners();
    }

    private void initHanziVideo() {
        // Starts with an empty source; real urls arrive later through playText.
        hanziVideoPlayer.setUp("", true, "");

        //设置旋转
        orientationUtils = new OrientationUtils(this, hanziVideoPlayer);
        // Rotation stays off for this player, matching setRotateViewAuto(false) in the builder
        // below.
        orientationUtils.setEnable(false);

        new GSYVideoOptionBuilder()
                .setIsTouchWiget(true)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setAutoFullWithSize(true)
                .setShowFullAnimation(false)
                .setNeedLockFull(true)
                .setCacheWithPlay(true)
                .setStartAfterPrepared(true)
                .build(hanziVideoPlayer);
        // Applied after build, so it overrides the builder's setIsTouchWiget(true) and touch
        // gestures end up disabled.
        hanziVideoPlayer.setIsTouchWiget(false);

        //设置返回按键功能
        hanziVideoPlayer.getBackButton().setOnClickListener(view -> onBackPressed());
        hanziVideoPlayer.setPlayTag("hanzi");
        hanziVideoPlayer.setPlayPosition(1);
        // Starts the empty source so the player is in a started state before the first tap.
        hanziVideoPlayer.startPlayLogic();
    }

    private void initZhengwenVideo() {
        zhengwenVideoPlayer.setUp("", true, "");
        zhengwenVideoPlayer.setPlayTag("zhengwen");
        zhengwenVideoPlayer.setPlayPosition(2);
        //设置旋转
        orientationUtils = new OrientationUtils(this, zhengwenVideoPlayer);
        orientationUtils.setEnable(false);
        new GSYVideoOptionBuilder()
                .setShowPauseCover(false)
                .setIsTouchWiget(true)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setAutoFullWithSize(true)
                .setShowFullAnimation(false)
                .setNeedLockFull(true)
                .setCacheWithPlay(true)
                .setStartAfterPrepared(true)
                .setVideoAllCallBack(new VideoAllCallBack() {
                    @Override
                    public void onPrepared(String url, Object... objects) {
                        // The loading indicator is hidden only once the audio track is prepared.
                        PoetryDetailActivity.this.hideLoading();
                        orientationUtils.setEnable(false);
                        // isVideoPrepared is set only here. It gates onConfigurationChanged.
                        isVideoPrepared = true;
                    }

                    @Override
                    public void onAutoComplete(String url, Object... objects) {
                        // When the track ends, the current audioPath is posted again; if it still
                        // ends in "mp3", onEvent sets it up and starts it over, otherwise the
                        // player is paused.
                        playOrPauseAudio();
                    }

                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        // Reads objects[0] and objects[1], so it relies on the callback passing at
                        // least two extra values.
                        Debuger.printfError("***** onQuitFullscreen **** " + objects[0]);
                        Debuger.printfError("***** onQuitFullscreen **** " + objects[1]);
                        if (orientationUtils != null) {
                            orientationUtils.backToProtVideo();
                        }
                    }

                    @Override
                    public void onStartPrepared(String url, Object... objects) {

                    }

                    @Override
                    public void onClickStartIcon(String url, Object... objects) {

                    }

                    @Override
                    public void onClickStartError(String url, Object... objects) {

                    }

                    @Override
                    public void onClickStop(String url, Object... objects) {

                    }

                    @Override
                    public void onClickStopFullscreen(String url, Object... objects) {

                    }

                    @Override
                    public void onClickResume(String url, Object... objects) {

                    }

                    @Override
                    public void onClickResumeFullscreen(String url, Object... objects) {

                    }

                    @Override
                    public void onClickSeekbar(String url, Object... objects) {

                    }

                    @Override
                    public void onClickSeekbarFullscreen(String url, Object... objects) {

                    }

                    @Override
                    public void onEnterFullscreen(String url, Object... objects) {

                    }

                    @Override
                    public void onQuitSmallWidget(String url, Object... objects) {

                    }

                    @Override
                    public void onEnterSmallWidget(String url, Object... objects) {

                    }

                    @Override
                    public void onTouchScreenSeekVolume(String url, Object... objects) {

                    }

                    @Override
                    public void onTouchScreenSeekPosition(String url, Object... objects) {

                    }

                    @Override
                    public void onTouchScreenSeekLight(String url, Object... objects) {

                    }

                    @Override
                    public void onPlayError(String url, Object... objects) {

                    }

                    @Override
                    public void onClickStartThumb(String url, Object... objects) {

                    }

                    @Override
                    public void onClickBlank(String url, Object... objects) {

                    }

                    @Override
                    public void onClickBlankFullscreen(String url, Object... objects) {

                    }
                })
                .setLockClickListener((view, lock) -> {
                    // Locking the player disables orientation handling; unlocking enables it
                    // again.
                    if (orientationUtils != null) {
                        orientationUtils.setEnable(!lock);
                    }
                })
                .build(zhengwenVideoPlayer);
        // These calls after build repeat the tag and position pair set at 110 and 111 and turn
        // touch gestures off again, as at 99.
        zhengwenVideoPlayer.setIsTouchWiget(false);
        zhengwenVideoPlayer.setPlayPosition(2);
        zhengwenVideoPlayer.setPlayTag("zhengwen");
        zhengwenVideoPlayer.startPlayLogic();
    }

    public void loadPoetry() {
        initTitle();
        // Only msg is used from the callback; code and exception are ignored, and the body is
        // parsed from msg.
        ApiUrls.getPoetryItem(0, poetryId, new ErrorListener() {
            @Override
            public void onHttpResponse(int code, String msg, Exception exception) {
                LogUtils.vTag("PoetryDetailActivity", "返回结果" + msg);
                try {
                    JSONObject jsonObject = JSON.parseObject(msg);
                    if (jsonObject != null) {
                        // The response is accepted only when status is a non-null Integer equal to
                        // OK_CODE and success is true. A status of another type throws
                        // ClassCastException, which the catch below prints and reports in a toast.
                        if ((Integer) jsonObject.get("status") != null && ((Integer) jsonObject.get("status")).equals(ResponseCodes.OK_CODE) && jsonObject.get("success") != null && (Boolean) jsonObject.get("success")) {
                            // When data is empty, `poetry` keeps its earlier value, null on first
                            // load, and buildLayout then adds nothing.
                            if (!StringUtils.isEmpty(jsonObject.getString("data"))) {
                                String data = jsonObject.getString("data");
                                poetry = JSON.parseObject(data, PoetryItemBean.class);
                            }
                            // Layout is built before audioPath is set; if poetry is still null,
                            // audioPath stays null and playOrPauseAudio pauses instead of posting.
                            buildLayout();
                            if (poetry != null) {
                                audioPath = ApiUrls.getPoetryReadUrl(poetry.getFileName());
                            }
                            // Posts the reading url so onEvent starts it on the main thread as
                            // soon as this callback returns.
                            playOrPauseAudio();
                        } else {
                            if (jsonObject.get("msg") != null) {
                                // Shows the server's message on rejection; a non-string msg throws
                                // ClassCastException and reaches the generic failure toast.
                                ToastUtils.showShort((String) jsonObject.get("msg"));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showShort(R.string.get_failed);
                }
            }
        });
    }

    /**
     * Views are only appended, never removed, so each call adds another copy of the rows to the
     * three containers. Title, age and author tokens are matched to characters purely by position,
     * one token per character.
     */
    private void buildLayout() {
        if (poetry != null) {
            // Display pinyin is split on single spaces so token i sits above title character i;
            // missing tokens leave a blank.
            String[] titlePinyinS = poetry.getTitlePinyinTitle().split(" ");
            // Puts each parenthesis into its own token: "a (b)" becomes "a  ( b )", which splits
            // into ["a", "", "(", "b", ")"], so the brackets in the title get their own positions.
            if (poetry.getTitle().contains("古朗月行")) {
                String titlePinyinTitle = poetry.getTitlePinyinTitle();
                String replace = titlePinyinTitle.replace("(", " ( ");
                replace = replace.replace(")", " )");
                titlePinyinS = replace.split(" ");
            }
            // Collapses double spaces first, because "a  b" would split into ["a", "", "b"] and
            // shift every later token one character to the right.
            if (poetry.getTitle().contains("长征")) {
                String titlePinyinTitle = poetry.getTitlePinyinTitle();
                String replace = titlePinyinTitle.replace("  ", " ");
                titlePinyinS = replace.split(" ");
            }
            // Iterates UTF-16 units via substring(i, i + 1), so each title character gets its own
            // column of pinyin above text.
            for (int i = 0; i < poetry.getTitle().length(); i++) {
                LinearLayout item = new LinearLayout(this);
                item.setOrientation(LinearLayout.VERTICAL);
                item.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                TextView txtPinyin = new TextView(this);
                txtPinyin.setTextColor(Color.parseColor("#ff1c1c1c"));
                txtPinyin.setTextSize(12);
                int index = i;
                // A single space rather than an empty string keeps the pinyin line present when
                // tokens run out; the age and content rows use "".
                String text = " ";
                if (index < titlePinyinS.length) {
                    text = titlePinyinS[i];
                }
                txtPinyin.setText(text);
                txtPinyin.setGravity(Gravity.CENTER);
                item.addView(txtPinyin);

                TextView txtTitle = new TextView(this);
                txtTitle.setTextColor(Color.parseColor("#ff1c1c1c"));
                txtTitle.setTextSize(24);
                txtTitle.setText(poetry.getTitle().substring(i, i + 1));
                txtTitle.setGravity(Gravity.CENTER);
                item.addView(txtTitle);
                titleLayout.addView(item);

                titleLayout.setGravity(Gravity.CENTER);

                // 添加空格
                if (i < poetry.getTitle().length() - 1) {
                    TextView txtEmpty = new TextView(this);
                    txtEmpty.setTextSize(10);
                    txtEmpty.setText("　");
                    titleLayout.addView(txtEmpty);
                }
                // Playback tokens come from the comma-separated titlePinyin, not from the spaced
                // display string; a tap on a character beyond the last token plays nothing.
                String[] titlePinyins = poetry.getTitlePinyin().split(",");
                txtTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (titlePinyins.length > index) {
                            playText(titlePinyins[index], 0);
                        }
                    }
                });
            }

            // Same layout for the age field, but wrapped in brackets: "X" gives "[X]", "XY" gives
            // "[X" and "Y]", and "XYZ" gives "[X", "Y", "Z]".
            String[] writterPinyinS = poetry.getAgePinyinTitle().split(" ");
            for (int i = 0; i < poetry.getAge().length(); i++) {
                LinearLayout item = new LinearLayout(this);
                item.setOrientation(LinearLayout.VERTICAL);
                item.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                TextView txtPinyin = new TextView(this);
                txtPinyin.setTextColor(Color.parseColor("#ff1c1c1c"));
                txtPinyin.setTextSize(12);
                int index = i;
                String text = "";
                if (index < writterPinyinS.length) {
                    text = writterPinyinS[i];
                }
                txtPinyin.setText(text);
                txtPinyin.setGravity(Gravity.CENTER);

                item.addView(txtPinyin);

                TextView txtWritter = new TextView(this);
                txtWritter.setTextColor(Color.parseColor("#ff1c1c1c"));
                txtWritter.setTextSize(20);
                if (poetry.getAge().length() > 0) {
                    if (poetry.getAge().length() == 1) {
                        txtWritter.setText("[" + poetry.getAge().substring(i, i + 1) + "]");
                    } else if (i == 0) {
                        txtWritter.setText("[" + poetry.getAge().substring(i, i + 1));
                    } else if (i == poetry.getAge().length() - 1) {
                        txtWritter.setText(poetry.getAge().substring(i, i + 1) + "]");
                    } else {
                        txtWritter.setText(poetry.getAge().substring(i, i + 1));
                    }
                }
                txtWritter.setGravity(Gravity.CENTER);

                item.addView(txtWritter);
                writterLayout.addView(item);

                // 添加空格
                TextView txtEmpty = new TextView(this);
                txtEmpty.setTextSize(8);
                txtEmpty.setText("　");
                writterLayout.addView(txtEmpty);

                String[] agePinyins = poetry.getAgePinyin().split(",");
                txtWritter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps beyond the last comma-separated age token do nothing.
                        if (index < agePinyins.length) {
                            playText(agePinyins[index], 0);
                        }
                    }
                });
            }

            // This TextView variable is reused for the author spacers below.
            TextView txtEmpty = new TextView(this);
            txtEmpty.setTextSize(6);
            txtEmpty.setText("　");
            writterLayout.addView(txtEmpty);

            // Author characters get no brackets; missing display tokens give an empty pinyin line.
            String[] pinyinS = poetry.getWritterPinyinTitle().split(" ");
            for (int i = 0; i < poetry.getWritter().length(); i++) {
                LinearLayout item = new LinearLayout(this);
                item.setOrientation(LinearLayout.VERTICAL);
                item.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                TextView txtPinyin = new TextView(this);
                txtPinyin.setTextColor(Color.parseColor("#ff1c1c1c"));
                txtPinyin.setTextSize(12);
                txtPinyin.setGravity(Gravity.CENTER);
                txtPinyin.setText(pinyinS.length > i ? pinyinS[i] : "");
                item.addView(txtPinyin);

                TextView txtWritter = new TextView(this);
                txtWritter.setTextColor(Color.parseColor("#ff1c1c1c"));
                txtWritter.setTextSize(20);
                txtWritter.setText(poetry.getWritter().substring(i, i + 1));
                txtWritter.setGravity(Gravity.CENTER);

                item.addView(txtWritter);
                writterLayout.addView(item);

                // 添加空格
                txtEmpty = new TextView(this);
                txtEmpty.setTextSize(10);
                txtEmpty.setText("　");
                writterLayout.addView(txtEmpty);

                // Taps on author characters play the matching comma-separated token from
                // writterPinyin, or nothing if there is none.
                String[] writterPinyins = poetry.getWritterPinyin().split(",");
                int index = i;
                txtWritter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (writterPinyins.length > index) {
                            playText(writterPinyins[index], 0);
                        }
                    }
                });
            }

            // Three parallel arrays are indexed by line number: display pinyin split on "<br> "
            // with its trailing space, the text split on "<br>", and playback pinyin split on
            // ",<br>,". The per-title replacements below reshape the source strings so these
            // arrays keep the same line breaks.
            String[] contentTitlePinyins = poetry.getContentPinyinTitle().split("<br> ");
            if ("浣溪沙".equals(poetry.getTitle())) {
                String txt = poetry.getContentPinyinTitle().replace("sì  sì", "sì <br> sì").replace("liú <br>  <br> ", "liú<br> ");
                contentTitlePinyins = txt.split("<br> ");
            }
            if ("敕勒歌".equals(poetry.getTitle())) {
                // For this title, adds a display break between "máng" and "fēng".
                String txt = poetry.getContentPinyinTitle().replace("máng fēng", "máng <br> fēng");
                contentTitlePinyins = txt.split("<br> ");
            }

            String[] contents = poetry.getContent().split("<br>");
            if ("浣溪沙".equals(poetry.getTitle())) {
                // Starts a new text line before the given phrase so the text has the same line
                // count as its pinyin.
                String txt = poetry.getContent().replace("寺临兰溪", "<br>寺临兰溪");
                contents = txt.split("<br>");
            }
            String[] pinyinS1 = poetry.getContentPinyin().split(",<br>,");

            if ("咏鹅".equals(poetry.getTitle())) {
                // Turns "e2,e2,e2" into "e2, ,e2, ,e2", so the three syllables fall on positions
                // 0, 2 and 4 and positions 1 and 3 hold a blank token.
                String txt = poetry.getContentPinyin().replace("e2,e2,e2", "e2, ,e2, ,e2");
                pinyinS1 = txt.split(",<br>,");
            }

            if ("浣溪沙".equals(poetry.getTitle())) {
                // Adds a blank token between the two "xi1" and inserts one extra line holding a
                // single blank token after the line ending in "liu2".
                String txt = poetry.getContentPinyin().replace("xi1,xi1", "xi1, ,xi1");
                txt = txt.replace("liu2,<br>,", "liu2,<br>, ,<br>,");
                pinyinS1 = txt.split(",<br>,");
            }

            if ("敕勒歌".equals(poetry.getTitle())) {
                // Adds empty tokens between the named pairs and removes the break between "lu2"
                // and "long2", joining those two lines into one.
                String txt = poetry.getContentPinyin().replace("chuan1,yin1", "chuan1,,yin1");
                txt = txt.replace("lu2,<br>,long2", "lu2,,long2");
                txt = txt.replace("cang1,ye3", "cang1,,ye3");
                pinyinS1 = txt.split(",<br>,");
            }

            // One horizontal row per text line; a line with no matching pinyin entry gets empty
            // arrays, so its characters show no pinyin and play "".
            for (int i = 0; i < contents.length; i++) {
                LinearLayout line = new LinearLayout(this);
                line.setOrientation(LinearLayout.HORIZONTAL);
                line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                String[] linePinyins = new String[0];
                if (i < pinyinS1.length) {
                    linePinyins = pinyinS1[i].split(",");
                }

                String[] pinyinST = new String[0];
                if (i < contentTitlePinyins.length) {
                    String content = contentTitlePinyins[i];
                    // The full-width comma is stripped before splitting, so it takes no pinyin
                    // slot.
                    String txt = content.replace("，", "");
                    pinyinST = txt.split(" ");
                    if ("咏鹅".equals(poetry.getTitle()) && i == 0) {
                        String txt2 = contentTitlePinyins[i].replace(" ", " 　 ");
                        pinyinST = txt2.split(" ");
                    } else if ("敕勒歌".equals(poetry.getTitle()) && i == 0) {
                        String txt2 = contentTitlePinyins[i].replace("chuān yīn", "chuān 　 yīn");
                        pinyinST = txt2.split(" ");
                    } else if ("敕勒歌".equals(poetry.getTitle()) && i == 1) {
                        String txt2 = contentTitlePinyins[i].replace("lú lóng", "lú 　 lóng");
                        pinyinST = txt2.split(" ");
                    } else if ("敕勒歌".equals(poetry.getTitle()) && i == 2) {
                        String txt2 = contentTitlePinyins[i].replace("cāng yě", "cāng 　 yě");
                        pinyinST = txt2.split(" ");
                    }
                }

                // Each character of the line gets a pinyin label above it, padded with "" when
                // tokens run out, and a spacer after it.
                for (int j = 0; j < contents[i].length(); j++) {
                    LinearLayout item = new LinearLayout(this);
                    item.setOrientation(LinearLayout.VERTICAL);
                    item.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
                    TextView txtPinyin = new TextView(this);
                    txtPinyin.setTextColor(Color.parseColor("#767676"));
                    txtPinyin.setTextSize(12);
                    String text = "";
                    if (j < pinyinST.length) {
                        text = pinyinST[j];
                    }
                    txtPinyin.setText(text);
                    txtPinyin.setGravity(Gravity.CENTER);
                    item.addView(txtPinyin);

                    TextView txtWritter = new TextView(this);
                    txtWritter.setTextColor(Color.parseColor("#767676"));
                    txtWritter.setTextSize(24);
                    txtWritter.setText(contents[i].substring(j, j + 1));
                    txtWritter.setGravity(Gravity.CENTER);
                    item.addView(txtWritter);
                    line.addView(item);

                    TextView txtEmpty1 = new TextView(this);
                    txtEmpty1.setTextSize(10);
                    txtEmpty1.setText("　");
                    line.addView(txtEmpty1);

                    // Copied into locals so each click handler keeps its own line's tokens and
                    // character index.
                    String[] pinyins = linePinyins;
                    int index = j;
                    txtWritter.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A missing token still calls playText, with an empty string.
                            String content = index < pinyins.length ? pinyins[index] : "";
                            playText(content, 0);
                        }
                    });

                }
                zhengwenContainer.addView(line);
                // For this title, a 30dp blank row follows the second line.
                if (i == 1 && "浣溪沙".equals(poetry.getTitle())) {
                    LinearLayout kongbai = new LinearLayout(this);
                    kongbai.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            SizeUtils.dp2px(30.0F)));
                    zhengwenContainer.addView(kongbai);

                }
            }

        }
    }

    /**
     * The four mode buttons and the play button all route to onClick below.
     */
    public void bindClickListeners() {
        findView(R.id.iv_zhushi).setOnClickListener(this);
        findView(R.id.iv_yiwen).setOnClickListener(this);
        findView(R.id.iv_zhengwen).setOnClickListener(this);
        findView(R.id.iv_shangxi).setOnClickListener(this);
        findView(R.id.iv_zhengwen_play).setOnClickListener(this);
    }

    public void findViews() {
        hanziVideoPlayer = findView(R.id.video_player);
        zhengwenVideoPlayer = findView(R.id.video_player_zhengwen);
        titleLayout = findView(R.id.llyt_title);
        writterLayout = findView(R.id.llyt_writter);
        zhengwenContainer = findView(R.id.llyt_zhengwen_all);
        playButton = findView(R.id.iv_zhengwen_play);
        zhengwenText = findView(R.id.tv_zhengwen);
    }

    /**
     * Null checks cover the call made while EventBus registration runs, before findViews has set
     * the player.
     */
    private void pauseZhengwenAudio() {
        if (zhengwenVideoPlayer != null && zhengwenVideoPlayer.getGSYVideoManager() != null) {
            zhengwenVideoPlayer.setPlayPosition(2);
            zhengwenVideoPlayer.setPlayTag("zhengwen");
            zhengwenVideoPlayer.getGSYVideoManager().pause();
        }
    }

    /**
     * Does not start playback itself: a url ending in "mp3" is posted as a sticky NameBean for
     * onEvent, and any other value, including null or empty, pauses the reading player. Being
     * sticky, the last posted url stays with EventBus after this screen closes.
     */
    private void playOrPauseAudio() {
        if (!StringUtils.isEmpty(audioPath) && audioPath.endsWith("mp3")) {
            EventBus.getDefault().postSticky(new NameBean(audioPath));
        } else {
            pauseZhengwenAudio();
        }
    }

    @Override
    public void onBackPressed() {
        // Orientation is reset first; if GSY was showing a full-screen window, leaving it consumes
        // the back press and the activity stays open.
        if (orientationUtils != null) {
            orientationUtils.backToProtVideo();
        }

        if (com.shuyu.gsyvideoplayer.GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        // Both players pause before the superclass and are resumed in onResume with argument
        // false.
        hanziVideoPlayer.getCurrentPlayer().onVideoPause();
        zhengwenVideoPlayer.getCurrentPlayer().onVideoPause();

        super.onPause();
        isPaused = true;
    }

    @Override
    public void onResume() {
        hanziVideoPlayer.getCurrentPlayer().onVideoResume(false);
        zhengwenVideoPlayer.getCurrentPlayer().onVideoResume(false);

        super.onResume();
        isPaused = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both players are released, also when the audio player never reported ready.
        hanziVideoPlayer.getCurrentPlayer().release();
        zhengwenVideoPlayer.getCurrentPlayer().release();
        if (orientationUtils != null)
            orientationUtils.releaseListener();

        EventBus.getDefault().unregister(this);
    }

    //如果旋转了就全屏
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Skips the full-screen switch until the reading player is prepared, and while the
        // activity is paused.
        if (isVideoPrepared && !isPaused) {
            //如果旋转了就全屏
            hanziVideoPlayer.onConfigurationChanged(this, newConfig, orientationUtils, true, true);
        }
    }

    @Override
    public void onClick(View view) {
        // Each case handles one of the five views bound in bindClickListeners.
        switch (view.getId()) {
            case R.id.iv_zhushi:
                if (poetry != null) {
                    // Explanations and translations use "<br>" as line breaks, which become
                    // newlines for the dialog.
                    showExplainDialog("注释", poetry.getExplain().replace("<br>", "\n"));
                }
                break;
            case R.id.iv_yiwen:
                if (poetry != null) {
                    showExplainDialog("译文", poetry.getTranslate().replace("<br>", "\n"));
                }
                break;
            case R.id.iv_shangxi:
                if (poetry != null) {
                    // Switches to the appreciation track, posts it and changes the label; with no
                    // poem loaded, the previous audioPath is posted again.
                    audioPath = ApiUrls.getPoetryAppreciationUrl(poetry.getFileName());
                }
                playOrPauseAudio();
                zhengwenText.setText("赏析");
                break;
            case R.id.iv_zhengwen:
                if (poetry != null) {
                    audioPath = ApiUrls.getPoetryReadUrl(poetry.getFileName());
                }
                playOrPauseAudio();
                zhengwenText.setText("正文");
                break;
            // Acts as a toggle on the shared manager's playing flag: playing pauses and shows the
            // play icon; otherwise a track that ran to its end is posted again to restart from the
            // beginning, and any other state resumes through the manager.
            case R.id.iv_zhengwen_play:
                if (zhengwenVideoPlayer != null && zhengwenVideoPlayer.getGSYVideoManager() != null
                        && zhengwenVideoPlayer.getGSYVideoManager().isPlaying()) {
                    zhengwenVideoPlayer.setPlayPosition(2);
                    zhengwenVideoPlayer.setPlayTag("zhengwen");
                    zhengwenVideoPlayer.getGSYVideoManager().pause();
                    playButton.setImageResource(R.drawable.course_play);
                } else if (zhengwenVideoPlayer != null && zhengwenVideoPlayer.getGSYVideoManager() != null
                        && !zhengwenVideoPlayer.getGSYVideoManager().isPlaying()) {
                    zhengwenVideoPlayer.setPlayPosition(2);
                    zhengwenVideoPlayer.setPlayTag("zhengwen");
                    if (zhengwenVideoPlayer.getCurrentState() == GSYVideoPlayer.CURRENT_STATE_AUTO_COMPLETE) {
                        playOrPauseAudio();
                    } else {
                        zhengwenVideoPlayer.getGSYVideoManager().start();
                    }
                    playButton.setImageResource(R.drawable.course_pause);
                }
                break;
        }
    }

    /**
     * Builds a new dialog on each call; its only button dismisses it.
     */
    public void showExplainDialog(String title, String content) {
        PoetryExplainDialog explainDialog = new PoetryExplainDialog(this);
        explainDialog.setTitle(title);
        explainDialog.setContentText(content);
        explainDialog.setConfirmText("关闭");
        explainDialog.setHeadImage(R.drawable.toast_book);
        explainDialog.setListener(new PoetryExplainDialog.OnExplainListener() {
            @Override
            public void onConfirm() {
                if (explainDialog != null) {
                    explainDialog.dismiss();
                }
            }
        });
        explainDialog.show();
    }

    /**
     * Points the syllable player at the spelling url built from the token and index, restarts it,
     * then shows the play icon on the reading button.
     */
    private void playText(String text, int index) {
        String spellUrl = ApiUrls.getSpellingUrl(0, text, index);
        hanziVideoPlayer.setUp(spellUrl, true, "");
        hanziVideoPlayer.setPlayPosition(1);
        hanziVideoPlayer.setPlayTag("hanzi");
        hanziVideoPlayer.startPlayLogic();
        playButton.setImageResource(R.drawable.course_play);
    }

    //指定在主线程中执行
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(final NameBean nameBean) {
        // Returns when an event arrives during registration in onCreate, before the players exist.
        if (nameBean == null || zhengwenVideoPlayer == null) {
            return;
        }
        String name = nameBean.getName();
        // Looping and speed are read from SPUtils on every event, so the stored settings take
        // effect each time a track starts.
        if (!StringUtils.isEmpty(name) && name.endsWith("mp3")) {
            zhengwenVideoPlayer.setUp(name, true, "");
            zhengwenVideoPlayer.setLooping(SPUtils.getInstance().getBoolean("SP_AUDIO_ISLOOPING"));
            zhengwenVideoPlayer.setSpeed(SPUtils.getInstance().getFloat("SP_AUDIO_SPEED"));
            zhengwenVideoPlayer.setPlayPosition(2);
            zhengwenVideoPlayer.setPlayTag("zhengwen");
            zhengwenVideoPlayer.startPlayLogic();
            // Remembering the url means a finished track or the play button restarts this one,
            // even when the event came from elsewhere.
            audioPath = nameBean.getName();
            playButton.setImageResource(R.drawable.course_pause);
        } else {
            pauseZhengwenAudio();
            playButton.setImageResource(R.drawable.course_play);
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(final VisibilityBean visibilityBean) {
        // A visible flag pauses the reading; a hidden one does nothing. Being sticky, a pending
        // event is also delivered at registration.
        if (visibilityBean.isVisible()) {
            pauseZhengwenAudio();
        }
    }

}
