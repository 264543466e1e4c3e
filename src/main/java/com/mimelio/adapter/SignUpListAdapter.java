/*
 * Lists sign-up applications with subject, training date, number of people, a status label and the
 * period from begin date to expiry date. Each row has two actions handled by one ClickHandler that
 * holds the row's position. The detail action opens SignUpDetailActivity with the application id.
 * The sign action sends a SignService request for that application and the current user, then
 * shows the server's result text in a toast. The sign response leaves the list unchanged.
 */
package com.mimelio.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.mimelio.avd.R;
import com.mimelio.avd.SignUpDetailActivity;
import com.mimelio.entity.BaseEntity;
import com.mimelio.entity.SignUpListEntity;
import com.mimelio.request.HttpAysnResultInterface;
import com.mimelio.request.HttpTagUtil;
import com.mimelio.services.SignService;
import com.mimelio.utils.DBService;
import com.mimelio.utils.HomeTagUtil;
import com.mimelio.utils.StringUtil;

import java.util.ArrayList;

public class SignUpListAdapter extends MyBaseAdapter<SignUpListEntity> {

    public SignUpListAdapter(Context context, ArrayList<SignUpListEntity> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SignUpListEntity entity = data.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.signup_list_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvApplyName.setText(StringUtil.formatString(entity.getSubject()));
        holder.tvTrainTime.setText(StringUtil.formatString(entity.getTrainDate()));
        // The number of people followed by a fixed suffix.
        holder.tvApplyNum.setText(entity.getNumber()+"人");
        // The raw status value is turned into display text by HomeTagUtil.
        holder.tvApplyStatus.setText(HomeTagUtil.getSignUpStatus(entity.getStatue()));
        // The begin date and the expiry date, joined by a fixed separator character.
        holder.tvApplyTime.setText(StringUtil.formatString(entity.getBeginDate())+"至"+StringUtil.formatString(entity.getExpiryDate()));
        // New handlers are built on each bind, so a recycled row acts on the position it now
        // shows.
        holder.tvLookDetail.setOnClickListener(new ClickHandler(position));
        holder.tvSign.setOnClickListener(new ClickHandler(position));
        return convertView;
    }

    class ClickHandler implements View.OnClickListener {
        private int position;

        public ClickHandler(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Dispatches on the clicked view's id; a click from any other view is ignored.
            switch (v.getId()) {
                case R.id.tvLookDetail:
                    Bundle bundle = new Bundle();
                    // The detail screen gets the id under the key applicationId, inside a Bundle
                    // attached to the intent.
                    bundle.putString("applicationId",data.get(position).getApplicationId());
                    Intent intent = new Intent(context, SignUpDetailActivity.class);
                    intent.putExtras(bundle);
                    context.startActivity(intent);

                    break;
                case R.id.tvSign:
                    sign();
                    break;
                default:
                    break;
            }
        }

        private void sign() {
            new SignService(context, HttpTagUtil.SIGN_UP,new HttpAysnResultInterface() {
                @Override
                public void dataCallBack(Object tag, int statusCode, Object result) {
                    // A null result shows nothing; a failed cast or a missing data object is
                    // caught and only printed.
                    if (result != null) {
                        try {
                            BaseEntity entity = (BaseEntity) result;
                            // The server's result text is shown whatever the code is, so failures
                            // are reported through the same toast.
                            Toast.makeText(context, StringUtil.formatString(entity.getData().getResult()), Toast.LENGTH_SHORT).show();
                            entity.getData().getCode();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).sign(data.get(position).getApplicationId(), DBService.getUid());
        }
    }

    class ViewHolder {
        TextView tvApplyName,tvTrainTime,tvApplyNum,tvApplyStatus,tvApplyTime;
        /**
         * Declared as plain Views because they only receive click listeners and are never given
         * text.
         */
        View tvLookDetail,tvSign;

        public ViewHolder(View convertView) {
            this.tvApplyName = (TextView) convertView.findViewById(R.id.tvApplyName);
            this.tvTrainTime = (TextView) convertView.findViewById(R.id.tvTrainTime);
            this.tvApplyNum = (TextView) convertView.findViewById(R.id.tvApplyNum);
            this.tvApplyStatus = (TextView) convertView.findViewById(R.id.tvApplyStatus);
            this.tvApplyTime = (TextView) convertView.findViewById(R.id.tvApplyTime);
            this.tvLookDetail = convertView.findViewById(R.id.tvLookDetail);
            this.tvSign = convertView.findViewById(R.id.tvSign);
        }

    }

}
