/*
 * Base activity for a paged intro screen with parallax layers. Subclasses supply getPageImages(),
 * which maps page positions to up to three image resources. onCreate sets the layout, binds views,
 * then builds one indicator dot per page and attaches the pager adapter and page change listener.
 * Helper classes share state through package-private fields. SplashDotSpacingListener measures
 * dotSpacing after layout, and SplashPageChangeListener uses it to move birdImage and shows
 * startButton on the last page. SplashPageTransformer shifts each page's layers at different
 * rates.
 */
package com.ixraren.jixue.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixraren.jixue.AppResources;
import com.ixraren.jixue.util.CommonUtil;

import java.util.Map;

public abstract class SplashActivity extends BaseActivity {
    
	/**
	 * Slot numbers are indexes into each page's image array: slot 0 fills the dsc layer moved at
	 * 0.5, slot 1 the fast layer at 1.5, and slot 2 the slow layer at 0.3.
	 */
	public static final int SLOT_ONE = 1;//乐率为1.5的层
	public static final int SLOT_TWO = 2;//乐率为0.3的层
	public static final float DSC_PARALLAX = 0.5f;//乐率为0.5
	public static final float SLOW_PARALLAX = 0.3f;//乐率为0.3
	public static final float FAST_PARALLAX = 1.5f;//乐率为1.5
	public static final int SLOT_ZERO = 0;//乐率为0.5的层
    
    private ViewPager viewPager;
    LinearLayout dotGroup;
    ImageView birdImage;
    /**
     * Pixel distance between the left edges of the first two dots. It stays 0 until
     * SplashDotSpacingListener has run after layout.
     */
    int dotSpacing;
    LinearLayout startButton;

    /**
     * Its size sets the page count, the dot count and the page that shows startButton. Keys must
     * run from 0 to size()-1, because the adapter looks each page up by position.
     */
    Map<Integer, int[]> pageImages;

    @Override
	public void onClick(View v) {
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before any content is set, so it comes ahead of
        // super.onCreate and setContent.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//无标题
        super.onCreate(savedInstanceState);
        
        setContent(this, AppResources.layout.activity_splash);
        // bindViews must run before setupDots, which uses dotGroup and viewPager.
        bindViews();
        setupDots();

    }

	private void setupDots() {
        pageImages = getPageImages();     
        for (int index = 0; index < pageImages.size(); index++) {
            View dot = new View(this);
            dot.setBackgroundResource(AppResources.DrawableRes.splash_dot);
            int size = CommonUtil.dpToPx(6);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            // Every dot but the first gets a 21 dp left margin, giving 6 dp dots with 21 dp gaps.
            if (index != 0) {
                lp.leftMargin = CommonUtil.dpToPx(21);
            }
            dot.setLayoutParams(lp);
            dotGroup.addView(dot);
        }
        // Dot positions exist only after layout, so the measurement is deferred to a global layout
        // callback.
        dotGroup.getViewTreeObserver().addOnGlobalLayoutListener(new SplashDotSpacingListener(this));

        viewPager.setAdapter(new SplashPagerAdapter());
        viewPager.setOnPageChangeListener(new SplashPageChangeListener(this));
    }

    private void bindViews() {
        viewPager = (ViewPager)findViewById(AppResources.ViewIds.splash_vp);
        startButton = (LinearLayout)findViewById(AppResources.ViewIds.btn_start);
        dotGroup = (LinearLayout)findViewById(AppResources.ViewIds.splash_point_group);
        birdImage = (ImageView)findViewById(AppResources.ViewIds.splash_iv_bird);
        startButton.setOnClickListener(new SplashStartClickListener(this));
		viewPager.setPageTransformer(true, new SplashPageTransformer(this));
    }

    /**
     * 返回轮播图片的map集合
     */
    public abstract Map<Integer, int[]> getPageImages();
    
    /**
     * 轮播图保存类
     *
     */
    class SplashPageHolder {
        ImageView dscImage;// 乐率为0.5的图片
        ImageView slowImage;// 乐率为0.3的图片
        ImageView fastImage;// 乐率为1.5的图片
    }
    
    /**
     * 图片适配器
     *
     */
    protected class SplashPagerAdapter extends PagerAdapter {

    	/**
    	 * 返回系列图片的总数
    	 */
        @Override
        public int getCount() {
            return pageImages.size();
        }

        /**
         * 判断该视图是否与当前object关联
         */
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as the key, so a key matches only its
            // own view.
            return arg0.equals(arg1);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(SplashActivity.this)
                .inflate(AppResources.layout.layout_splash_viewpager, null);
            SplashPageHolder holder = new SplashPageHolder();
            holder.dscImage = (ImageView)view.findViewById(AppResources.ViewIds.splash_dsc);
            holder.fastImage = (ImageView)view.findViewById(AppResources.ViewIds.splash_iv_fast);
            holder.slowImage = (ImageView)view.findViewById(AppResources.ViewIds.splash_iv_slow);
            // The holder is kept as the tag because SplashPageTransformer reads it back from the
            // page view to move each layer.
            view.setTag(holder);
            int[] images = pageImages.get(position);
            // Array entries fill the slots in order. Entries past index 2 are ignored, and a
            // shorter array leaves the later layers without an image from here.
            for (int i = 0; i < images.length; i++) {
                switch (i) {
                case SLOT_ZERO:
                    holder.dscImage.setImageResource(images[i]);
                    break;
                case SLOT_ONE:
                    holder.fastImage.setImageResource(images[i]);
                    break;
                case SLOT_TWO:
                    holder.slowImage.setImageResource(images[i]);
                    break;
                }
            }
            container.addView(view);
            return view;
        }

    }

}
