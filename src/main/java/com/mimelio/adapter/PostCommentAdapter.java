/*
 * Binds post comments to list rows and runs the actions each row offers. getView fills a cached
 * ViewHolder and gives every clickable view a ClickHandler that holds the row's position and
 * holder. Reply and stick-to-top go to the hosting PostDetailActivity. Praise and delete send
 * requests, and their callbacks change the shared data list or the comment entity. The holder
 * records the comment it was last bound to, so a praise response that arrives after the row is
 * recycled only updates that row if it still shows the same comment.
 */
package com.mimelio.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mimelio.avd.PostDetailActivity;
import com.mimelio.avd.R;
import com.mimelio.entity.BaseEntity;
import com.mimelio.entity.PostCommentEntity;
import com.mimelio.request.HttpAysnResultInterface;
import com.mimelio.request.HttpTagUtil;
import com.mimelio.services.DeletePostCommentService;
import com.mimelio.services.PraisePostCommentService;
import com.mimelio.utils.DBService;
import com.mimelio.utils.PhotoUtils;
import com.mimelio.utils.StringUtil;
import com.mimelio.view.CircleImageView;

import java.util.ArrayList;

public class PostCommentAdapter extends MyBaseAdapter<PostCommentEntity> {
	/**
	 * The host screen, taken from the constructor's context, so construction fails with a
	 * ClassCastException unless the context is a PostDetailActivity.
	 */
	private PostDetailActivity activity;

	public PostCommentAdapter(Context context, ArrayList<PostCommentEntity> data) {
		super(context, data);
		this.activity = (PostDetailActivity) context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PostCommentEntity entity = data.get(position);
		// A recycled row already carries its ViewHolder as the tag, so views are looked up only
		// once per inflated row.
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.post_comment_item, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		ImageLoader.getInstance().displayImage(
				StringUtil.formatImageUrl(context, entity.getIcoPath()),
				holder.circleImageView, PhotoUtils.myPicImageOptions);
		holder.tvName.setText(StringUtil.formatString(entity.getStudentName()));
		holder.tvTime.setText(StringUtil.formatString(entity.getReplyTime()));
		// When the comment replies to someone, the text becomes the fixed label, then the
		// replied-to name plus a colon in the main colour, then the content in dark grey. For
		// example, the label is 3 characters, so labelEnd is 3; the name "Ann" becomes "Ann:", so
		// creatorEnd is 7; the content "hello" gives contentEnd 12. The name span therefore covers
		// 3 to 7 and the content span covers 7 to 12.
		if (entity.getrStudentName() != null) {
			SpannableStringBuilder spannable = new SpannableStringBuilder();
			String lable = "回复了";
			int labelEnd = lable.length();
			spannable.append(lable);
			String commentedName = StringUtil.formatString(entity
					.getrStudentName()) + ":";
			int creatorEnd = labelEnd + commentedName.length();
			spannable.append(commentedName);
			ForegroundColorSpan creatorNameColorSpan = new ForegroundColorSpan(
					context.getResources().getColor(R.color.main_color));
			spannable.setSpan(creatorNameColorSpan, labelEnd, creatorEnd,
					Spannable.SPAN_INCLUSIVE_INCLUSIVE);

			String commentContent = StringUtil.formatString(entity.getContent());
			int contentEnd = creatorEnd + commentContent.length();
			spannable.append(commentContent);
			ForegroundColorSpan contentColorSpan = new ForegroundColorSpan(
					context.getResources().getColor(R.color.gray_dark_text));
			spannable.setSpan(contentColorSpan, creatorEnd, contentEnd,
					Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			holder.tvContent.setText(spannable);
		} else {
			holder.tvContent
					.setText(StringUtil.formatString(entity.getContent()));
		}
		// The praise count followed by a fixed suffix; the praise callback rewrites this same text
		// in the same form.
		holder.tvPraiseNum.setText(entity.getPraise() + "人喜欢");
		// Refreshed on every bind, because a recycled holder moves to a new comment and the praise
		// callback compares against this field.
		holder.comment = entity;
		// New handlers are built on each bind and replace the previous ones, so a click always
		// carries this bind's position.
		holder.commentContainer.setOnClickListener(new ClickHandler(position,
				holder));
		holder.praiseContainer.setOnClickListener(new ClickHandler(position,
				holder));
		// An ifPraise of 0 means not praised; any other value shows the praise icon as selected.
		if (entity.getIfPraise() == 0) {
			holder.ivPraise.setSelected(false);
		} else {
			holder.ivPraise.setSelected(true);
		}

		// The delete listener is attached only when the comment can be removed; otherwise the view
		// is GONE and cannot be tapped.
		if (entity.getIfCanRemove() == 0) {
			holder.ivDelete.setVisibility(View.GONE);
		} else {
			holder.ivDelete.setVisibility(View.VISIBLE);
			holder.ivDelete.setOnClickListener(new ClickHandler(position,
					holder));
		}

		if (entity.getIfCanStick() == 0) {
			// INVISIBLE rather than GONE, so the row keeps the space of the stick-to-top control.
			holder.toTopContainer.setVisibility(View.INVISIBLE);
		} else {
			holder.toTopContainer.setVisibility(View.VISIBLE);
			holder.toTopContainer.setOnClickListener(new ClickHandler(position,
					holder));
		}
		return convertView;
	}

	/**
	 * One listener class serves all four clickable views of a row and dispatches on the clicked
	 * view's id.
	 */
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
			case R.id.commentContainer:
				activity.replyAction(position);
				break;
			case R.id.praiseContainer:
				praiseComment();
				break;
			case R.id.ivDelete:
				deleteComment();
				break;
			case R.id.toTopContainer:
				// Passes the id of the comment found at the captured position when the click
				// happens.
				activity.toTop(data.get(position).getCommentId());
				break;
			default:
				break;
			}
		}

		/**
		 * Asks for confirmation first: only the positive button dismisses the dialog and sends the
		 * delete request, and the negative button has no listener.
		 */
		private void deleteComment() {
			new AlertDialog.Builder(activity)
					.setTitle("提示")
					.setMessage("确定删除该评论吗？")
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

		private void delete() {
			// The entity is captured before the request, so the callback removes that object
			// rather than whatever sits at the position later.
			final PostCommentEntity comment = data.get(position);
			new DeletePostCommentService(context, HttpTagUtil.DELETE_POST_COMMENT,
					new HttpAysnResultInterface() {

						@Override
						public void dataCallBack(Object tag, int statusCode,
								Object result) {
							// A null result does nothing, not even a toast; a failed cast or a
							// missing data object is caught and only printed.
							if (result != null) {
								try {
									BaseEntity baseEntity = (BaseEntity) result;
									// Code 0 means the server deleted the comment, and only then
									// is it removed, wherever it now sits. The server message is
									// shown in every case.
									if (baseEntity.getData().getCode() == 0) {
										data.remove(comment);
										notifyDataSetChanged();
									}
									activity.showToastText(StringUtil.formatString(baseEntity.getData().getResult()));
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					})
					.delete(comment.getCommentId(),
							DBService.getUid());
		}

		private void praiseComment() {
			// The current user's id is sent with the comment id, so the server knows who is
			// praising.
			String studentId = DBService.getUid();
			// Captured at click time, so the callback updates this entity even if the list is
			// reordered while the request runs.
			final PostCommentEntity comment = data.get(position);
			new PraisePostCommentService(context,
					HttpTagUtil.PRAISE_POST_COMMENT,
					new HttpAysnResultInterface() {

						@Override
						public void dataCallBack(Object tag, int statusCode,
								Object result) {
							if (result != null) {
								try {
									BaseEntity baseEntity = (BaseEntity) result;
									// On success the entity is updated in place, and the row's
									// views too while the row still shows this comment, with no
									// notifyDataSetChanged, so the list does not rebind.
									if (baseEntity.getData().getCode() == 0) {
										comment.setIfPraise(1);
										comment.setPraise(comment.getPraise()+1);
										if (holder.comment == comment) {
											holder.ivPraise.setSelected(true);
											holder.tvPraiseNum.setText(comment.getPraise()+"人喜欢");
										}
									} else {
										// Any non-zero code marks the comment as not praised and
										// lowers its count by one; for example, a count of 5
										// becomes 4.
										comment.setIfPraise(0);
										comment.setPraise(comment.getPraise()-1);
										if (holder.comment == comment) {
											holder.ivPraise.setSelected(false);
											holder.tvPraiseNum.setText(comment.getPraise()+"人喜欢");
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}).praise(comment.getCommentId(), studentId);
		}
	}

	/**
	 * Caches the row's views and the comment last bound to them.
	 */
	class ViewHolder {
		// the comment the row was last bound to
		PostCommentEntity comment;
		CircleImageView circleImageView;
		TextView tvName;
		TextView tvTime;
		TextView tvContent;
		TextView tvPraiseNum;
		TextView tvCommentNum;
		ImageView ivPraise;
		View praiseContainer;
		View commentContainer;
		View toTopContainer;
		View ivDelete;

		public ViewHolder(View convertView) {
			this.circleImageView = (CircleImageView) convertView
					.findViewById(R.id.circleImageView);
			this.tvName = (TextView) convertView.findViewById(R.id.tvName);
			this.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			this.tvContent = (TextView) convertView
					.findViewById(R.id.tvContent);
			this.tvPraiseNum = (TextView) convertView.findViewById(R.id.tvPraiseNum);
			this.ivPraise = (ImageView) convertView.findViewById(R.id.ivPraise);
			this.praiseContainer = convertView.findViewById(R.id.praiseContainer);
			this.tvCommentNum = (TextView) convertView.findViewById(R.id.tvCommentNum);
			this.commentContainer = convertView.findViewById(R.id.commentContainer);
			this.ivDelete = convertView.findViewById(R.id.ivDelete);
			this.toTopContainer = convertView.findViewById(R.id.toTopContainer);
		}

	}
}
