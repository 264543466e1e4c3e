/*
 * Loads the current user's collected lessons once when the screen opens and shows them in a list.
 * The request goes out with the stored user id. The list's backing `data` is shared with the
 * adapter: `dataCallBack` empties it, refills it from the response and then tells the adapter to
 * redraw. Pull gestures are turned off, so the pull handlers at the end simply repeat the same
 * full request.
 */
package com.mimelio.avd;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.base.pulltorefresh.view.PullToRefreshBase;
import com.base.pulltorefresh.view.PullToRefreshListView;
import com.mimelio.adapter.LessonAdapter;
import com.mimelio.entity.LessonEntity;
import com.mimelio.entity.LessonsCallbackEntity;
import com.mimelio.init.BaseActivity;
import com.mimelio.request.HttpAysnResultInterface;
import com.mimelio.request.HttpTagUtil;
import com.mimelio.services.GetMyCollectService;
import com.mimelio.utils.DBService;
import com.mimelio.utils.DensityUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Shows the current user's collected lessons in one list. The result comes back through
 * dataCallBack under GET_LESSON_LIST.
 */
public class MyCollectActivity extends BaseActivity implements View.OnClickListener, HttpAysnResultInterface,
        PullToRefreshBase.OnRefreshListener2<ListView> {

    private PullToRefreshListView pullToRefreshListView;
    private ListView realListView;
    private LessonAdapter mAdapter;

    /**
     * Builds the "last updated" label from month-day and 24-hour time with no year; pinning the
     * locale keeps the digits and layout fixed whatever the device language is.
     */
    private SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);

    /**
     * The adapter holds this same list object, so it is always changed in place and then
     * `notifyDataSetChanged` is called; assigning a new list here would leave the adapter showing
     * the old one.
     */
    private ArrayList<LessonEntity> data = new ArrayList<LessonEntity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lesson_list_activity);
        initView();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tvTitle)).setText("我的收藏");
        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.ivSecond).setVisibility(View.GONE);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        // With the mode DISABLED the list cannot be pulled in either direction, so the only load
        // is the one started at the end of `initView`.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        realListView = pullToRefreshListView.getRefreshableView();
        realListView.setDivider(new ColorDrawable(getResources().getColor(R.color.divider_color)));
        // The divider is 1 dip, converted to pixels for the current screen density.
        realListView.setDividerHeight(DensityUtil.dip2px(this, 1f));
        mAdapter = new LessonAdapter(this, data);
        realListView.setAdapter(mAdapter);
        // The request is sent only after the adapter is attached, so the callback always has an
        // adapter to notify.
        loadData();
    }

    private void loadData() {
        // The tag must match the case in dataCallBack. The request is keyed by the stored user id.
        new GetMyCollectService(this, HttpTagUtil.GET_LESSON_LIST, this).get(DBService.getUid());
    }

    @Override
    protected String getActivityName() {
        return "LessonListActivity";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void dataCallBack(Object tag, int statusCode, Object result) {
        try {
            // The tag is cast to Integer; any other kind of tag throws here and is caught below,
            // so nothing in the list changes.
            switch ((Integer) tag) {
                case HttpTagUtil.GET_LESSON_LIST:
                    // Stops any refresh indicator before the list is touched.
                    pullToRefreshListView.onRefreshComplete();
                    // Each response replaces the whole list rather than adding to it, so a null
                    // result or a null `getData()` leaves the list empty.
                    data.clear();
                    if (result != null) {
                        // If the result is some other type, the cast throws after the list has
                        // already been cleared, and the exception is caught below.
                        LessonsCallbackEntity callbackEntity = (LessonsCallbackEntity) result;
                        if (callbackEntity != null && callbackEntity.getData() != null) {
                            data.addAll(callbackEntity.getData());
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Stamps the pull header with the current time before reloading.
        String label = format.format(new Date());
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);
        loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pulling up sends the same request as pulling down, because this list has no pages.
        loadData();
    }

}
