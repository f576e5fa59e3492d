/*
 * Shows one word card, taken from the shared static wordList at the index given in the arguments,
 * and plays its audio by posting a sticky TextBean with the word's audio URL. Taps on the voice
 * icon, the word text and the sentence all go to playVoice. playVoice shows a loading indicator
 * and hides it again after a fixed 1.5 seconds. The fragment is registered on EventBus for as long
 * as its view exists.
 */
package com.selrivia.zjsyy.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.bean.CountBean;
import app.bean.TextBean;
import app.util.ApiUrls;

import com.selrivia.zjsyy.R;
import com.selrivia.zjsyy.model.WordAfterClassEntity;
import com.wang.avi.AVLoadingIndicatorView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import zuo.biao.library.base.BaseFragment;

public class WordCardDetailFragment extends BaseFragment {

    /**
     * Stays 0 when no arguments are set, so the card shows the first word.
     */
    private int index;

    private TextView tvPinyin, tvWords, tvSentence, tvPage, tvRequire;
    private ImageView ivVoice;
    private AVLoadingIndicatorView loadingIndicator;


    /**
     * Shared by all instances. It must be filled before a card's view is created, because
     * initData() reads it only once, in onCreateView.
     */
    public static List<WordAfterClassEntity.WordAfterClassItemEntity> wordList = new ArrayList<>();

    public static WordCardDetailFragment newInstance(int type, int index) {
        WordCardDetailFragment fragment = new WordCardDetailFragment();
        Bundle args = new Bundle();
        args.putInt("TYPE", type);
        // onCreateView reads only "INDEX", so the card shows position index.
        args.putSerializable("INDEX", index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.word_card_detail_fragment);

        argument = getArguments();
        if (argument != null) {
            // The index was stored with putSerializable as a boxed Integer, which getInt reads
            // back; a missing key gives 0.
            index = argument.getInt("INDEX");
        }

        initView();
        initData();
        initEvent();

        // Paired with the unregister in onDestroyView, so each registration here is undone when
        // the view goes.
        EventBus.getDefault().register(this);

        return view;
    }

    public void initView() {
        tvPinyin = (TextView) findView(R.id.tv_pinyin);
        tvPage = (TextView) findView(R.id.tv_page);
        tvRequire = (TextView) findView(R.id.tv_require);
        tvWords = (TextView) findView(R.id.tv_words);
        tvSentence = (TextView) findView(R.id.tv_sentence);
        ivVoice = (ImageView) findView(R.id.iv_voice);
        loadingIndicator = (AVLoadingIndicatorView) findView(R.id.avi);

        ivVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playVoice();
            }
        });


        tvSentence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playVoice();
            }
        });
        tvWords.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playVoice();
            }
        });
    }

    public void initEvent() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    public void initData(){
        // Example: with five words, an index of 5 sets no text, and the card keeps its layout
        // defaults.
        if (wordList.size() > index){

            WordAfterClassEntity.WordAfterClassItemEntity wordItem = wordList.get(index);

            tvPinyin.setText(wordItem.getWord());
            tvWords.setText(wordItem.getPhonetic());
            tvSentence.setText(wordItem.getExplain());
            // The page number is appended to a fixed "课本所在页 " label.
            tvPage.setText("课本所在页 " + wordItem.getPage());
            tvRequire.setText(wordItem.getRequire());

        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(CountBean countBean){

    }

    // 发送播放事件，1.5 秒后隐藏加载动画
    public final void playVoice(){
        showLoading();
        // No bounds check here, unlike initData(). Tapping needs index < wordList.size(), or get
        // throws IndexOutOfBoundsException.
        WordAfterClassEntity.WordAfterClassItemEntity wordItem = wordList.get(index);

        // The URL is built from the item's own audio file name, grade and term, not from the
        // fragment's arguments.
        String url = ApiUrls.getAfterClassWordUrl(wordItem.getAudioFileName(), wordItem.getGrade(), wordItem.getTerm());
        // Posted sticky, so a subscriber that registers later still receives the most recent URL.
        EventBus.getDefault().postSticky(new TextBean(url));
        // Created from the click on the main thread, so the 1500 ms callback runs there too. It
        // hides the indicator on a timer, without waiting for playback.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideLoading();
            }
        }, 1500);
    }

    public void showLoading() {
        loadingIndicator.show();
        loadingIndicator.smoothToShow();
    }

    public void hideLoading() {
        loadingIndicator.hide();
    }
}
