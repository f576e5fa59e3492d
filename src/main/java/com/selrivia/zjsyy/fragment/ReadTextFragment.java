/*
 * Displays one textbook page as a full-width zoomable image. newInstance packs the page entity and
 * flags into the arguments, and onCreateView reads back the page entity and the directory flag
 * before binding the image view. initData() then builds the image and audio URLs from the page's
 * grade, term and file names and loads the image with Glide. When the drawable is ready, the view
 * is resized to the screen width and a height scaled from the screen's aspect before the image is
 * set.
 */
package com.selrivia.zjsyy.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.ApiUrls;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import com.selrivia.zjsyy.R;
import com.selrivia.zjsyy.model.ReadTextDirectoryEntity;
import com.selrivia.zjsyy.view.SwZoomDragImageView;

import zuo.biao.library.base.BaseFragment;

public class ReadTextFragment extends BaseFragment implements View.OnClickListener {

    public SwZoomDragImageView imageView;

    /**
     * Set in initData() from the page's audio file name.
     */
    public String audioUrl;
    public ReadTextDirectoryEntity.PageEntity pageEntity;
    /**
     * Passed to ApiUrls.getTextbookResourceUrl for both the image and the audio URL.
     */
    public boolean textDirectory;

    public static ReadTextFragment newInstance(ReadTextDirectoryEntity.PageEntity pageEntity, int clickPosition, int status, boolean isTextDirectory) {
        ReadTextFragment fragment = new ReadTextFragment();
        Bundle args = new Bundle();
        args.putSerializable("PAGEENTITY", pageEntity);
        args.putSerializable("INDEX", clickPosition);
        args.putInt("PLAY_STATUS", status);
        args.putBoolean("isTextDirectory", isTextDirectory);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData() {
        // The image URL takes the image file name in the fifth slot; the audio URL below leaves
        // that slot empty and takes the audio file name in the sixth.
        String imageUrl = ApiUrls.getTextbookResourceUrl(textDirectory, "image", pageEntity.getGrade(), pageEntity.getTerm(), pageEntity.getImageFileName(), "");
        audioUrl = ApiUrls.getTextbookResourceUrl(textDirectory, "mp3", pageEntity.getGrade(), pageEntity.getTerm(), "", pageEntity.getAudioFileName());
        LogUtils.d("imageUrl------ " + imageUrl + " ------audioUrl------- " + audioUrl);
        // Glide loads in the background and calls the target on the main thread once the drawable
        // is decoded.
        Glide.with(getActivity())
                .load(imageUrl)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        resource.getIntrinsicHeight();
                        // Height is 2245 scaled by screen height / width, with the multiply done
                        // first to keep precision. With 1920 and 1080: 1920*2245/1080 = 3991,
                        // truncated. A width of 0 would throw ArithmeticException.
                        int imageHeight = ScreenUtils.getScreenHeight() * 2245 / ScreenUtils.getScreenWidth();
                        int imageWidth = ScreenUtils.getScreenWidth();

                        // The cast needs the image view's parent to be a LinearLayout; any other
                        // parent throws ClassCastException.
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                        layoutParams.height = imageHeight;
                        layoutParams.width = imageWidth;
                        imageView.setLayoutParams(layoutParams);
                        imageView.setImageDrawable(resource);
                    }
                });

    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.item_read_text_bg);

        argument = getArguments();
        if (argument != null) {
            // initData() dereferences pageEntity. Missing arguments or a missing PAGEENTITY make it
            // throw NullPointerException.
            pageEntity = (ReadTextDirectoryEntity.PageEntity) argument.getSerializable("PAGEENTITY");
            textDirectory = argument.getBoolean("isTextDirectory");
        }

        initView();
        initData();

        initEvent();

        return view;
    }

    @Override
    public void initView() {
        imageView = findView(R.id.iv_whole_bg);
    }

    @Override
    public void initEvent() {

    }
}
