/*
 * Shows one Chinese character with its pinyin, chosen by type and index from two static lists, and
 * animates its strokes on request. onCreateView reads the type and index, draws the character
 * without animation, sets the pinyin and then registers for sticky CountBean events. A count
 * matching this fragment's index redraws the character with stroke animation. onResume redraws it
 * statically, onStop clears it, and drawCharacter() loads stroke and median data from
 * FontStrokeManager into the view.
 */
package com.selrivia.zjsyy.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.bean.CountBean;
import app.bean.FontStrokeDataBean;
import app.util.FontStrokeManager;

import com.selrivia.zjsyy.R;
import com.selrivia.zjsyy.model.SvgContentEntity;
import com.selrivia.zjsyy.view.ChineseCharacterView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import zuo.biao.library.base.BaseFragment;

public class SvgDetailFragment extends BaseFragment {

    public ChineseCharacterView characterView;
    public TextView pinyinView;
    /**
     * 0 selects primaryList; any other value selects secondaryList.
     */
    public int type = 0;
    /**
     * Position of this fragment's character in the chosen list, also matched against incoming
     * CountBean counts.
     */
    public int index;
    /**
     * Static and shared by every instance. They must be filled before the view is created, because
     * initView() indexes them without a bounds check.
     */
    public static List<SvgContentEntity> primaryList = new ArrayList<>();
    public static List<SvgContentEntity> secondaryList = new ArrayList<>();

    public static SvgDetailFragment newInstance(int type, int index) {
        SvgDetailFragment fragment = new SvgDetailFragment();
        Bundle args = new Bundle();
        args.putInt("TYPE", type);
        args.putSerializable("INDEX", index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initView() {
        characterView = findView(R.id.mChineseCharacterView);
        pinyinView = findView(R.id.tv_pinyin);
        if (type == 0) {
            drawCharacter(primaryList.get(index).getHanzi(), false);
            pinyinView.setText(primaryList.get(index).getPinyinTitle());
        } else {
            drawCharacter(secondaryList.get(index).getHanzi(), false);
            pinyinView.setText(secondaryList.get(index).getPinyinTitle());
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        setContentView(R.layout.svg_detail_fragment);

        argument = getArguments();
        if (argument != null) {
            type = argument.getInt("TYPE");
            index = argument.getInt("INDEX");
        }
        initView();
        initData();
        initEvent();
        // Registered after initView(), so a pending sticky CountBean is delivered only once the
        // view already holds its static character.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void initEvent() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 播放eventBus数据
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(CountBean event) {// 参数表示eventBus要传递的数据类型
        if (event != null) {
            // Only the fragment whose index equals the count reacts; e.g. a count of 3 animates
            // the fourth character and is ignored by every other page.
            if (index == event.getCount()) {
                if (type == 0) {
                    if (primaryList != null && primaryList.size() > 0) {
                        if (event.getCount() < primaryList.size()) {
                            drawCharacter(primaryList.get(event.getCount()).getHanzi(), true);
                        }
                    }
                } else {
                    if (secondaryList != null && secondaryList.size() > 0) {
                        if (event.getCount() < secondaryList.size()) {
                            drawCharacter(secondaryList.get(event.getCount()).getHanzi(), true);
                        }
                    }
                }
            }
        }
        // Every receiver removes the sticky event, matching or not, so fragments that register
        // later do not replay it.
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws without animation each time the fragment returns; unlike initView(), this path
        // checks the index against the list size.
        if (type == 0) {
            if (primaryList != null && index < primaryList.size()) {
                drawCharacter(primaryList.get(index).getHanzi(), false);
            }
        } else {
            if (secondaryList != null && index < secondaryList.size()) {
                drawCharacter(secondaryList.get(index).getHanzi(), false);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears the drawing while the fragment is stopped; onResume() draws it again.
        characterView.clear();
        characterView.setStrokes("");
    }

    /**
     * Skips null and any string longer than one character, leaving the view as it was. Otherwise
     * it clears the view and applies strokes and medians only when FontStrokeManager has data for
     * the character, so with no data the view stays blank.
     */
    public final void drawCharacter(String character, boolean autoDraw) {
        if (character != null && character.length() <= 1) {
            characterView.clear();
            characterView.setStrokes("");
            FontStrokeDataBean fontStrokeData = FontStrokeManager.getInstance().getStrokeData(character);
            if (fontStrokeData != null) {
                characterView.setStrokes(fontStrokeData.getStrokes());
                characterView.setMedians(fontStrokeData.getMedians());
                characterView.setAutoDraw(autoDraw); //设置是否自动演示笔画的动画
                characterView.setCheckMode(false);
                characterView.setShowMedian(false);
            }
        }
    }
}
