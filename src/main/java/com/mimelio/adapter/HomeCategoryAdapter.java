/*
 * Turns each HomeCategoryEntity into a home_category_item tile with an icon, a name and a
 * description. The icon is resolved at bind time from the entity's name string, not from a
 * resource id in the data. Recycled rows are reused through the ViewHolder tag, as in the
 * project's other list adapters.
 */
package com.mimelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimelio.avd.R;
import com.mimelio.entity.HomeCategoryEntity;
import com.mimelio.utils.StringUtil;

import java.util.ArrayList;

/**
 * The six tiles of the home screen. Each icon is a drawable looked up by the name the entity holds
 * (icon_1 .. icon_6).
 */
public class HomeCategoryAdapter extends MyBaseAdapter<HomeCategoryEntity> {

	public HomeCategoryAdapter(Context context, ArrayList<HomeCategoryEntity> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HomeCategoryEntity entity = data.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.home_category_item, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// getIdentifier searches this package's drawables by name, so "icon_3" yields the id of
		// drawable icon_3. It returns 0 when no drawable has that name.
		int iconId = context.getResources().getIdentifier(entity.getIconName(), "drawable", context.getPackageName());
		if (iconId != 0) {
			holder.ivIcon.setImageResource(iconId);
		} else {
			holder.ivIcon.setImageDrawable(null);
		}
		holder.tvName.setText(StringUtil.formatString(entity.getName()));
		holder.tvDesc.setText(StringUtil.formatString(entity.getDescription()));
		return convertView;
	}

	class ViewHolder {
		ImageView ivIcon;
		TextView tvName;
		TextView tvDesc;

		public ViewHolder(View convertView) {
			ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
			tvName = (TextView) convertView.findViewById(R.id.tvName);
			tvDesc = (TextView) convertView.findViewById(R.id.tvDesc);
		}
	}
}
