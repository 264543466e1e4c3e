/*
 * Home screen with a fixed grid of six feature tiles and a banner carousel filled from the server.
 * `initView` sizes the banner area from the screen width, fills the grid and swaps in a
 * fixed-speed scroller for the pager, then requests banners for the stored user id. `dataCallBack`
 * replaces the banner list and calls `setViewpager`. That builds one page and one dot per banner,
 * then starts a `Handler` loop that moves to the next page every 4 seconds until `onDestroy`
 * removes it. Tapping a banner opens its schedule detail. Pressing back twice within 2 seconds
 * exits the app.
 */
package com.mimelio.avd;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mimelio.adapter.BannerAdapter;
import com.mimelio.adapter.HomeCategoryAdapter;
import com.mimelio.entity.BannerADEntity;
import com.mimelio.entity.HomeBannerCallbackEntity;
import com.mimelio.entity.HomeCategoryEntity;
import com.mimelio.init.BaseActivity;
import com.mimelio.init.MyApplication;
import com.mimelio.request.HttpAysnResultInterface;
import com.mimelio.request.HttpTagUtil;
import com.mimelio.services.GetHomeBannerService;
import com.mimelio.utils.DBService;
import com.mimelio.utils.DensityUtil;
import com.mimelio.utils.FixedSpeedScroller;
import com.mimelio.utils.PhotoUtils;
import com.mimelio.utils.StringUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class NewMainActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener,
        HttpAysnResultInterface {

    private GridView gvContent;
    private HomeCategoryAdapter mAdapter;
    private ArrayList<HomeCategoryEntity> data = new ArrayList<HomeCategoryEntity>();

    private RadioGroup rgBanner;
    private ViewPager viewPager;
    private TextView tvBannerTitle;
    private BannerAdapter bannerAdapter;
    /**
     * One inflated page per banner, in banner order; its size is also the wrap point for the
     * auto-advance index.
     */
    private List<View> mListViews = new ArrayList<View>();

    /**
     * Time of the last back press that showed the exit toast. Starting at 0 makes the first press
     * always show the toast.
     */
    private long exitTime = 0;
    private ArrayList<BannerADEntity> iamgeEntitys = new ArrayList<BannerADEntity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_main);
        initView();
    }

    private void initView() {
        tvBannerTitle = (TextView) findViewById(R.id.tvBannerTitle);
        findViewById(R.id.searchContainer).setOnClickListener(this);
        gvContent = (GridView) findViewById(R.id.gvContent);
        gvContent.setSelector(new ColorDrawable(Color.TRANSPARENT));

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Dots are added in the same loop and order as pages, so page `position` is the
                // dot at child index `position` in the radio group.
                RadioButton radio = (RadioButton) rgBanner.getChildAt(position);
                radio.setChecked(true);
                tvBannerTitle.setText("");
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        rgBanner = (RadioGroup) findViewById(R.id.rgBanner);

        View adContainer = findViewById(R.id.adContainer);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adContainer.getLayoutParams();
        params.width = MyApplication.screenSize.x;
        // Keeps a 595:308 width-to-height ratio with integer arithmetic. For example, 1080 px wide
        // gives 1080 * 308 / 595 = 559 px high.
        params.height = params.width * 308 / 595;
        adContainer.setLayoutParams(params);
        // The grid is filled and the scroller replaced before the banner request goes out, so both
        // are ready when banners arrive.
        initData();
        setViewPagerScrollSpeed();
        loadData();
    }

    private void loadData() {
        // The tag matches the case in dataCallBack.
        new GetHomeBannerService(this, HttpTagUtil.GET_HOME_BANNER, this).get(DBService.getUid());
    }

    private void setViewPagerScrollSpeed() {
        try {
            Field mScroller = null;
            // Sets ViewPager's private `mScroller` field by reflection so that page changes run at
            // `FixedSpeedScroller`'s speed. If the field cannot be found or set, the exceptions
            // are ignored and the default scroller stays.
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(viewPager.getContext());
            mScroller.set(viewPager, scroller);
        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }
    }

    private void setViewpager() {
        // With no banners, no pages or dots are built and the carousel loop is never started.
        if (iamgeEntitys == null || iamgeEntitys.isEmpty()) {
            return;
        }
        // Each pass builds one banner page: it loads the image, attaches a click handler, adds the
        // page to `mListViews` and adds a matching dot.
        for (int i = 0; i < iamgeEntitys.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.banner_item, null);
            ImageView iv = (ImageView) view.findViewById(R.id.ivBanner);
            ImageLoader.getInstance().displayImage(
                    StringUtil.formatImageUrl(this, iamgeEntitys.get(i).getImgUrl()), iv,
                    PhotoUtils.horizonImageOptions);
            // A final copy per pass lets each page's click handler open its own banner's task id.
            final BannerADEntity adEntity = iamgeEntitys.get(i);
            iv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("learningTaskId", adEntity.getTaskId());
                    gotoActivity(ScheduleDetailActivity.class, bundle);
                }
            });
            mListViews.add(view);

            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) iv.getLayoutParams();
            param.width = MyApplication.screenSize.x;
            // The image is sized as a square of the screen width.
            param.height = MyApplication.screenSize.x;
            iv.setLayoutParams(param);

            RadioButton rbTem = new RadioButton(this);
            rbTem.setButtonDrawable(android.R.color.transparent);
            rbTem.setBackgroundResource(R.drawable.dot_selector);
            // Gives each dot its own id within the group; for example, three banners get 291, 292
            // and 293.
            rbTem.setId(291 + i);
            rgBanner.addView(rbTem);
            RadioGroup.LayoutParams params = (RadioGroup.LayoutParams) rbTem.getLayoutParams();
            params.width = DensityUtil.dip2px(NewMainActivity.this, 8);
            params.height = DensityUtil.dip2px(NewMainActivity.this, 8);
            params.setMargins(0, 0, DensityUtil.dip2px(NewMainActivity.this, 5),
                    DensityUtil.dip2px(NewMainActivity.this, 10));
            rbTem.setLayoutParams(params);
            // Only the first dot starts checked, matching page 0, which the pager shows first.
            if (i == 0) {
                rbTem.setChecked(true);
                tvBannerTitle.setText("");
            } else {
                rbTem.setChecked(false);
            }
        }
        // The adapter is created only after every page has been added to `mListViews`.
        bannerAdapter = new BannerAdapter(mListViews);
        viewPager.setAdapter(bannerAdapter);
        // The first automatic advance happens 4000 ms after the pages are set.
        mHandler.postDelayed(runnable, 4000);//开始轮播效果
    }

    private Handler mHandler = new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Moves to the next page and wraps to 0 at the end; with 3 pages it cycles 0, 1, 2, 0.
            // The runnable then posts itself again, so it keeps running until it is removed.
            index++;
            if (index >= mListViews.size()) {
                index = 0;
            }
            viewPager.setCurrentItem(index);
            mHandler.postDelayed(runnable, 4000);//开始轮播效果
        }
    };
    /**
     * Current carousel page, starting at 0; only the runnable changes it.
     */
    private int index;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 轮播随界面结束
        mHandler.removeCallbacks(runnable);
    }

    private void initData() {
        // Six fixed tiles; their order must match the position cases in `onItemClick`, which route
        // by position and not by the id in the first argument.
        data.add(new HomeCategoryEntity(1, "在线学习", "icon_1", "学习自由开始"));
        data.add(new HomeCategoryEntity(2, "远程认证", "icon_2", "远程认证简介"));
        data.add(new HomeCategoryEntity(3, "在线考试", "icon_3", "在线考试简介"));
        data.add(new HomeCategoryEntity(4, "交流社区", "icon_4", "交流社区简介"));
        data.add(new HomeCategoryEntity(5, "在线报名", "icon_5", "培训报名简介"));
        data.add(new HomeCategoryEntity(6, "个人中心", "icon_6", "我的中心简介"));
        mAdapter = new HomeCategoryAdapter(this, data);
        gvContent.setOnItemClickListener(this);
        gvContent.setAdapter(mAdapter);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // The first back press records its time and shows a toast. Another press within 2000
            // ms exits the app, while a later press shows the toast again. Returning true stops
            // the default back handling from closing the activity.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_LONG).show();
                exitTime = System.currentTimeMillis();
            } else {
                MyApplication.getInstance().exit();
            }
            return true;
        }
        // Any other key gets the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Routing goes by grid position 0–5, so reordering the tiles in `initData` means changing
        // these cases too.
        switch (position) {
            case 0://在线学习
                gotoActivity(OnLineStudyActivity.class);
                break;
            case 1://远程认证
                gotoActivity(RomoteAuthenActivity.class);
                break;
            case 2://在线考试
                gotoActivity(ExamListActivity2.class);
                break;
            case 3://交流社区
                gotoActivity(CommunicationActivity.class);
                break;
            case 4://在线报名
                gotoActivity(SignUpOnlineActivity.class);
                break;
            case 5://个人中心
                gotoActivity(MyCenterActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.searchContainer:
                gotoActivity(LessonSearchActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    public void dataCallBack(Object tag, int statusCode, Object result) {
        try {
            switch ((Integer) tag) {
                case HttpTagUtil.GET_HOME_BANNER:
                    if (result != null) {
                        HomeBannerCallbackEntity entity = (HomeBannerCallbackEntity) result;
                        // The banner list is replaced, not appended to. A null `getData()` throws
                        // inside `addAll`; the exception is caught below and leaves the list
                        // empty.
                        iamgeEntitys.clear();
                        iamgeEntitys.addAll(entity.getData());
                        setViewpager();
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String getActivityName() {
        return "NewMainActivity";
    }
}
