/*
 * Lists classes, showing each class name and its completeness as text and on a SeekArc. A selected
 * class draws its arc in the main colour and any other class in dark gray. The divider line is
 * hidden under the last row. The completeness string is parsed leniently, and any failure shows as
 * zero.
 */
package com.mimelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mimelio.avd.R;
import com.mimelio.entity.ClassNameEntity;
import com.mimelio.utils.StringUtil;
import com.mimelio.view.SeekArc;

import java.util.ArrayList;

public class ClassNameAdapter extends MyBaseAdapter<ClassNameEntity> {

    public ClassNameAdapter(Context context, ArrayList<ClassNameEntity> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ClassNameEntity entity = data.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.class_name_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Hides the divider only under the final row. For example, with 5 items, the row at
        // position 4 gets INVISIBLE.
        if (position == data.size() - 1) {
            holder.viewLine.setVisibility(View.INVISIBLE);
        } else {
            holder.viewLine.setVisibility(View.VISIBLE);
        }
        holder.tvName.setText(StringUtil.formatString(entity.getClassName()));
        // The arc colour is set on every bind, so a recycled row does not keep the previous
        // class's highlight.
        if (entity.isSelected()) {
            holder.seekArc.setProgressColor(context.getResources().getColor(R.color.main_color));
        } else {
            holder.seekArc.setProgressColor(context.getResources().getColor(R.color.progress_dark_gray));
        }
        // Strips a trailing "%" before parsing. For example "75.5%" becomes 75.5, shown as "75.5%"
        // with the arc at 75. A null or unparseable value throws inside the try, so progress stays
        // 0 and the row shows "0.0%".
        double progress = 0;
        try {
            String progressStr = entity.getCompleteness();
            if (progressStr.endsWith("%")) {
                progressStr = progressStr.split("%")[0];
            }
            progress = Double.parseDouble(progressStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.tvPercent.setText(progress + "%");
        // The cast to int truncates, so 99.9 draws as 99 on the arc while the text still shows
        // "99.9%".
        holder.seekArc.setProgress((int) progress);
        return convertView;
    }

    class ViewHolder {
        SeekArc seekArc;
        TextView tvName;
        TextView tvPercent;
        View viewLine;

        public ViewHolder(View convertView) {
            seekArc = (SeekArc) convertView.findViewById(R.id.seekArc);
            tvName = (TextView) convertView.findViewById(R.id.tvName);
            tvPercent = (TextView) convertView.findViewById(R.id.tvPercent);
            viewLine = convertView.findViewById(R.id.viewLine);
        }
    }
}
