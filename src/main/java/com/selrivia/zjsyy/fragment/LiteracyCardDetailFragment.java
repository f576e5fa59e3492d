/*
 * Shows one literacy card picked by index from the static cardList, which every instance shares
 * and which is read when the view is built. onCreateView reads the index from the arguments, then
 * bindViews fills the label and explanation, loads the card image through loadImage and wires
 * three taps that each post the card's audio address. Each tap shows the loading indicator for a
 * fixed 1.5 seconds. The fragment registers for sticky CountBean events, whose handler does
 * nothing, and unregisters in onDestroyView.
 */
package com.selrivia.zjsyy.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import app.bean.TextBean;
import app.bean.CountBean;
import app.util.ApiUrls;

import com.selrivia.zjsyy.R;
import com.selrivia.zjsyy.model.LiteracyCardItemEntity;
import com.wang.avi.AVLoadingIndicatorView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.blankj.utilcode.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import zuo.biao.library.base.BaseFragment;

/**
 * 识字详情页面
 */

public class LiteracyCardDetailFragment extends BaseFragment {
    //识字卡片
    public static List<LiteracyCardItemEntity> cardList = new ArrayList<>();
    public TextView pinyinView;
    public TextView wordsView;
    public TextView sentenceView;

    public ImageView voiceButton;
    public ImageView cardImage;
    public AVLoadingIndicatorView loadingIndicator;

    /**
     * Position of this card in cardList, taken from the INDEX argument; stays 0 when no arguments
     * were set.
     */
    public int index;

    /**
     * Empty handler; it gives the register call in onCreateView a subscriber method, as EventBus
     * rejects a class with none.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(CountBean bean) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the register call in onCreateView, so a rebuilt view can register again.
        EventBus.getDefault().unregister(this);
    }

    public void bindViews() {
        pinyinView = findView(R.id.tv_pinyin);
        wordsView = findView(R.id.tv_words);
        sentenceView = findView(R.id.tv_sentence);
        cardImage = findView(R.id.iv_card_jpg);

        voiceButton = findView(R.id.iv_voice);
        cardImage = findView(R.id.iv_card_jpg);

        // The card fields are filled only when index is inside the list: with three cards, index 2
        // fills them and index 3 leaves the layout's own text.
        if (cardList.size() > index) {
            pinyinView.setText(cardList.get(index).getLabel());

            // The image address is built from the card's image file name; 0 is passed as the
            // default icon, so no resource id is given for placeholder or error.
            String imageUrl = ApiUrls.getWordImageUrl(cardList.get(index).getImageFileName());
            LogUtils.dTag("返回结果url","返回结果url"+imageUrl);
            loadImage(cardImage, imageUrl, context, 0);

            //单词
            wordsView.setText(cardList.get(index).getLabel());
            //解释
            sentenceView.setText(cardList.get(index).getExplain());
        }

        // Found before the taps are wired, since each tap handler shows and hides it.
        loadingIndicator = findView(R.id.avi);

        //点击语音播放
        voiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                // Posted sticky, so a subscriber registered later still receives the latest
                // address; the Handler is created on the main thread of the click, so hideLoading
                // runs there after 1500 ms whatever happens to the audio.
                EventBus.getDefault().postSticky(new TextBean(ApiUrls.getWordAudioUrl(cardList.get(index).getAudioFileName())));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                    }
                }, 1500);
            }
        });

        // Tapping the sentence plays the same card audio as the voice button.
        sentenceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                EventBus.getDefault().postSticky(new TextBean(ApiUrls.getWordAudioUrl(cardList.get(index).getAudioFileName())));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                    }
                }, 1500);
            }
        });

        // Tapping the word does the same.
        wordsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                EventBus.getDefault().postSticky(new TextBean(ApiUrls.getWordAudioUrl(cardList.get(index).getAudioFileName())));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                    }
                }, 1500);
            }
        });

    }

    public void showLoading() {
        // show makes the indicator visible, then smoothToShow fades it in.
        loadingIndicator.show();
        loadingIndicator.smoothToShow();
    }

    public void hideLoading() {
        loadingIndicator.hide();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.literacy_card_detail_fragment);
        argument = getArguments();
        if(argument != null){
            index = argument.getInt("INDEX");
        }

        // bindViews runs before the register call, so views exist before any sticky CountBean
        // arrives.
        bindViews();
        initData();
        initListeners();

        //Eventbus
        EventBus.getDefault().register(this);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * Stores type and index; only INDEX is read back in this class, through getInt on the boxed
     * Integer that putSerializable stored.
     */
    public static LiteracyCardDetailFragment newInstance(int type, int index) {
        LiteracyCardDetailFragment fragment = new LiteracyCardDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("TYPE", type);
        bundle.putSerializable("INDEX", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void initData() {

    }

    public void initListeners() {

    }

    /**
     * 给ImageView 设置图片
     *
     * @param imageView   :需要加载照片的控件
     * @param imagePath   ：照片路径
     * @param context     ：上下文
     * @param defaultIcon ：默认照片
     */
    public static void loadImage(ImageView imageView, String imagePath,
                                 Context context, int defaultIcon) {
        // Joining with an empty string turns a null path into the text null, so only an empty path
        // takes this branch and sets defaultIcon directly.
        if (TextUtils.isEmpty("" + imagePath)) {
            imageView.setImageResource(defaultIcon);
        } else {
            // DATA caches the downloaded source, centerCrop fills the view, and defaultIcon serves
            // as placeholder and error image.
            RequestOptions options = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .error(defaultIcon)
                    .placeholder(defaultIcon)
                    .centerCrop();

            RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(imagePath);
            //设置参数
            requestBuilder.apply(options);
            //加载图片
            requestBuilder.into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(final Drawable resource, final Transition<? super Drawable> transition) {
                    if (resource != null) {
                        imageView.setImageDrawable(resource);
                    }
                }
            });

        }
    }


}
