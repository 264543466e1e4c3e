/*
 * Binds each PostEntity in the adapter's list to a post_item row: author avatar, name, time,
 * title, text, praise and reply counts, up to nine image thumbnails in three rows, and one
 * underlined link per attached file. getView reuses rows through a ViewHolder kept in the view
 * tag, then dealImage fills the image grid and dealDownload fills the attachment list. Thumbnail
 * and delete taps go to ClickHandler, which opens NetGallaryActivity through gotoGallary, or
 * confirms and sends a delete request that removes the post from data when the server reports
 * success. Attachment taps go to DownloadClick, which offers to email the file link or hands the
 * file to the host activity for download.
 */
package com.mimelio.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mimelio.avd.CommunicationActivity;
import com.mimelio.avd.NetGallaryActivity;
import com.mimelio.avd.PostSearchActivity;
import com.mimelio.avd.R;
import com.mimelio.entity.BaseEntity;
import com.mimelio.entity.FileEntity;
import com.mimelio.entity.PostEntity;
import com.mimelio.entity.ShowEntity;
import com.mimelio.init.MyApplication;
import com.mimelio.request.HttpAysnResultInterface;
import com.mimelio.request.HttpTagUtil;
import com.mimelio.services.DeletePostService;
import com.mimelio.utils.DBService;
import com.mimelio.utils.DensityUtil;
import com.mimelio.utils.PhotoUtils;
import com.mimelio.utils.StringUtil;
import com.mimelio.view.CircleImageView;

import java.util.ArrayList;

/**
 * Rows are built from the data list and context held by MyBaseAdapter; ClickHandler listeners look
 * up data by the position they captured when their row was bound.
 */
public class PostAdapter extends MyBaseAdapter<PostEntity> {

	/**
	 * Gallery list shared by every gotoGallary call; it is cleared on each call, so images from
	 * one post never carry into another post's gallery.
	 */
	private ArrayList<ShowEntity> photos = new ArrayList<ShowEntity>();

	/**
	 * Host activity that shows the dialogs and starts the email chooser; it is the same object as
	 * the constructor's context.
	 */
	private Activity activity;

	public PostAdapter(Context context, ArrayList<PostEntity> data) {
		super(context, data);
		// The context must be a CommunicationActivity or a PostSearchActivity: dialogs and
		// downloads later go through this activity.
		activity = (Activity) context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PostEntity entity = data.get(position);

		ViewHolder holder = null;
		// A new row is inflated with the parent passed but not attached, so the ListView adds it
		// itself; a recycled row carries its ViewHolder in the tag, so findViewById runs only once
		// per row view.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.post_item, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ImageLoader.getInstance().displayImage(
				StringUtil.formatImageUrl(context, entity.getIcoPath()),
				holder.circleImageView, PhotoUtils.myPicImageOptions);
		holder.tvName.setText(StringUtil.formatString(entity.getStudentName()));
		holder.tvTime.setText(StringUtil.formatString(entity.getCreateDate()));
		holder.tvTitle.setText(StringUtil.formatString(entity.getTitle()));
		holder.tvContent.setText(StringUtil.formatString(entity.getContent()));
		// The counts are joined to an empty string so that setText gets text; an int argument
		// would be read as a string resource id.
		holder.tvPraiseNum.setText("" + entity.getPraise());
		holder.tvCommentNum.setText("" + entity.getReplyCount());

		// Any non-zero ifPraise marks the praise icon selected; both branches set the state
		// because a recycled row may still show the previous post's state.
		if (entity.getIfPraise() == 0) {
			holder.ivPraise.setSelected(false);
		} else {
			holder.ivPraise.setSelected(true);
		}

		// The delete icon shows only when ifCanRemove is non-zero; its ClickHandler captures this
		// position, so a confirmed delete targets this row's post.
		if (entity.getIfCanRemove() == 0) {
			holder.ivDelete.setVisibility(View.GONE);
		} else {
			holder.ivDelete.setVisibility(View.VISIBLE);
			holder.ivDelete.setOnClickListener(new ClickHandler(position, holder));
		}

		// Both helpers reset views that a recycled row may still hold from an earlier post before
		// filling them for this one.
		dealImage(position, holder);

		dealDownload(position, holder);

		return convertView;
	}

	/**
	 * Rebuilds the attachment links from the post's files; a null or empty file list hides the
	 * whole container.
	 */
	private void dealDownload(int position, ViewHolder holder) {
		PostEntity entity = data.get(position);
		if (entity.getFiles() == null || entity.getFiles().isEmpty()) {
			holder.downloadContainer.setVisibility(View.GONE);
		} else {
			holder.downloadContainer.setVisibility(View.VISIBLE);

			// Links left from the post this recycled row showed before are removed first;
			// otherwise every rebind would add more links.
			holder.downloadContainer.removeAllViews();

			for (int i = 0; i < entity.getFiles().size(); i++) {
				TextView tv = new TextView(context);
				// The file name is wrapped in an underline tag and parsed as HTML so it reads as a
				// link, and each TextView gets its own DownloadClick holding that FileEntity.
				tv.setText(Html.fromHtml("<u>"
						+ StringUtil.formatString(entity.getFiles().get(i)
								.getFileName()) + "</u>"));
				tv.setTextColor(context.getResources().getColor(R.color.gray_light_text));
				// setTextSize with one argument takes scaled pixels, so 14 follows the user's font
				// scale.
				tv.setTextSize(14);
				tv.setOnClickListener(new DownloadClick(entity.getFiles().get(i)));
				
				holder.downloadContainer.addView(tv);
			}

		}
	}

	/**
	 * Fills up to nine thumbnails from getFilesUrl across three containers of three; a post whose
	 * contentType is text, or that has no URLs, hides all three containers.
	 */
	private void dealImage(int position, ViewHolder holder) {
		ArrayList<String> filesUrl = data.get(position).getFilesUrl();
		if (filesUrl == null || filesUrl.isEmpty() || data.get(position).getContentType().equals("text")) {
			holder.ivContainer1.setVisibility(View.GONE);
			holder.ivContainer2.setVisibility(View.GONE);
			holder.ivContainer3.setVisibility(View.GONE);
		} else {
			// Every slot is resized to a square before any image loads, so the grid fits the
			// screen width whatever size the images are.
			setImageParams(holder.ivImage1);
			setImageParams(holder.ivImage2);
			setImageParams(holder.ivImage3);
			setImageParams(holder.ivImage4);
			setImageParams(holder.ivImage5);
			setImageParams(holder.ivImage6);
			setImageParams(holder.ivImage7);
			setImageParams(holder.ivImage8);
			setImageParams(holder.ivImage9);

			// Slot k, counted from 1, is shown when the list has at least k URLs, gets its own
			// ClickHandler and loads URL k-1; an unused slot turns INVISIBLE rather than GONE, so
			// it keeps its space. With 5 URLs, slots 1 to 5 show and slots 6 to 9 are invisible;
			// URLs past the ninth get no slot.
			if (filesUrl.size() > 0) {
				holder.ivImage1.setVisibility(View.VISIBLE);
				holder.ivImage1.setOnClickListener(new ClickHandler(position,
						holder));
				ImageLoader.getInstance().displayImage(
						StringUtil.formatImageUrl(context, filesUrl.get(0)),
						holder.ivImage1, PhotoUtils.horizonImageOptions);
			} else {
				holder.ivImage1.setVisibility(View.INVISIBLE);
			}

			if (filesUrl.size() > 1) {
				holder.ivImage2.setVisibility(View.VISIBLE);
				holder.ivImage2.setOnClickListener(new ClickHandler(position,
						holder));
				ImageLoader.getInstance().displayImage(
						StringUtil.formatImageUrl(context, filesUrl.get(1)),
						holder.ivImage2, PhotoUtils.horizonImageOptions);
			} else {
				holder.ivImage2.setVisibility(View.INVISIBLE);
			}

			if (filesUrl.size() > 2) {
				holder.ivImage3.setVisibility(View.VISIBLE);
				holder.ivImage3.setOnClickListener(new ClickHandler(position,
						holder));
				ImageLoader.getInstance().displayImage(
						StringUtil.formatImageUrl(context, filesUrl.get(2)),
						holder.ivImage3, PhotoUtils.horizonImageOptions);
			} else {
				holder.ivImage3.setVisibility(View.INVISIBLE);
			}

			if (filesUrl.size() > 3) {
				holder.ivImage4.setVisibility(View.VISIBLE);
				holder.ivImage4.setOnClickListener(new ClickHandler(position,
						holder));
				ImageLoader.getInstance().displayImage(
						StringUtil.formatImageUrl(context, filesUrl.get(3)),
						holder.ivImage4, PhotoUtils.horizonImageOptions);
			} else {
				holder.ivImage4.setVisibility(View.INVISIBLE);
			}

			if (filesUrl.size() > 4) {
				holder.ivImage5.setVisibility(View.VISIBLE);
				holder.ivImage5.setOnClickListener(new ClickHandler(position,
						holder));
				ImageLoader.getInstance().displayImage(
						StringUtil.formatImageUrl(context, filesUrl.get(4)),
						holder.ivImage5, PhotoUtils.horizonImageOptions);
			} else {
				holder.ivImage5.setVisibility(View.INVISIBLE);
			}

			if (filesUrl.size() > 5) {
				holder.ivImage6.setVisibility(View.VISIBLE);
				holder.ivImage6.setOnClickListener(new ClickHandler(position,
						holder));
				ImageLoader.getInstance().displayImage(
						StringUtil.formatImageUrl(context, filesUrl.get(5)),
						holder.ivImage6, PhotoUtils.horizonImageOptions);
			} else {
				holder.ivImage6.setVisibility(View.INVISIBLE);
			}

			if (filesUrl.size() > 6) {
				holder.ivImage7.setVisibility(View.VISIBLE);
				holder.ivImage7.setOnClickListener(new ClickHandler(position,
						holder));
				ImageLoader.getInstance().displayImage(
						StringUtil.formatImageUrl(context, filesUrl.get(6)),
						holder.ivImage7, PhotoUtils.horizonImageOptions);
			} else {
				holder.ivImage7.setVisibility(View.INVISIBLE);
			}

			if (filesUrl.size() > 7) {
				holder.ivImage8.setVisibility(View.VISIBLE);
				holder.ivImage8.setOnClickListener(new ClickHandler(position,
						holder));
				ImageLoader.getInstance().displayImage(
						StringUtil.formatImageUrl(context, filesUrl.get(7)),
						holder.ivImage8, PhotoUtils.horizonImageOptions);
			} else {
				holder.ivImage8.setVisibility(View.INVISIBLE);
			}

			if (filesUrl.size() > 8) {
				holder.ivImage9.setVisibility(View.VISIBLE);
				holder.ivImage9.setOnClickListener(new ClickHandler(position,
						holder));
				ImageLoader.getInstance().displayImage(
						StringUtil.formatImageUrl(context, filesUrl.get(8)),
						holder.ivImage9, PhotoUtils.horizonImageOptions);
			} else {
				holder.ivImage9.setVisibility(View.INVISIBLE);
			}

			// Rows follow the count: 7 to 9 URLs show all three containers, 4 to 6 show two, and 1
			// to 3 show one. With 5 URLs, rows one and two show and row three is gone, so
			// invisible slot 6 only pads row two.
			if (filesUrl.size() > 6) {
				holder.ivContainer1.setVisibility(View.VISIBLE);
				holder.ivContainer2.setVisibility(View.VISIBLE);
				holder.ivContainer3.setVisibility(View.VISIBLE);
			} else if (filesUrl.size() > 3) {
				holder.ivContainer1.setVisibility(View.VISIBLE);
				holder.ivContainer2.setVisibility(View.VISIBLE);
				holder.ivContainer3.setVisibility(View.GONE);
			} else {
				holder.ivContainer1.setVisibility(View.VISIBLE);
				holder.ivContainer2.setVisibility(View.GONE);
				holder.ivContainer3.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Holds the child views of one post_item row, looked up once when the row is inflated and
	 * reused on every rebind.
	 */
	class ViewHolder {
		CircleImageView circleImageView;
		TextView tvName;
		TextView tvTime;
		TextView tvTitle;
		TextView tvContent;
		TextView tvPraiseNum;
		TextView tvCommentNum;

		ImageView ivImage1;
		ImageView ivImage2;
		ImageView ivImage3;
		ImageView ivImage4;
		ImageView ivImage5;
		ImageView ivImage6;
		ImageView ivImage7;
		ImageView ivImage8;
		ImageView ivImage9;

		View praiseContainer;
		View ivContainer1;
		View ivContainer2;
		View ivContainer3;
		View ivPraise;
		View ivDelete;
		
		LinearLayout downloadContainer;

		public ViewHolder(View convertView) {
			circleImageView = (CircleImageView) convertView
					.findViewById(R.id.circleImageView);
			tvName = (TextView) convertView.findViewById(R.id.tvName);
			tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			tvContent = (TextView) convertView.findViewById(R.id.tvContent);
			tvPraiseNum = (TextView) convertView.findViewById(R.id.tvPraiseNum);
			tvCommentNum = (TextView) convertView
					.findViewById(R.id.tvCommentNum);

			// Each of these ids must exist in post_item, and the image views must sit in
			// LinearLayouts because setImageParams casts their layout params.
			ivImage1 = (ImageView) convertView.findViewById(R.id.ivImage1);
			ivImage2 = (ImageView) convertView.findViewById(R.id.ivImage2);
			ivImage3 = (ImageView) convertView.findViewById(R.id.ivImage3);
			ivImage4 = (ImageView) convertView.findViewById(R.id.ivImage4);
			ivImage5 = (ImageView) convertView.findViewById(R.id.ivImage5);
			ivImage6 = (ImageView) convertView.findViewById(R.id.ivImage6);
			ivImage7 = (ImageView) convertView.findViewById(R.id.ivImage7);
			ivImage8 = (ImageView) convertView.findViewById(R.id.ivImage8);
			ivImage9 = (ImageView) convertView.findViewById(R.id.ivImage9);

			praiseContainer = (View) convertView
					.findViewById(R.id.praiseContainer);
			ivContainer1 = (View) convertView.findViewById(R.id.ivContainer1);
			ivContainer2 = (View) convertView.findViewById(R.id.ivContainer2);
			ivContainer3 = (View) convertView.findViewById(R.id.ivContainer3);
			ivPraise = (View) convertView.findViewById(R.id.ivPraise);
			ivDelete = (View) convertView.findViewById(R.id.ivDelete);
			downloadContainer = (LinearLayout) convertView.findViewById(R.id.downloadContainer);
		}

	}

	/**
	 * One listener type serves the delete icon and the nine thumbnails; onClick tells them apart
	 * by the clicked view's id, and position is the row index at bind time.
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
			case R.id.ivDelete:
				deletePost();
				break;
			// Each thumbnail id maps to its 0-based slot, which becomes the gallery's starting
			// index.
			case R.id.ivImage1:
				gotoGallary(0, position);
				break;
			case R.id.ivImage2:
				gotoGallary(1, position);
				break;
			case R.id.ivImage3:
				gotoGallary(2, position);
				break;
			case R.id.ivImage4:
				gotoGallary(3, position);
				break;
			case R.id.ivImage5:
				gotoGallary(4, position);
				break;
			case R.id.ivImage6:
				gotoGallary(5, position);
				break;
			case R.id.ivImage7:
				gotoGallary(6, position);
				break;
			case R.id.ivImage8:
				gotoGallary(7, position);
				break;
			case R.id.ivImage9:
				gotoGallary(8, position);
				break;

			default:
				break;
			}
		}

		/**
		 * 删除帖子
		 */
		private void deletePost() {
			// Asks for confirmation first; only the positive button goes on to delete, and the
			// negative button just closes the dialog.
			new AlertDialog.Builder(activity)
			.setTitle("提示")
			.setMessage("确定删除该帖子吗？")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					delete();
				}
			})
			.setNegativeButton("取消", null)
			.show();
		}
		
		/**
		 * 删除操作
		 */
		private void delete(){
			// The request sends this post's id together with the current uid from DBService, and
			// the callback below handles the response.
			final PostEntity post = data.get(position);
			new DeletePostService(context, HttpTagUtil.DELETE_POST, new HttpAysnResultInterface() {
				
				@Override
				public void dataCallBack(Object tag, int statusCode, Object result) {
					// A null result leaves the list unchanged. A code of 0 in the response data
					// counts as success, and the server's result text is shown as a toast on
					// success and failure alike. Any exception, such as a result that is not a
					// BaseEntity, is only printed.
					if(result != null){
						try {
							@SuppressWarnings("unchecked")
							BaseEntity<Object> entity = (BaseEntity<Object>) result;
							if(entity !=null && entity.getData() != null){
								if(entity.getData().getCode() == 0){
									// The post asked for is removed wherever it now sits, since
									// the list may have changed while the request was out.
									data.remove(post);
									notifyDataSetChanged();
								}
								Toast.makeText(context, StringUtil.formatString(entity.getData().getResult()), Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}).delete(post.getPostId(), DBService.getUid());
		}
	}

	//附件下载
	class DownloadClick implements View.OnClickListener{

		/**
		 * The attachment this link stands for, fixed when the row is bound.
		 */
		private FileEntity entity;
		
		public DownloadClick(FileEntity entity){
			this.entity = entity;
		}
		

		@Override
		public void onClick(View v) {
			//弹出对话框
			selecte();
		}
		
		
		/**
		 * 选择邮件发送或下载
		 */
		private void selecte(){
			// The positive button emails the file link, the neutral button hands the file to the
			// host activity's downLoad, and the negative button only closes the dialog.
			new AlertDialog.Builder(activity)
			.setTitle("选择")
			.setMessage("请选择您的行为")
			.setPositiveButton("邮件发送", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					emailShare();
				}
			})
			.setNeutralButton("下载", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The download goes through the host activity's own downLoad method, chosen by
					// the activity's runtime type.
					if (activity instanceof CommunicationActivity) {
						((CommunicationActivity) activity).downLoad(entity);
					} else {
						((PostSearchActivity) activity).downLoad(entity);
					}
					dialog.dismiss();
				}
			})
			.setNegativeButton("取消", null)
			.show();
		}
		
		/**
		 * Builds a mailto intent whose subject is the file name and whose body holds the download
		 * URL from formatFileUrl; no recipient is filled in, and the chooser lets the user pick
		 * the mail app.
		 */
		private void emailShare(){
			//分享邮件
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO);  
			emailIntent.setType("text/plain");  
			emailIntent.setData(Uri.parse("mailto:"));

			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, "");  
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, StringUtil.formatString(entity.getFileName()));  
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "请点击下面链接下载" + StringUtil.formatString(entity.getFileName()) + "文件\n " + StringUtil.formatFileUrl(context, entity.getFilePath()));  
			
			activity.startActivity(Intent.createChooser(emailIntent, "Choose Email Client")); 
		}
	}
	
	/**
	 * 跳转到图片浏览
	 * 
	 * @param index
	 *            开始点击的位置
	 * @param position
	 *            当前是第几条数据
	 */
	private void gotoGallary(int index, int position) {
		// The list is refilled from every URL of the post, each prefixed with app_base_url, so the
		// gallery gets all images, including any past the nine thumbnails; a null or empty URL
		// list opens nothing.
		photos.clear();
		ArrayList<String> picUrls = data.get(position).getFilesUrl();
		if (picUrls != null && picUrls.size() > 0) {
			for (int i = 0; i < picUrls.size(); i++) {
				photos.add(new ShowEntity(context.getResources().getString(
						R.string.app_base_url)
						+ picUrls.get(i), ShowEntity.ShowType.TYPE_IMAGE));
			}
			Intent intent = new Intent(context, NetGallaryActivity.class);
			intent.putExtra("LocalImageEntity", photos);
			// INDEX is the tapped slot: with 5 images, a tap on the third thumbnail opens the
			// gallery at index 2.
			intent.putExtra("INDEX", index);
			context.startActivity(intent);
		}
	}

	/**
	 * Makes a thumbnail a square one third of the screen width less 20dp of margin. On a 1080 px
	 * screen where 20dp is 60 px, each side is (1080 - 60) / 3 = 340 px, and integer division
	 * drops any remainder.
	 */
	private void setImageParams(ImageView iv) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv
				.getLayoutParams();
		params.width = (MyApplication.screenSize.x - DensityUtil.dip2px(
				context, 20)) / 3;
		params.height = params.width;

		iv.setLayoutParams(params);
	}

}
