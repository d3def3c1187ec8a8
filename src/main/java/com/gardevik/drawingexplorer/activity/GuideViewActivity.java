/*
 * Two-page onboarding screen built on a ViewPager with a row of dot indicators. onCreate inflates
 * both pages into pageViews and builds one dot per page into indicatorDots. It then wires
 * GuidePagerAdapter and PageChangeListener to those same lists. Tapping the first page moves to
 * the second; tapping the second page finishes the activity.
 */
package com.gardevik.drawingexplorer.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.gardevik.drawingexplorer.R;

import java.util.ArrayList;

public class GuideViewActivity extends Activity {
    public ViewPager viewPager; // 滑动组件
    public ArrayList<View> pageViews;

    public ImageView indicatorDot;
    public ImageView[] indicatorDots;

    public ViewGroup rootLayout;
    public ViewGroup indicatorContainer;// 引导页面切换的小点容器

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = getLayoutInflater();
        pageViews = new ArrayList<View>();
        View view = inflater.inflate(R.layout.gardevik_guide_page1, null);
        pageViews.add(view);
        View viewStart = inflater.inflate(R.layout.gardevik_guide_pagestart, null);
        viewStart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        pageViews.add(viewStart);
        // Sized from pageViews, so dot index i matches page index i, which onPageSelected relies
        // on.
        indicatorDots = new ImageView[pageViews.size()];

        rootLayout = (ViewGroup) inflater.inflate(R.layout.gardevik_guide, null);

        indicatorContainer = (ViewGroup) rootLayout.findViewById(R.id.indicator_container);// view小点进度容器

        viewPager = (ViewPager) rootLayout.findViewById(R.id.guidePages);

        for (int i = 0; i < pageViews.size(); i++) { // 设置小点
            // Dots are 13 by 13 px with a 30 px gap on the right. The first starts focused to
            // match the initial page.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(13, 13);
            layoutParams.setMargins(0, 0, 30, 0);
            indicatorDot = new ImageView(this);
            indicatorDot.setLayoutParams(layoutParams);
            indicatorDots[i] = indicatorDot;
            if (i == 0) {
                indicatorDots[i].setBackgroundResource(R.drawable.gardevik_page_indicator_focused);
            } else {
                indicatorDots[i].setBackgroundResource(R.drawable.gardevik_page_indicator);
            }
            indicatorContainer.addView(indicatorDots[i]);
        }
        setContentView(rootLayout);
        // The adapter serves the prebuilt views from pageViews, so each page is inflated once and
        // reused across swipes.
        viewPager.setAdapter(new GuidePagerAdapter()); // 设置paperAdapter
        viewPager.setOnPageChangeListener(new PageChangeListener());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });
    }

    /**
     * 决定向ViewPager中填充什么样的数据
     */
    public class GuidePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() { // 返回要滑动的数量
            return pageViews.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(View container, int position) { // 滑动到了第几个就是position
            ((ViewPager) container).addView(pageViews.get(position));
            return pageViews.get(position);
        }

        @TargetApi(Build.VERSION_CODES.GINGERBREAD)
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(pageViews.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public void startUpdate(View container) {

        }

        @Override
        public void finishUpdate(View container) {
        }

    }

    /**
     * 实现ViewPage.OnPageChangerListener接口的类，设置一个监听器，当ViewPage中的页面改变时调用
     */
    public class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int position) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) { // 此方法是页面跳转后调用
            for (int i = 0; i < indicatorDots.length; i++) {
                indicatorDots[position].setBackgroundResource(R.drawable.gardevik_page_indicator_focused);
                if (position != i) {
                    indicatorDots[i].setBackgroundResource(R.drawable.gardevik_page_indicator);
                }
            }
        }
    }

}
