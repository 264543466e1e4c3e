/*
 * Lists chapter rows and lets the user queue or cancel an offline download for each row. getView
 * shows a name and optional status text, then works out a display state for the row. It reads the
 * entity's canCache flag and the DownloadManager status that DownLoadUtil reports for the entity's
 * cache URL. State 0 means not started or failed, 1 means queued, running or paused, and 2 means
 * nothing to offer. That state sets the download icon's visibility and selected flag. ClickHandler
 * then reads the selected flag to choose between cancelling and starting, and the DownLoadUtil
 * listener callbacks write the new state back into the entity and the icon.
 */
package com.mimelio.adapter;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimelio.avd.R;
import com.mimelio.download.DownLoadUtil;
import com.mimelio.entity.ChapterEntity;
import com.mimelio.init.BaseActivity;
import com.mimelio.utils.CommonUtils;
import com.mimelio.utils.HomeTagUtil;
import com.mimelio.utils.LogUtil;
import com.mimelio.utils.StringUtil;

import java.util.ArrayList;

public class ChapterAdapter extends MyBaseAdapter<ChapterEntity> {

    /**
     * Holds the constructor's context cast to BaseActivity, so building the adapter with any other
     * kind of Context throws ClassCastException. wifiWarn uses it for the network checks, the
     * toast and the mobile-data dialog.
     */
    private BaseActivity activity;

    /**
     * Passed as-is to DownLoadUtil.downLoad when a download starts, and stays null until
     * setImgFilePath is called.
     */
    private String imgFilePath;

    public void setImgFilePath(String imgFilePath) {
        this.imgFilePath = imgFilePath;
    }

    public ChapterAdapter(Context context, ArrayList<ChapterEntity> data) {
        super(context, data);
        activity = (BaseActivity) context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChapterEntity entity = data.get(position);
        ViewHolder holder = null;
        // Inflates a row only when there is no recycled view to reuse. A recycled view brings back
        // its ViewHolder from the tag, so the field lookups run once per row view.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.schedule_chapter_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // SCORM-type chapters show the chapter name plus a status label mapped by HomeTagUtil.
        // Other types show the courseware name and hide the status label with GONE so it takes no
        // space.
        if (entity.getResType() == HomeTagUtil.CHAPTER_SCROM) {
            holder.tvName.setText(StringUtil.formatString(entity.getName()));
            holder.tvStatus.setVisibility(View.VISIBLE);
            holder.tvStatus.setText(HomeTagUtil.getChapterStatus(entity
                    .getStatus()));
        } else {
            holder.tvName.setText(StringUtil.formatString(entity
                    .getCourseWareName()));
            holder.tvStatus.setVisibility(View.GONE);
        }

        // A new listener is attached on every bind so that a recycled row acts on its current
        // position, not on the row it showed before.
        holder.ivDownload.setOnClickListener(new ClickHandler(position, holder));
        // Rows that cannot be cached are forced to state 2, which hides the icon so no download
        // can be started from them.
        if (entity.getCanCache() == 0) {
            entity.setShowStatus(2);
        } else {
            // The download status is queried again on every bind, so scrolling a row back into
            // view picks up the current progress.
            int status = DownLoadUtil.getInstance().queryStatusByUrl(context,
                    entity.getCacheUrl());
            // Maps the platform status to the display state. For example STATUS_RUNNING gives 1
            // (icon selected, tap cancels), STATUS_SUCCESSFUL gives 2 (icon hidden), and
            // STATUS_FAILED or any other value gives 0, so the user can start the download again.
            switch (status) {
                case DownloadManager.STATUS_PENDING:
                    entity.setShowStatus(1);
                    break;
                case DownloadManager.STATUS_RUNNING:
                    entity.setShowStatus(1);
                    break;
                case DownloadManager.STATUS_PAUSED:
                    entity.setShowStatus(1);
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    entity.setShowStatus(2);
                    break;
                case DownloadManager.STATUS_FAILED:
                    entity.setShowStatus(0);
                    break;
                default:
                    entity.setShowStatus(0);
                    break;
            }
        }
        LogUtil.ShowLog("显示的状态", entity.getShowStatus() + "");
        if (entity.getShowStatus() == 0) {
            holder.ivDownload.setVisibility(View.VISIBLE);
            holder.ivDownload.setSelected(false);
        } else if (entity.getShowStatus() == 1) {
            holder.ivDownload.setVisibility(View.VISIBLE);
            holder.ivDownload.setSelected(true);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so rows stay aligned whether or
            // not the icon shows.
            holder.ivDownload.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    class ViewHolder {
        TextView tvName;
        TextView tvStatus;
        ImageView ivDownload;

        public ViewHolder(View convertView) {
            tvName = (TextView) convertView.findViewById(R.id.tvName);
            tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
            ivDownload = (ImageView) convertView.findViewById(R.id.ivDownload);
        }
    }

    class ClickHandler implements View.OnClickListener {
        private int position;
        private ViewHolder holder;

        public ClickHandler(int position, ViewHolder holder) {
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ivDownload:
                    // Checks canCache again at click time, so a tap does nothing for rows that
                    // cannot be cached.
                    if (data.get(position).getCanCache() != 0) {
                        // A selected icon means state 1, an active download, so the tap cancels
                        // it. Otherwise the tap goes through the network checks before
                        // downloading.
                        if (holder.ivDownload.isSelected()) {
                            cancleDowanload();
                        } else {
                            wifiWarn();
                        }
                    }
                    break;
            }
        }

        private void showDialog() {
            new AlertDialog.Builder(context).setTitle("已加入下载队列").setMessage("请至\"缓存课程\"页面查看下载进度")
                    .setPositiveButton("好的", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
        }

        /**
         * Only the cancle callback does anything: it sets the entity back to state 0 and deselects
         * the icon, so the next tap starts a download.
         */
        private void cancleDowanload() {
            DownLoadUtil.getInstance().cancleDownLoad(
                    context,
                    data.get(position).getCacheUrl(),
                    new DownLoadUtil.MyDownloadListener() {

                        @Override
                        public void start() {
                        }

                        @Override
                        public void cancle() {
                            data.get(position).setShowStatus(0);
                            holder.ivDownload.setSelected(false);
                        }
                    });
        }

        /**
         * Only the start callback does anything: it marks the icon selected and the entity as
         * state 1, then shows the dialog that tells the user the download was queued.
         */
        private void download() {
            DownLoadUtil.getInstance().downLoad(context, data.get(position),
                    imgFilePath, new DownLoadUtil.MyDownloadListener() {

                        @Override
                        public void start() {
                            holder.ivDownload.setSelected(true);
                            data.get(position).setShowStatus(1);
                            showDialog();
                        }

                        @Override
                        public void cancle() {
                        }
                    });

        }

        /**
         * 网络状态提醒
         */
        private void wifiWarn() {
            // With no network connection the user gets a toast and no download is requested.
            if (!CommonUtils.isNetWorkConnected(activity)) {
                activity.showToastText("网络暂不可用");
                return;
            }
            // On a non-wifi connection, download() runs only if the user confirms the mobile-data
            // warning. The negative button has no listener, so it just closes the dialog.
            if (!CommonUtils.isWifi(activity)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("流量提醒").setMessage("您正在使用移动网络，下载可能会产生流量费用，是否继续？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                download();
                            }
                        }).show();
            } else {
                download();
            }
        }
    }
}
