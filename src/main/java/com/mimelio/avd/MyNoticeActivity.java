/*
 * Shows the notice list in pages of `limit` items and opens a notice's detail screen when a row is
 * tapped. `skip` is the shared page counter. Pulling down resets it to 1 and pulling up raises it
 * by one before `loadData` sends it. `dataCallBack` reads it to decide whether to replace the list
 * (page 1) or add to it (later pages). Tapping a row passes that notice's `articleId` to
 * `NoticeDetailActivity`.
 */
package com.mimelio.avd;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.base.pulltorefresh.view.PullToRefreshBase;
import com.base.pulltorefresh.view.PullToRefreshListView;
import com.mimelio.adapter.MyNoticeAdapter;
import com.mimelio.entity.NoticeCallbackEntity;
import com.mimelio.entity.NoticeEntity;
import com.mimelio.init.BaseActivity;
import com.mimelio.request.HttpAysnResultInterface;
import com.mimelio.request.HttpTagUtil;
import com.mimelio.services.GetNoticeListService;
import com.mimelio.utils.DensityUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class MyNoticeActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView>, HttpAysnResultInterface, AdapterView.OnItemClickListener {

    private PullToRefreshListView pullToRefreshListView;
    private ListView realListView;
    private MyNoticeAdapter mAdapter;

    private SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
    /**
     * Page counter that starts at 1. The callback treats 1 as the first page, which clears the
     * list, and any higher value as a further page, which is appended.
     */
    private int skip = 1;
    /**
     * Number of notices asked for in each request, sent together with `skip`.
     */
    private int limit = 15;
    private ArrayList<NoticeEntity> data = new ArrayList<NoticeEntity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_list_activity);
        initView();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tvTitle)).setText("我的公告");
        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.ivSecond).setVisibility(View.GONE);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        // BOTH turns on pull-down to reload and pull-up to fetch the next page; this activity is
        // registered as the listener on the next line.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setOnRefreshListener(this);
        realListView = pullToRefreshListView.getRefreshableView();
        mAdapter = new MyNoticeAdapter(this, data);
        realListView.setAdapter(mAdapter);
        realListView.setDivider(new ColorDrawable(getResources().getColor(R.color.gray_back)));
        // A 10-dip gap in the background grey separates the notice rows.
        realListView.setDividerHeight(DensityUtil.dip2px(this, 10f));
        realListView.setOnItemClickListener(this);
        loadData();
    }

    private void loadData() {
        // The tag must match the case in dataCallBack.
        new GetNoticeListService(this, HttpTagUtil.GET_NOTICE_LIST, this).get(skip, limit);
    }

    @Override
    protected String getActivityName() {
        return "MyNoticeActivity";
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
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        String label = format.format(new Date());
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);
        // Resetting to 1 before the request makes the callback clear the old list instead of
        // appending to it.
        skip = 1;
        loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The counter goes up before the request, so the callback sees the page being fetched. For
        // example, the first pull-up sends 2, and the response is appended after page 1.
        skip++;
        loadData();
    }

    @Override
    public void dataCallBack(Object tag, int statusCode, Object result) {
        try {
            switch ((Integer) tag) {
                case HttpTagUtil.GET_NOTICE_LIST:
                    pullToRefreshListView.onRefreshComplete();
                    // Only the first page clears the list; later pages are added to the end of it.
                    if (skip == 1) {
                        data.clear();
                    }
                    if (result != null) {
                        NoticeCallbackEntity callbackEntity = (NoticeCallbackEntity) result;
                        if (callbackEntity != null && callbackEntity.getData() != null) {
                            data.addAll(callbackEntity.getData());
                            // An empty later page leaves the list as it was and only shows a "no
                            // more content" toast; an empty first page shows no toast.
                            if (callbackEntity.getData().isEmpty() && skip != 1) {
                                showToastText("没有更多内容");
                            }
                        }
                    } else if (skip > 1) {
                        // 加载失败：退回页码，下次上拉重新请求这一页
                        skip--;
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // The click position counts header views, so the header count is subtracted to index
        // `data`. For example, with one header, position 1 maps to `data.get(0)`.
        bundle.putString("articleId", data.get(position - realListView.getHeaderViewsCount()).getArticleId());
        gotoActivity(NoticeDetailActivity.class, bundle);
    }

}
