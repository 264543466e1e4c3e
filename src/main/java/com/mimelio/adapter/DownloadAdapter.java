/*
 * Lists cached course downloads, showing each one's name, a status label with percentage, its
 * downloaded and total size in MB, and a thumbnail loaded through Universal Image Loader. The
 * status is queried from DownLoadUtil by cache URL on every bind. Tapping the delete view opens a
 * confirmation dialog, and only the positive button asks DownLoadUtil to delete the download info
 * for that cache URL.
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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mimelio.avd.R;
import com.mimelio.download.DownLoadUtil;
import com.mimelio.entity.DownLoadEntity;
import com.mimelio.utils.PhotoUtils;
import com.mimelio.utils.StringUtil;

import java.util.ArrayList;

public class DownloadAdapter extends MyBaseAdapter<DownLoadEntity> {

    public DownloadAdapter(Context context, ArrayList<DownLoadEntity> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DownLoadEntity entity = data.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.course_cache_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvCourseName.setText(StringUtil.formatString(entity
                .getCourseWareName()));
        // A new listener is attached on every bind so that the delete acts on the row's current
        // position.
        holder.ivDelete.setOnClickListener(new ClickHandler(position));

        int status = DownLoadUtil.getInstance().queryStatusByUrl(context,
                entity.getCacheUrl());
        int progress = 0;
        // Skips the division when the file size is unknown or zero, leaving 0%. The multiply by
        // 100L happens before the divide so integer division does not round to 0. For example,
        // 26214400 of 104857600 bytes gives 2621440000 / 104857600 = 25.
        if (entity.getFileSize() > 0l) {
            progress = (int) ((entity.getDownLoadSize() * 100L) / (entity
                    .getFileSize()));
        }

        String statusStr = "";

        // Each platform status gets its own label with the percentage. A successful download shows
        // only the cached label, and any unrecognised status falls to the last branch and is
        // labelled as paused.
        if (status == DownloadManager.STATUS_FAILED) {
            statusStr = progress + "%" + "（下载失败）";
        } else if (status == DownloadManager.STATUS_SUCCESSFUL) {
            statusStr = "已缓存";
        } else if (status == DownloadManager.STATUS_PAUSED) {
            statusStr = progress + "%" + "（下载暂停）";
        } else if (status == DownloadManager.STATUS_PENDING) {
            statusStr = progress + "%" + "（等待下载）";
        } else if (status == DownloadManager.STATUS_RUNNING) {
            statusStr = progress + "%";
        } else {
            statusStr = progress + "%" + "（已暂停）";
        }

        holder.tvDownloadStatus.setText(statusStr);

        // Converts bytes to MB with float division. For example, 5242880 downloaded of 20971520
        // bytes is formatted as "5.0MB/20.0MB".
        float mbSize = entity.getDownLoadSize() / 1024f / 1024f;
        float totalMbSize = entity.getFileSize() / 1024f / 1024f;

        holder.tvSize.setText(String.format("%.1fMB/%.1fMB", mbSize,
                totalMbSize));

        // The thumbnail path is turned into a full URL by StringUtil.formatImageUrl before it is
        // loaded with the shared horizontal display options.
        ImageLoader.getInstance().displayImage(
                StringUtil.formatImageUrl(context, entity.getImgFilePath()),
                holder.imageViewIcon, PhotoUtils.horizonImageOptions);
        return convertView;
    }

    class ViewHolder {
        ImageView imageViewIcon;
        TextView tvCourseName;
        TextView tvDownloadStatus;
        TextView tvSize;
        View ivDelete;

        public ViewHolder(View convertView) {
            imageViewIcon = (ImageView) convertView
                    .findViewById(R.id.imageViewIcon);
            tvCourseName = (TextView) convertView
                    .findViewById(R.id.tvCourseName);
            tvDownloadStatus = (TextView) convertView
                    .findViewById(R.id.tvDownloadStatus);
            tvSize = (TextView) convertView.findViewById(R.id.tvSize);
            ivDelete = convertView.findViewById(R.id.ivDelete);
        }
    }

    class ClickHandler implements View.OnClickListener {
        private int position;

        public ClickHandler(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ivDelete:
                    deleteWarn();
                    break;
                default:
                    break;
            }
        }

        /**
         * The positive button closes the dialog and then deletes. The negative button has no
         * listener, so it only closes the dialog and nothing is deleted.
         */
        private void deleteWarn() {
            new AlertDialog.Builder(context)
                    .setTitle("提示")
                    .setMessage("删除后本地下载文件会一并删除，确定删除吗？")
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                    delete();
                                }
                            }).setNegativeButton("取消", null).show();
        }

        /**
         * Deletion is keyed by the entity's cache URL, the same key used to query the status in
         * getView.
         */
        private void delete() {
            DownLoadUtil.getInstance().deleteDownLoadInfo(context,
                    data.get(position).getCacheUrl());
        }
    }
}
