/*
 * Binds second-level menu items to cells of second_menu_item and writes each item's name into both
 * the name view and the icon view. The holder's setLayoutParams would make a square cell whose
 * side is a third of the screen width left after subtracting 2dp. For example, a 1080px screen
 * where dip2px gives 6 gives (1080 - 6) / 3 = 358px.
 */
package com.mimelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mimelio.avd.R;
import com.mimelio.entity.SecondMenuEntity;
import com.mimelio.init.MyApplication;
import com.mimelio.utils.DensityUtil;
import com.mimelio.utils.StringUtil;

import java.util.ArrayList;

public class SecondMenuAdapter extends MyBaseAdapter<SecondMenuEntity> {

	public SecondMenuAdapter(Context context, ArrayList<SecondMenuEntity> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SecondMenuEntity entity = data.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.second_menu_item, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.tvName.setText(StringUtil.formatString(entity.getItemName()));
		// The icon view shows the same name text as the label, not an image.
		holder.tvIcon.setText(StringUtil.formatString(entity.getItemName()));
		return convertView;
	}

	class ViewHolder {
		TextView tvName, tvIcon;
		public ViewHolder(View convertView) {
			tvName = (TextView) convertView.findViewById(R.id.tvName);
			tvIcon = (TextView) convertView.findViewById(R.id.tvIcon);
		}
		
		@SuppressWarnings("unused")
		private void setLayoutParams(TextView tv) {
			// The cast requires the text view's parent in the layout to be a LinearLayout.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tv.getLayoutParams();
			params.width = (MyApplication.screenSize.x - DensityUtil.dip2px(context,2))/3;
			params.height = params.width;
			tv.setLayoutParams(params);
		}

	}
}
