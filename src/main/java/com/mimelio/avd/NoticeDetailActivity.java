/*
 * Shows one notice, identified by the "articleId" extra from the launching intent. `initView`
 * wires up the title bar and sends the detail request. `dataCallBack` joins the notice's subject
 * and content with an HTML line break and renders the result as styled text through
 * `Html.fromHtml`.
 */
package com.mimelio.avd;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.mimelio.entity.NoticeDetailCallbackEntity;
import com.mimelio.init.BaseActivity;
import com.mimelio.request.HttpAysnResultInterface;
import com.mimelio.request.HttpTagUtil;
import com.mimelio.services.GetNoticeDetailService;

public class NoticeDetailActivity extends BaseActivity implements View.OnClickListener, HttpAysnResultInterface {

    private TextView tvContent;

    private String articleId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity expects an extras bundle holding "articleId"; the value is sent unchanged
        // to the detail request.
        articleId = getIntent().getExtras().getString("articleId");
        setContentView(R.layout.notice_detail_activity);
        initView();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tvTitle)).setText("公告详情");
        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.ivSecond).setVisibility(View.GONE);
        tvContent = (TextView) findViewById(R.id.tvContent);
        loadData();
    }

    private void loadData() {
        // The tag must match the case in dataCallBack.
        new GetNoticeDetailService(this, HttpTagUtil.GET_NOTICE_DETAIL, this).get(articleId);
    }

    @Override
    protected String getActivityName() {
        return "NoticeDetailActivity";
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
            switch ((Integer) tag) {
                case HttpTagUtil.GET_NOTICE_DETAIL:
                    if (result != null) {
                        NoticeDetailCallbackEntity callbackEntity = (NoticeDetailCallbackEntity) result;
                        if (callbackEntity != null && callbackEntity.getData() != null) {
                            // The `<br/>` puts the subject on its own line above the body, and any
                            // HTML tags in the subject or content become text styling instead of
                            // being shown as text.
                            String contentStr = callbackEntity.getData().getSubject() + "<br/>"
                                    + callbackEntity.getData().getContent();
                            Spanned spannedContent = Html.fromHtml(contentStr);
                            // Setting the text as SPANNABLE keeps the styling spans produced by
                            // `fromHtml`.
                            tvContent.setText(spannedContent, TextView.BufferType.SPANNABLE);
                        }
                    }
                    // Any other tag is ignored, leaving the content view unchanged.
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
