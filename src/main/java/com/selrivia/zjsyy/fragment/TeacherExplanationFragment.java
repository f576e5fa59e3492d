/*
 * Pages through the images of one teaching page, one image per swipe. newInstance puts the page
 * entity into the arguments bundle, and onCreateView reads it back before initView and initData
 * run. initData splits the entity's image file name into imageList and hands that list to
 * ImagePagerAdapter. For each page, the adapter builds a resource URL from the entity's material
 * id, grade and term and the image name, then loads it with Glide. When the drawable arrives, the
 * adapter sizes the image view from the screen dimensions and shows the drawable.
 */
package com.selrivia.zjsyy.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.util.ApiUrls;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import com.selrivia.zjsyy.R;
import com.selrivia.zjsyy.model.ReadTextDirectoryEntity;
import com.selrivia.zjsyy.view.SwZoomDragImageView;

import java.util.ArrayList;
import java.util.List;

import zuo.biao.library.base.BaseFragment;

public class TeacherExplanationFragment extends BaseFragment {

    private ViewPager viewPager;
    private List<String> imageList;

    private ReadTextDirectoryEntity.PageEntity pageEntity;

    /**
     * The entity travels through the arguments bundle under "PAGEENTITY", so it comes back after
     * the fragment is recreated; the key must match the one read in onCreateView.
     */
    public static TeacherExplanationFragment newInstance(ReadTextDirectoryEntity.PageEntity pageEntity) {
        TeacherExplanationFragment fragment = new TeacherExplanationFragment();
        Bundle args = new Bundle();
        args.putSerializable("PAGEENTITY", pageEntity);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.fragment_teacher_explain);

        // Without arguments, pageEntity stays null, and initData then throws NullPointerException
        // on getImageFileName.
        argument = getArguments();
        if (argument != null) {
            pageEntity = (ReadTextDirectoryEntity.PageEntity) argument.getSerializable("PAGEENTITY");
        }
        // initView() has to run before initData(), because initData() sets the adapter on the
        // ViewPager that initView() looks up.
        initView();
        initData();
        initEvent();

        return view;
    }

    public void initView() {
        viewPager = findView(R.id.viewPager);

    }

    // 图片文件名以逗号分隔，每张图一页
    public void initData(){
        imageList = new ArrayList<>();
        // Example: "a.jpg,b.jpg" gives two pages and "a.jpg" gives one. String.split drops
        // trailing empty parts, so "a.jpg," also gives one page.
        if (pageEntity.getImageFileName().contains(",")){
            String[] images = pageEntity.getImageFileName().split(",");

            for (String image: images) {
                imageList.add(image);
            }
        }else {
            imageList.add(pageEntity.getImageFileName());
        }

        viewPager.setAdapter(new ImagePagerAdapter(getContext(), imageList));
    }


    public void initEvent() {


    }

    /**
     * It is an inner class rather than a static one because instantiateItem reads pageEntity from
     * the enclosing fragment.
     */
    public class ImagePagerAdapter extends PagerAdapter {

        private Context context;
        private List<String> imagePaths;

        public ImagePagerAdapter(Context context, List<String> list) {
            this.context = context;
            this.imagePaths = list;
        }

        @Override
        public int getCount() {
            return imagePaths.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself as the key, so a plain identity check
            // matches a page to its view.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The page is inflated without a parent, so it has to be added to the container by
            // hand before the view is returned.
            View childView = View.inflate(context, R.layout.item_teacher_explanation_img, null);
            container.addView(childView);

            SwZoomDragImageView imageView = childView.findViewById(R.id.iv_whole_bg);

            String url = ApiUrls.getIndexedResourceUrl(false, "image", pageEntity.getTeachingMaterialId(), pageEntity.getGrade(), pageEntity.getTerm(),
                    imagePaths.get(position), "");
            String audioUrl = ApiUrls.getIndexedResourceUrl(false, "mp3", pageEntity.getTeachingMaterialId(), pageEntity.getGrade(), pageEntity.getTerm(),
                    "", pageEntity.getAudioFileName());
            LogUtils.d("imageUrl------ "+url+" ------audioUrl------- "+audioUrl);
            Glide.with(getActivity()).load(url).into(new SimpleTarget<Drawable>() {

                @Override
                public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                    drawable.getIntrinsicHeight();

                    // Multiplying before dividing keeps precision. With a screen height of 1920 and
                    // a width of 1080 this gives 800 * 1920 / 1080 = 1422. Dividing first would
                    // give 800.
                    int imageHeight = 800 * ScreenUtils.getScreenHeight() / ScreenUtils.getScreenWidth();
                    int imageWidth = ScreenUtils.getScreenWidth();


                    // The cast requires iv_whole_bg to sit directly inside a LinearLayout in
                    // item_teacher_explanation_img; any other parent throws ClassCastException.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                    params.height = imageHeight;
                    params.width = imageWidth;
                    imageView.setLayoutParams(params);

                    imageView.setImageDrawable(drawable);
                }
            });
            return childView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // object is the view that instantiateItem returned for this position.
            container.removeView((View)object);
        }
    }


}
