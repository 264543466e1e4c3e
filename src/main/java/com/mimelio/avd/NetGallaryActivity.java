/*
 * Full-screen pager for a list of images passed in the launching intent, starting at the page
 * given by "INDEX". The pager is told its images come from the network. An adapter is built only
 * when the list is non-empty. A single tap on an image closes the screen.
 */
package com.mimelio.avd;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.mimelio.album.AlbumViewPager;
import com.mimelio.album.MatrixImageView;
import com.mimelio.entity.ShowEntity;
import com.mimelio.init.BaseActivity;

import java.util.ArrayList;

public class NetGallaryActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        MatrixImageView.OnSingleTapListener {

    private AlbumViewPager imageViewPager;
    private AlbumViewPager.ViewPagerAdapter mAdapter;
    private int index;
    private ArrayList<ShowEntity> data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras are read before the layout is built; a missing "INDEX" falls back to page 0.
        data = getIntent().getParcelableArrayListExtra("LocalImageEntity");
        index = getIntent().getIntExtra("INDEX", 0);
        setContentView(R.layout.image_gallary_activity);
        initView();
    }

    public void initView() {
        imageViewPager = (AlbumViewPager) findViewById(R.id.imageViewPager);
        imageViewPager.setImageFrom(AlbumViewPager.FROM_NET);
        addView();
    }

    private void addView() {
        // With a null or empty list no adapter is set, so the pager stays blank and taps are not
        // listened for.
        if (data != null && data.size() > 0) {
            mAdapter = imageViewPager.new ViewPagerAdapter(data);
            imageViewPager.setAdapter(mAdapter);
            // The starting page is set after the adapter, so the pager has pages to move to.
            imageViewPager.setCurrentItem(index);
            imageViewPager.setOnSingleTapListener(this);
        }
    }

    public void setListener() {
        imageViewPager.setOnPageChangeListener(this);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int index) {
    }

    @Override
    public void onSingleTap() {
        // A single tap on an image closes the gallery.
        finish();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected String getActivityName() {
        return "NetGallaryActivity";
    }

}
