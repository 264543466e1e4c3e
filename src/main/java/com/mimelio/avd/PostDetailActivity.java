/*
 * Shows a single post as a header above a paged comment list, and lets the user praise the post,
 * comment on it or reply to a comment, mention students, pin a comment, and download or email
 * attachments. onCreate reads postId, and initView builds the list and header, then fires the
 * detail request and the first comment-page request. Every network service reports back to
 * dataCallBack, which branches on the HttpTagUtil tag it was created with. Several fields are
 * shared by these paths: skip is the current page, data is the list the adapter shows, position is
 * the reply target, and atStudents holds the mentions picked through onActivityResult, which are
 * sent only after a comment or reply succeeds. Downloads go through the system DownloadManager,
 * and the registered receiver reports only the most recently enqueued one.
 */
package com.mimelio.avd;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.base.pulltorefresh.view.PullToRefreshBase;
import com.base.pulltorefresh.view.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mimelio.adapter.PostCommentAdapter;
import com.mimelio.entity.BaseEntity;
import com.mimelio.entity.FileEntity;
import com.mimelio.entity.PostCommentCallbackEntity;
import com.mimelio.entity.PostCommentEntity;
import com.mimelio.entity.PostDetailCallbackEntity;
import com.mimelio.entity.PostEntity;
import com.mimelio.entity.SearchStudentEntity;
import com.mimelio.entity.ShowEntity;
import com.mimelio.init.BaseActivity;
import com.mimelio.init.MyApplication;
import com.mimelio.request.HttpAysnResultInterface;
import com.mimelio.request.HttpTagUtil;
import com.mimelio.services.CommentPostService;
import com.mimelio.services.CreateMessageService;
import com.mimelio.services.GetPostCommentService;
import com.mimelio.services.GetPostDetailService;
import com.mimelio.services.PraisePostService;
import com.mimelio.services.ReplyPostCommentService;
import com.mimelio.services.ToTopService;
import com.mimelio.utils.CommonUtils;
import com.mimelio.utils.DBService;
import com.mimelio.utils.DensityUtil;
import com.mimelio.utils.FileUtil;
import com.mimelio.utils.LogUtil;
import com.mimelio.utils.PhotoUtils;
import com.mimelio.utils.StringUtil;
import com.mimelio.view.CircleImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Gets clicks from the header and the input bar, pull events in both directions from the list, and
 * every HTTP result through a single callback.
 */
public class PostDetailActivity extends BaseActivity
		implements
			View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, HttpAysnResultInterface {

	/**
	 * Taken from the launching intent's "postId" extra; every request on this screen sends it.
	 */
	private String postId;
	/**
	 * Wraps the data list itself rather than a copy, so changes to data appear only after
	 * notifyDataSetChanged.
	 */
	private PostCommentAdapter mAdapter;
	// 布局控件
	private EditText etContent;
	private PullToRefreshListView pullToRefreshListView;
	private ListView realListView;
	private CircleImageView circleImageView;
	private TextView tvName, tvTime, tvTitle, tvContent, tvPraiseNum;
	private ImageView ivImage1, ivImage2, ivImage3, ivImage4, ivImage5,
			ivImage6, ivImage7, ivImage8, ivImage9;
	private View ivPraise, ivContainer1, ivContainer2, ivContainer3;
	private SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm",
			Locale.CHINA);
	private LinearLayout downloadContainer;
	/**
	 * Page number starting at 1, sent with limit on each comment request. Pulling down resets it
	 * to 1, pulling up increments it, and a page-1 response replaces the list instead of appending
	 * to it.
	 */
	private int skip = 1;
	private final int limit = 15;
	private ArrayList<ShowEntity> photos = new ArrayList<ShowEntity>();
	private ArrayList<PostCommentEntity> data = new ArrayList<PostCommentEntity>();
	private PostEntity postEntity;
	/**
	 * When not -1, it is an index into data set by replyAction, and it is put back to -1 after a
	 * successful comment or reply.
	 */
	private int position = -1;// 如果为-1则直接评论，否则是回复
	/**
	 * Fetched lazily on the first download and then reused by the receiver to query the finished
	 * download.
	 */
	private DownloadManager downloadManager;
	/**
	 * Gains one entry per pick in onActivityResult, so picking the same student twice lists their
	 * id twice.
	 */
	private ArrayList<SearchStudentEntity> atStudents = new ArrayList<SearchStudentEntity>();
	/**
	 * Each enqueue overwrites it, so only the last download started from this screen gets a
	 * completion toast.
	 */
	private long myDownloadReference;// 用于记录下载的标识，只有这个下载标识是才提示

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before initView because initView immediately starts requests that send postId.
		postId = getIntent().getExtras().getString("postId");
		setContentView(R.layout.post_detail_activity);
		initView();

		// 文件下载注册
		IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		// Paired with unregisterReceiver in onDestroy, so completions are only handled while this
		// activity exists.
		registerReceiver(receiver, filter);
	}

	/**
	 * Nofity when the download is done.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			long reference = intent.getLongExtra(
					DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			if (myDownloadReference == reference) {
				DownloadManager.Query myDownloadQuery = new DownloadManager.Query();
				myDownloadQuery.setFilterById(reference);

				Cursor myDownload = downloadManager.query(myDownloadQuery);
				// moveToFirst is false when the download row no longer exists, and then nothing is
				// shown; the cursor is closed in both cases.
				if (myDownload.moveToFirst()) {
					int fileNameIdx = myDownload
							.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME);
					int fileUriIdx = myDownload
							.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
					String fileName = myDownload.getString(fileNameIdx);
					String fileUri = myDownload.getString(fileUriIdx);

					showToastText("文件保存在："
							+ StringUtil.formatString(fileName));
					LogUtil.ShowLog("BaseActivity", fileName + "     "
							+ fileUri);
				}
				myDownload.close();
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	/**
	 * Requires postEntity, so it is only called from the GET_POST_DETAIL callback. The praise icon
	 * is selected whenever ifPraise is anything other than 0. It then lays out the images and
	 * rebuilds the file links.
	 */
	private void setHeaderValue() {
		ImageLoader.getInstance().displayImage(
				StringUtil.formatImageUrl(this, postEntity.getIcoPath()),
				circleImageView, PhotoUtils.myPicImageOptions);
		tvName.setText(StringUtil.formatString(postEntity.getStudentName()));
		tvTime.setText(StringUtil.formatString(postEntity.getCreateDate()));
		tvTitle.setText(StringUtil.formatString(postEntity.getTitle()));
		tvContent.setText(StringUtil.formatString(postEntity.getContent()));
		tvPraiseNum.setText(postEntity.getPraise() + "");
		if (postEntity.getIfPraise() == 0) {
			ivPraise.setSelected(false);
		} else {
			ivPraise.setSelected(true);
		}

		dealImage();
		dealDownload();
	}

	/**
	 * Order matters here: realListView must be assigned before addHeader attaches the header to
	 * it. The header views must also exist before loadDetail's asynchronous result reaches
	 * setHeaderValue.
	 */
	private void initView() {
		((TextView) findViewById(R.id.tvTitle)).setText("帖子详情");

		findViewById(R.id.ivBack).setOnClickListener(this);
		findViewById(R.id.ivSecond).setVisibility(View.GONE);

		etContent = (EditText) findViewById(R.id.etContent);
		etContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		TextView tvAtSomebody = (TextView) findViewById(R.id.tvAtSomebody);
		tvAtSomebody.setText("@");
		tvAtSomebody.setOnClickListener(this);
		findViewById(R.id.tvSend).setOnClickListener(this);

		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		// BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView.setOnRefreshListener(this);

		realListView = pullToRefreshListView.getRefreshableView();
		mAdapter = new PostCommentAdapter(this, data);
		realListView.setAdapter(mAdapter);

		addHeader();
		loadDetail();
		loadData();
	}

	/**
	 * Inflated without a parent so that it can be added as a list header and scroll with the
	 * comments. The image views found here only get click listeners in dealImage, and only when
	 * they hold an image.
	 */
	private void addHeader() {
		View header = LayoutInflater.from(this).inflate(
				R.layout.post_detail_header, null);

		circleImageView = (CircleImageView) header
				.findViewById(R.id.circleImageView);
		tvName = (TextView) header.findViewById(R.id.tvName);
		tvTime = (TextView) header.findViewById(R.id.tvTime);
		tvTitle = (TextView) header.findViewById(R.id.tvTitle);
		tvContent = (TextView) header.findViewById(R.id.tvContent);

		tvPraiseNum = (TextView) header.findViewById(R.id.tvPraiseNum);
		ivPraise = header.findViewById(R.id.ivPraise);

		ivImage1 = (ImageView) header.findViewById(R.id.ivImage1);
		ivImage2 = (ImageView) header.findViewById(R.id.ivImage2);
		ivImage3 = (ImageView) header.findViewById(R.id.ivImage3);
		ivImage4 = (ImageView) header.findViewById(R.id.ivImage4);
		ivImage5 = (ImageView) header.findViewById(R.id.ivImage5);
		ivImage6 = (ImageView) header.findViewById(R.id.ivImage6);
		ivImage7 = (ImageView) header.findViewById(R.id.ivImage7);
		ivImage8 = (ImageView) header.findViewById(R.id.ivImage8);
		ivImage9 = (ImageView) header.findViewById(R.id.ivImage9);

		ivContainer1 = header.findViewById(R.id.ivContainer1);
		ivContainer2 = header.findViewById(R.id.ivContainer2);
		ivContainer3 = header.findViewById(R.id.ivContainer3);

		header.findViewById(R.id.praiseContainer).setOnClickListener(this);

		downloadContainer = (LinearLayout) header
				.findViewById(R.id.downloadContainer);

		realListView.addHeaderView(header);
	}

	@Override
	protected String getActivityName() {
		return "PostDetailActivity";
	}

	@Override
	public void onClick(View v) {
		// Image views map to gallery indexes one below their number; for example, ivImage4 opens
		// index 3.
		switch (v.getId()) {
			case R.id.ivBack :
				finish();
				break;
			case R.id.ivImage1 :
				gotoGallary(0);
				break;
			case R.id.ivImage2 :
				gotoGallary(1);
				break;
			case R.id.ivImage3 :
				gotoGallary(2);
				break;
			case R.id.praiseContainer :
				praisePost();
				break;
			case R.id.tvAtSomebody :
				// The picked student comes back through onActivityResult under REQUEST_CODE_AT.
				gotoActivityForResult(StudentSearchActivity.class,
						REQUEST_CODE_AT);
				break;
			case R.id.tvSend :
				comment();
				break;
			case R.id.ivImage4 :
				gotoGallary(3);
				break;
			case R.id.ivImage5 :
				gotoGallary(4);
				break;
			case R.id.ivImage6 :
				gotoGallary(5);
				break;
			case R.id.ivImage7 :
				gotoGallary(6);
				break;
			case R.id.ivImage8 :
				gotoGallary(7);
				break;
			case R.id.ivImage9 :
				gotoGallary(8);
				break;
		}
	}

	private static final int REQUEST_CODE_AT = 0x126;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case REQUEST_CODE_AT :
				if (resultCode == RESULT_OK) {
					SearchStudentEntity entity = (SearchStudentEntity) data.getExtras().getSerializable("student");
					atStudents.add(entity);
					StringBuilder builder = new StringBuilder();
					builder.append(etContent.getText().toString());
					builder.append("@"+entity.getName()+" ");
					etContent.setText(builder.toString());
					etContent.setSelection(builder.toString().length());
				}
				break;
		}
	}
	
	/**
	 * Asks for page skip of up to limit comments for the current user. The result arrives under
	 * GET_POST_COMMENT.
	 */
	private void loadData() {
		GetPostCommentService service = new GetPostCommentService(this,
				HttpTagUtil.GET_POST_COMMENT, this);
		service.get(postId, skip, limit, DBService.getUid());
	}

	/**
	 * Its result arrives under GET_POST_DETAIL and fills postEntity and the header.
	 */
	private void loadDetail() {
		GetPostDetailService service = new GetPostDetailService(this,
				HttpTagUtil.GET_POST_DETAIL, this);
		service.get(postId, DBService.getUid());
	}

	/**
	 * Sends the text exactly as typed, with no emptiness check here. The loading dialog stays open
	 * until the COMMENT_POST callback or the reload it triggers.
	 */
	private void commentPost() {
		String studentId = DBService.getUid();
		String content = etContent.getText().toString();
		loadingDialog("正在提交...");
		CommentPostService service = new CommentPostService(this,
				HttpTagUtil.COMMENT_POST, this);
		service.comment(studentId, postId, content);
	}

	/**
	 * Replies to the comment at data[position], so position must be a valid index into data when
	 * this runs.
	 */
	private void replyComment() {
		String studentId = DBService.getUid();
		String content = etContent.getText().toString();
		loadingDialog("正在提交...");
		ReplyPostCommentService service = new ReplyPostCommentService(this,
				HttpTagUtil.REPLY_COMMENT, this);
		service.reply(studentId, postId, content,
				data.get(position).getCommentId());
	}

	/**
	 * Joins the ids of every student picked with @ by commas, so ids a and b give "a,b". Nothing
	 * is sent when no one was picked. The list is emptied only when the result for CREATE_MESSAGE
	 * arrives.
	 */
	private void createMessage() {
		String toPersonId = "";
		if (atStudents != null && !atStudents.isEmpty()) {
			for (int i = 0; i < atStudents.size(); i++) {
				toPersonId += atStudents.get(i).getStudentId();
				if (i != atStudents.size() - 1) {
					toPersonId += ",";
				}
			}
			CreateMessageService service = new CreateMessageService(this,
					HttpTagUtil.CREATE_MESSAGE, this);
			// The recipients are the joined ids, the sender is the current user, and the post id
			// is attached. The result arrives under CREATE_MESSAGE.
			service.create(DBService.getUid(), toPersonId, postId);
		}
	}

	/**
	 * The send button posts a top-level comment unless replyAction has chosen a target.
	 */
	private void comment() {
		if (position == -1) {
			commentPost();
		} else {
			replyComment();
		}
	}

	/**
	 * Sets the reply target and shows that comment author's name in the hint. The target stays
	 * until a comment or reply succeeds.
	 */
	public void replyAction(int position) {
		this.position = position;
		etContent.setHint("回复：" + data.get(position).getStudentName());
	}

	/**
	 * The same request both adds and removes a praise; the callback tells which one happened from
	 * the returned code.
	 */
	private void praisePost() {
		String studentId = DBService.getUid();
		PraisePostService service = new PraisePostService(this,
				HttpTagUtil.PRAISE_POST, this);
		service.praise(postId, studentId);
	}

	/**
	 * On success the comments are reloaded from page 1 (COMMENT_TO_TOP).
	 */
	public void toTop(String commentId) {
		loadingDialog("正在提交...");
		ToTopService service = new ToTopService(this,
				HttpTagUtil.COMMENT_TO_TOP, this);
		service.toTop(postId, commentId);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		String label = format.format(new Date());
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
				"最后更新时间:" + label);
		skip = 1;
		loadData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The page is advanced before the request; if that page fails, the callback steps it back.
		skip++;
		loadData();
	}

	@Override
	public void dataCallBack(Object tag, int statusCode, Object result) {
		try {
			switch ((Integer) tag) {
				case HttpTagUtil.GET_POST_DETAIL :
					// A null result leaves the header unfilled.
					if (result != null) {
						PostDetailCallbackEntity entity = (PostDetailCallbackEntity) result;
						if (entity != null) {
							postEntity = entity.getData();
							setHeaderValue();
						}
					}
					break;
				case HttpTagUtil.GET_POST_COMMENT :
					// The refresh animation and dialog are ended before anything else, so failed
					// loads also stop spinning.
					pullToRefreshListView.onRefreshComplete();
					dialogDismissNoDelay();
					// The list is cleared for page 1 before the result is checked, so a page-1
					// load with a null result leaves the list empty.
					if (skip == 1) {
						data.clear();
					}
					if (result != null) {
						PostCommentCallbackEntity entity = (PostCommentCallbackEntity) result;
						if (entity != null && entity.getData() != null) {
							data.addAll(entity.getData());
						}
					} else if (skip > 1) {
						// A failed page is asked for again on the next pull up.
						skip--;
					}
					mAdapter.notifyDataSetChanged();
					break;
				// Success leaves the loading dialog open on purpose: the reload below ends in case
				// GET_POST_COMMENT, which dismisses it. The text, the reply target and the hint are reset before
				// createMessage, which still reads atStudents.
				case HttpTagUtil.COMMENT_POST :
					if (result != null) {
						BaseEntity baseEntity = (BaseEntity) result;
						if (baseEntity.getData().getCode() == 0) {
							skip = 1;
							etContent.setText("");
							position = -1;
							etContent.setHint("输入评论");
							loadData();
							createMessage();
						} else {
							dialogDismissNoDelay();
							showToastText(StringUtil.formatString(baseEntity
									.getData().getResult()));
						}
					}
					break;
				// Follows the same steps as COMMENT_POST. Resetting position makes the next send a
				// plain comment again.
				case HttpTagUtil.REPLY_COMMENT :
					if (result != null) {
						BaseEntity baseEntity = (BaseEntity) result;
						if (baseEntity.getData().getCode() == 0) {
							skip = 1;
							etContent.setText("");
							position = -1;
							etContent.setHint("输入评论");
							loadData();
							createMessage();
						} else {
							dialogDismissNoDelay();
							showToastText(StringUtil.formatString(baseEntity
									.getData().getResult()));
						}
					}
					break;
				// Code 0 means the praise was added and code 3 means it was removed; a count of 5
				// becomes 6 or 4 respectively. Any other code shows the server's result text.
				case HttpTagUtil.PRAISE_POST :
					if (result != null) {
						BaseEntity baseEntity = (BaseEntity) result;
						if (baseEntity.getData().getCode() == 0) {
							postEntity.setIfPraise(1);
							ivPraise.setSelected(true);
							postEntity.setPraise(postEntity.getPraise() + 1);
							tvPraiseNum.setText(postEntity.getPraise() + "");
						} else if (baseEntity.getData().getCode() == 3) {// 取消赞
							postEntity.setIfPraise(0);
							ivPraise.setSelected(false);
							postEntity.setPraise(postEntity.getPraise() - 1);
							tvPraiseNum.setText(postEntity.getPraise() + "");
						} else {
							showToastText(StringUtil.formatString(baseEntity
									.getData().getResult()));
						}
					}
					break;
				// On success the comment list is reloaded from page 1, and the GET_POST_COMMENT callback
				// closes the dialog.
				case HttpTagUtil.COMMENT_TO_TOP :
					if (result != null) {
						BaseEntity baseEntity = (BaseEntity) result;
						if (baseEntity.getData().getCode() == 0) {
							skip = 1;
							loadData();
						} else {
							dialogDismissNoDelay();
							showToastText(StringUtil.formatString(baseEntity
									.getData().getResult()));
						}
					}
					break;
				// The mentions are cleared whatever the outcome, so they are not sent again with
				// the next comment. The result is only logged.
				case HttpTagUtil.CREATE_MESSAGE :
					atStudents.clear();
					if (result != null) {
						BaseEntity baseEntity = (BaseEntity) result;
						LogUtil.ShowLog("BaseActivity", "创建消息返回："+baseEntity.getData().getResult());
					}
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			dialogDismissNoDelay();
		}
	}

	/**
	 * Builds one underlined, clickable TextView per attached file. removeAllViews keeps repeated
	 * detail loads from adding duplicate links, and the container is hidden when there are no
	 * files.
	 */
	private void dealDownload() {
		if (postEntity != null) {
			if (postEntity.getFiles() == null || postEntity.getFiles().isEmpty()) {
				downloadContainer.setVisibility(View.GONE);
			} else {
				downloadContainer.setVisibility(View.VISIBLE);
				downloadContainer.removeAllViews();
				for (int i = 0; i < postEntity.getFiles().size(); i++) {
					TextView tv = new TextView(this);
					tv.setText(Html.fromHtml("<u>"
							+ StringUtil.formatString(postEntity.getFiles()
									.get(i).getFileName()) + "</u>"));
					tv.setTextColor(getResources().getColor(
							R.color.gray_light_text));
					tv.setTextSize(14);
					tv.setOnClickListener(new DownloadClick(postEntity
							.getFiles().get(i)));
					downloadContainer.addView(tv);
				}
			}
		}
	}

	/**
	 * Holds the file for one link. A click opens a dialog with email, download and cancel choices.
	 */
	class DownloadClick implements View.OnClickListener {
		private FileEntity entity;

		public DownloadClick(FileEntity entity) {
			this.entity = entity;
		}

		@Override
		public void onClick(View v) {
			selecte();
		}

		private void selecte() {
			new AlertDialog.Builder(PostDetailActivity.this)
					.setTitle("选择").setMessage("请选择您的行为")
					.setPositiveButton("邮件发送", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int arg1) {
							dialog.dismiss();
							emailShare();
						}
					})
					.setNeutralButton("下载", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							downLoad(entity);
							dialog.dismiss();
						}
					})
					.setNegativeButton("取消", null).show();
		}
		
		/**
		 * Shares a plain-text message whose subject is the file name and whose body contains the
		 * link built by formatFileUrl. The user picks the app through a chooser.
		 */
		private void emailShare() {
		    Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

		    emailIntent.setType("text/plain");
		    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, "");
		    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, StringUtil.formatString(entity.getFileName()));
		    emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "请点击下面链接下载" + StringUtil.formatString(entity.getFileName()) + "文件 " + StringUtil.formatFileUrl(
					PostDetailActivity.this, entity.getFilePath()));

		    PostDetailActivity.this.startActivity(Intent.createChooser(emailIntent, "Choose Email Client"));
		}
	}

	/**
	 * 选择是否下载
	 * 
	 * @param fileEntity
	 */
	public void downLoad(final FileEntity fileEntity) {
		// With no network, only a toast is shown. On a non-Wi-Fi connection, the download starts
		// only after the user confirms the data-cost dialog. On Wi-Fi, it starts at once.
		if (!CommonUtils.isNetWorkConnected(this)) {
			showToastText("网络暂不可用");
		} else if (!CommonUtils.isWifi(this)) {
			new AlertDialog.Builder(this)
					.setTitle("流量提醒")
					.setMessage("您正在使用移动网络，下载可能会产生流量费用，是否继续？")
					.setNegativeButton("取消", null)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							doDownLoad(fileEntity);
						}
					}).show();
		} else {
			doDownLoad(fileEntity);
		}
	}

	// android 下载
	private void doDownLoad(FileEntity fileEntity) {
		showToastText(StringUtil.formatString("开始下载："
				+ fileEntity.getFileName()));

		// Created once and kept so the receiver can query the download later.
		if (downloadManager == null) {
			downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
		}

		// The source URL comes from formatFileUrl. The file is saved in FileUtil.APK_DOWNLOAD
		// under the bare file name, a notification stays visible after completion, downloading
		// while roaming is not allowed, and the media scanner is allowed to index the file.
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(StringUtil.formatFileUrl(this,
				fileEntity.getFilePath())));
		request.setDestinationUri(Uri.fromFile(new File(
				FileUtil.APK_DOWNLOAD, localFileName(fileEntity
						.getFileName()))));
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		request.setTitle(StringUtil.formatString(fileEntity.getFileName()));// 通知栏显示文件名
		request.setDescription("正在下载：" + StringUtil.formatString(fileEntity.getFileName()));
		request.setAllowedOverRoaming(false);
		request.allowScanningByMediaScanner();

		myDownloadReference = downloadManager.enqueue(request);
	}

	/**
	 * Keeps only the last path segment; for example, "docs/a.pdf" becomes "a.pdf", so the name
	 * adds no subdirectories to the download folder.
	 */
	private String localFileName(String fileName) {
		return new File(StringUtil.formatString(fileName)).getName();
	}

	/**
	 * All three containers are hidden when there are no URLs or the content type is "text".
	 * Otherwise the nine views are sized as squares, the first n get images and click listeners,
	 * and the rest are set INVISIBLE so they keep their space. Only the first nine URLs are shown.
	 */
	private void dealImage() {
		ArrayList<String> filesUrl = postEntity.getFilesUrl();
		if (filesUrl == null || filesUrl.isEmpty()
				|| postEntity.getContentType().equals("text")) {
			ivContainer1.setVisibility(View.GONE);
			ivContainer2.setVisibility(View.GONE);
			ivContainer3.setVisibility(View.GONE);
		} else {
			setImageParams(ivImage1);
			setImageParams(ivImage2);
			setImageParams(ivImage3);
			setImageParams(ivImage4);
			setImageParams(ivImage5);
			setImageParams(ivImage6);
			setImageParams(ivImage7);
			setImageParams(ivImage8);
			setImageParams(ivImage9);

			if (filesUrl.size() > 0) {
				ivImage1.setVisibility(View.VISIBLE);
				ivImage1.setOnClickListener(this);
				ImageLoader.getInstance().displayImage(
						StringUtil.formatImageUrl(this, filesUrl.get(0)),
						ivImage1, PhotoUtils.horizonImageOptions);
			} else {
				ivImage1.setVisibility(View.INVISIBLE);
			}
			if (filesUrl.size() > 1) {
				ivImage2.setVisibility(View.VISIBLE);
				ivImage2.setOnClickListener(this);
				ImageLoader.getInstance().displayImage(
						StringUtil.formatImageUrl(this, filesUrl.get(1)),
						ivImage2, PhotoUtils.horizonImageOptions);
			} else {
				ivImage2.setVisibility(View.INVISIBLE);
			}
			if (filesUrl.size() > 2) {
				ivImage3.setVisibility(View.VISIBLE);
				ivImage3.setOnClickListener(this);
				ImageLoader.getInstance().displayImage(
						StringUtil.formatImageUrl(this, filesUrl.get(2)),
						ivImage3, PhotoUtils.horizonImageOptions);
			} else {
				ivImage3.setVisibility(View.INVISIBLE);
			}
			if (filesUrl.size() > 3) {
				ivImage4.setVisibility(View.VISIBLE);
				ivImage4.setOnClickListener(this);
				ImageLoader.getInstance().displayImage(
						StringUtil.formatImageUrl(this, filesUrl.get(3)),
						ivImage4, PhotoUtils.horizonImageOptions);
			} else {
				ivImage4.setVisibility(View.INVISIBLE);
			}
			if (filesUrl.size() > 4) {
				ivImage5.setVisibility(View.VISIBLE);
				ivImage5.setOnClickListener(this);
				ImageLoader.getInstance().displayImage(
						StringUtil.formatImageUrl(this, filesUrl.get(4)),
						ivImage5, PhotoUtils.horizonImageOptions);
			} else {
				ivImage5.setVisibility(View.INVISIBLE);
			}
			if (filesUrl.size() > 5) {
				ivImage6.setVisibility(View.VISIBLE);
				ivImage6.setOnClickListener(this);
				ImageLoader.getInstance().displayImage(
						StringUtil.formatImageUrl(this, filesUrl.get(5)),
						ivImage6, PhotoUtils.horizonImageOptions);
			} else {
				ivImage6.setVisibility(View.INVISIBLE);
			}
			if (filesUrl.size() > 6) {
				ivImage7.setVisibility(View.VISIBLE);
				ivImage7.setOnClickListener(this);
				ImageLoader.getInstance().displayImage(
						StringUtil.formatImageUrl(this, filesUrl.get(6)),
						ivImage7, PhotoUtils.horizonImageOptions);
			} else {
				ivImage7.setVisibility(View.INVISIBLE);
			}
			if (filesUrl.size() > 7) {
				ivImage8.setVisibility(View.VISIBLE);
				ivImage8.setOnClickListener(this);
				ImageLoader.getInstance().displayImage(
						StringUtil.formatImageUrl(this, filesUrl.get(7)),
						ivImage8, PhotoUtils.horizonImageOptions);
			} else {
				ivImage8.setVisibility(View.INVISIBLE);
			}
			if (filesUrl.size() > 8) {
				ivImage9.setVisibility(View.VISIBLE);
				ivImage9.setOnClickListener(this);
				ImageLoader.getInstance().displayImage(
						StringUtil.formatImageUrl(this, filesUrl.get(8)),
						ivImage9, PhotoUtils.horizonImageOptions);
			} else {
				ivImage9.setVisibility(View.INVISIBLE);
			}

			// 容器显示逻辑
			if (filesUrl.size() > 6) {
				ivContainer1.setVisibility(View.VISIBLE);
				ivContainer2.setVisibility(View.VISIBLE);
				ivContainer3.setVisibility(View.VISIBLE);
			} else if (filesUrl.size() > 3) {
				ivContainer1.setVisibility(View.VISIBLE);
				ivContainer2.setVisibility(View.VISIBLE);
				ivContainer3.setVisibility(View.GONE);
			} else {
				ivContainer1.setVisibility(View.VISIBLE);
				ivContainer2.setVisibility(View.GONE);
				ivContainer3.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Rebuilds the photo list on every call, prefixing each path with the app_base_url string
	 * resource. It then opens the gallery at the tapped index, and returns without opening
	 * anything when the post has no images.
	 */
	private void gotoGallary(int index) {
		photos.clear();
		ArrayList<String> ca_pics = postEntity.getFilesUrl();
		if (ca_pics == null || ca_pics.size() <= 0) {
			return;
		}
		for (int i = 0; i < ca_pics.size(); i++) {
			photos.add(new ShowEntity(getResources().getString(
					R.string.app_base_url)
					+ ca_pics.get(i), ShowEntity.ShowType.TYPE_IMAGE));
		}

		Intent intent = new Intent(this, NetGallaryActivity.class);
		intent.putExtra("LocalImageEntity", photos);
		intent.putExtra("INDEX", index);
		startActivity(intent);
	}

	/**
	 * The width is the screen width minus 20 dp, divided by three, and the height matches it. For
	 * example, a 1080 px screen at density 3 gives (1080 - 60) / 3 = 340 px. The cast requires
	 * each image's parent to be a LinearLayout.
	 */
	private void setImageParams(ImageView iv) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv.getLayoutParams();
		params.width = (MyApplication.screenSize.x - DensityUtil.dip2px(this,
				20)) / 3;
		params.height = params.width;
		iv.setLayoutParams(params);
	}

}
