/*
 * Lets the user write a post with a title, a body, a category picked in SecondMenuActivity, and up
 * to 9 images taken with the camera or chosen in ShowImagesActivity. The images sit in the data
 * list behind the grid adapter, which also keeps one trailing TYPE_CUSTOM entry while fewer than 9
 * images are present. check() recounts the images into photoNum and runs before each decision that
 * reads it. Album picks arrive through the KVO SELECT_PHOTO event, and camera shots arrive through
 * onActivityResult. Publishing first uploads each image, collects the upload results in photos,
 * and only then sends the post through PublishPostService.
 */
package com.mimelio.avd;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.mimelio.adapter.SelectedShowAdapter;
import com.mimelio.album.UploadPhotoUtil;
import com.mimelio.entity.BaseEntity;
import com.mimelio.entity.PhotoUploadEntity;
import com.mimelio.entity.SecondMenuEntity;
import com.mimelio.entity.ShowEntity;
import com.mimelio.init.BaseActivity;
import com.mimelio.init.MyApplication;
import com.mimelio.request.HttpAysnResultInterface;
import com.mimelio.request.HttpTagUtil;
import com.mimelio.services.PublishPostService;
import com.mimelio.services.UploadPhotoService;
import com.mimelio.utils.DBService;
import com.mimelio.utils.FileUtil;
import com.mimelio.utils.KVO;
import com.mimelio.utils.KVOEvents;
import com.mimelio.utils.PhotoUtils;
import com.mimelio.utils.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class PublishActivity extends BaseActivity implements View.OnClickListener, KVO.Observer, HttpAysnResultInterface {
	private Dialog selectPhotoDialog;
	/**
	 * Number of TYPE_IMAGE entries in data; it is valid only right after check(), and the
	 * placeholder entry is not counted.
	 */
	private int photoNum;

	private EditText etTitle, etContent;
	private GridView gridView;
	private TextView tvFenleiName;
	private SelectedShowAdapter mAdapter;
	/**
	 * Post type taken from the launching intent, which must carry extras; it is passed to the
	 * category picker and to the publish request.
	 */
	private String type;
	private static final int SECOND_MENU_REQUEST_CODE = 338;
	private final int CAMERA_REQUEST_CODE = 2;
	/**
	 * Grid rows: the chosen images followed by the placeholder entry; SelectedShowAdapter shares
	 * this list.
	 */
	ArrayList<ShowEntity> data = new ArrayList<ShowEntity>();
	/**
	 * The colour has an alpha of 0, so the photo dialog's window background is transparent.
	 */
	ColorDrawable dw = new ColorDrawable(0x000000);

	/**
	 * Stays empty until a category comes back from SecondMenuActivity; publish will not run until
	 * then.
	 */
	private String itemId;// 二级菜单的id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		type = getIntent().getExtras().getString("type");
		// Paired with removeObserver in onDestroy, so album picks stop arriving once the screen is
		// gone.
		MyApplication.getInstance().getKvo().registerObserver(KVOEvents.SELECT_PHOTO, this);
		setContentView(R.layout.publish_activity);
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApplication.getInstance().getKvo().removeObserver(KVOEvents.SELECT_PHOTO, this);
	}

	private void initView() {
		((TextView) findViewById(R.id.tvTitle)).setText("发帖");
		findViewById(R.id.ivBack).setOnClickListener(this);

		findViewById(R.id.ivSecond).setVisibility(View.GONE);
		TextView tvSecond = (TextView) findViewById(R.id.tvSecond);
		tvSecond.setVisibility(View.VISIBLE);
		tvSecond.setText("发帖");
		tvSecond.setOnClickListener(this);

		tvFenleiName = (TextView) findViewById(R.id.tvFenleiName);

		findViewById(R.id.ivAddFenlei).setOnClickListener(this);

		etTitle = (EditText) findViewById(R.id.etTitle);
		etContent = (EditText) findViewById(R.id.etContent);
		gridView = (GridView) findViewById(R.id.gridView);
		mAdapter = new SelectedShowAdapter(this, data);
		gridView.setAdapter(mAdapter);

		// Starts the grid with only the placeholder entry.
		dealCustomGrid(null);
	}

	private void upPhoto(String path) {
		new UploadPhotoService(this, HttpTagUtil.UPLOAD_PHOTO, this).upload(path);
	}

	private void dealCustomGrid(ArrayList<ShowEntity> photos) {
		// Removes the trailing placeholder so that new photos go in front of it and it is added
		// back last. For example, with 3 images plus the placeholder and 2 new picks, the
		// placeholder is removed, the 2 picks are added, the count becomes 5, and the placeholder
		// is added back, giving 6 entries.
		if (!data.isEmpty()) {
			data.remove(data.size() - 1);
		}
		if (photos != null) {
			data.addAll(photos);
		}
		check();
		if (photoNum < 9) {
			ShowEntity entity = new ShowEntity();
			entity.setType(ShowEntity.ShowType.TYPE_CUSTOM);
			data.add(entity);
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected String getActivityName() {
		return "PublishActivity";
	}

	public void delete(int position) {
		data.remove(position);
		boolean isHasCustom = false;
		// The scan stops a second placeholder from being added. One is missing only when the grid
		// was full at 9 images; deleting one leaves 8 and brings the placeholder back.
		for (ShowEntity s : data) {
			if (s.getType() == ShowEntity.ShowType.TYPE_CUSTOM) {
				isHasCustom = true;
				break;
			}
		}

		check();
		if (photoNum < 9 && !isHasCustom) {
			ShowEntity entity = new ShowEntity();
			entity.setType(ShowEntity.ShowType.TYPE_CUSTOM);
			data.add(entity);
		}

		mAdapter.notifyDataSetChanged();
	}

	public void takePhoto() {
		try {
			Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss", Locale.CHINA);
			String fileName = sdf.format(new Date());
			// The timestamp names the capture file in the cache folder; path keeps that location
			// so onActivityResult can read the photo from it.
			File file = new File(FileUtil.checkAndMkdirs(FileUtil.DEFAULT_CACHE_FOLDER), fileName);
			Uri uri = Uri.fromFile(file);
			intent1.putExtra("orientation", 0);
			intent1.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent1, CAMERA_REQUEST_CODE);
			path = FileUtil.DEFAULT_CACHE_FOLDER + File.separator + fileName;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void select() {
		View view = View.inflate(this, R.layout.select_photo_container, null);
		Button takePhoto = (Button) view.findViewById(R.id.takePhoto);
		Button btnSelectFromAlbum = (Button) view.findViewById(R.id.btnSelectFromAlbum);
		Button cancleSelected = (Button) view.findViewById(R.id.cancleSelected);
		takePhoto.setOnClickListener(this);
		btnSelectFromAlbum.setOnClickListener(this);
		cancleSelected.setOnClickListener(this);

		// A new dialog is built on each call, anchored at the bottom and full width; onClick
		// handles its three buttons and dismisses it.
		selectPhotoDialog = new Dialog(this);
		selectPhotoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		selectPhotoDialog.setContentView(view);
		Window regionWindow = selectPhotoDialog.getWindow();
		regionWindow.setGravity(Gravity.BOTTOM);
		regionWindow.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		regionWindow.setWindowAnimations(R.style.view_animation); // 添加动画
		regionWindow.setBackgroundDrawable(dw);
		selectPhotoDialog.setCanceledOnTouchOutside(true);
		selectPhotoDialog.show();
	}

	private String path;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case CAMERA_REQUEST_CODE:
			try {
				// Only a successful capture with a recorded path is used; a cancelled capture
				// leaves the grid as it was.
				if (path != null && resultCode == RESULT_OK) {

					String copyed = path;
					int angle = PhotoUtils.readPictureDegree(path);
					// When the photo reports a rotation, it is decoded at screen size, rotated,
					// and written as JPEG at quality 80 to path + "r.png"; the grid then uses that
					// copy instead of the original file.
					if (angle != 0) {
						copyed = path + "r.png";
						Bitmap bitmapOriginal = UploadPhotoUtil.getUpLoadImage(path, MyApplication.screenSize.x, MyApplication.screenSize.y, true);
						Bitmap bm = PhotoUtils.rotaingImageView(angle, bitmapOriginal);
						OutputStream stream = new FileOutputStream(copyed);
						try {
							bm.compress(Bitmap.CompressFormat.JPEG, 80, stream);
						} finally {
							stream.close();
						}

						// Both bitmaps are released after the write, because only the file is
						// needed from here on.
						PhotoUtils.recycle(bitmapOriginal);
						PhotoUtils.recycle(bm);
					}

					ShowEntity entity = new ShowEntity();
					entity.setPath(copyed);
					entity.setType(ShowEntity.ShowType.TYPE_IMAGE);
					ArrayList<ShowEntity> photos = new ArrayList<ShowEntity>();
					photos.add(entity);
					dealCustomGrid(photos);
					mAdapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
			break;
		case SECOND_MENU_REQUEST_CODE:
			if (data != null) {
				// The picker returns a SecondMenuEntity under "data"; its id is sent with the post
				// and its name is shown on screen.
				SecondMenuEntity menuEntity = (SecondMenuEntity) data.getExtras().getSerializable("data");
				if (menuEntity != null) {
					itemId = menuEntity.getMenuItemId();
					tvFenleiName.setText(StringUtil.formatString(menuEntity.getItemName()));
				}
			}
			break;
		default:
			break;
		}
	}

	private void publish() {
		if (StringUtil.isBlank(itemId)) {
			showToastText("请先选择分类");
		} else {
			loadingDialog("正在发帖...");
			// Results from an earlier, failed round are discarded so the count toward photoNum
			// starts again from zero.
			photos.clear();
			check();
			// Each image upload answers under UPLOAD_PHOTO. The post is sent only once the uploaded count
			// reaches photoNum; with no images it is sent at once.
			if (photoNum != 0) {
				for (int i = 0; i < data.size(); i++) {
					if (data.get(i).getType() == ShowEntity.ShowType.TYPE_IMAGE) {
						// All uploads are started together, and their results reach dataCallBack
						// in whatever order they finish.
						upPhoto(data.get(i).getPath());
					}
				}
			} else {
				publishPost();
			}
		}
	}

	private void publishPost() {
		String studentId = DBService.getUid();
		String title = StringUtil.formatString(etTitle.getText().toString());
		String content = StringUtil.formatString(etContent.getText().toString());
		// Recounted so the content kind matches the grid: "image" when any image is present,
		// "text" otherwise.
		check();
		String type;
		if (photoNum != 0) {
			type = "image";
		} else {
			type = "text";
		}
		// this.type is the post type from the intent, while the local type is the content kind.
		new PublishPostService(this, HttpTagUtil.PUBLISH_POST, this).publish(studentId, this.type, title, content, type, photos, itemId);
	};

	@Override
	public void onClick(View v) {
		Bundle bundle = null;
		switch (v.getId()) {
		case R.id.takePhoto:
			if (selectPhotoDialog != null) {
				selectPhotoDialog.dismiss();
			}
			check();
			if (photoNum < 9) {
				takePhoto();
			} else {
				showToastText("最多只能选择9张图片");
			}
			break;
		case R.id.btnSelectFromAlbum:
			if (selectPhotoDialog != null) {
				selectPhotoDialog.dismiss();
			}
			check();
			if (photoNum < 9) {
				bundle = new Bundle();
				// The album may return no more than the free slots; with 6 images, maxNum is 3,
				// keeping the total at 9.
				bundle.putInt("maxNum", 9 - photoNum);
				gotoActivity(ShowImagesActivity.class, bundle);
			} else {
				showToastText("最多只能选择9张图片");
			}
			break;
		case R.id.cancleSelected:
			if (selectPhotoDialog != null) {
				selectPhotoDialog.dismiss();
			}
			break;
		case R.id.ivBack:
			finish();
			break;
		case R.id.tvSecond:
			publish();
			break;

		case R.id.ivAddFenlei:
			bundle = new Bundle();
			bundle.putString("type", type);
			gotoActivityForResult(SecondMenuActivity.class, bundle, SECOND_MENU_REQUEST_CODE);
			break;
		default:
			break;
		}
	}

	private void check() {
		photoNum = 0;
		for (ShowEntity s : data) {
			if (ShowEntity.ShowType.TYPE_IMAGE == s.getType()) {
				photoNum++;
			}
		}
	}

	@Override
	public void onEvent(String event, Object... args) {
		if (event.equals(KVOEvents.SELECT_PHOTO)) {
			// args[0] must be an ArrayList of ShowEntity, because the cast is unchecked.
			ArrayList<ShowEntity> selectedImages = (ArrayList<ShowEntity>) args[0];
			dealCustomGrid(selectedImages);
		}
	}

	@Override
	public void dataCallBack(Object tag, int statusCode, Object result) {
		try {
			switch ((Integer) tag) {
			case HttpTagUtil.UPLOAD_PHOTO:
				if (result != null) {
					PhotoUploadEntity entity = (PhotoUploadEntity) result;
					photos.add(entity);
					// For example, with 3 images, the third successful upload brings photos to 3
					// and sends the post; photos holds the results in the order they arrive.
					if (photos.size() >= photoNum) {
						publishPost();
					}
				} else {
					// A failed upload ends this round: the post is not sent and the draft stays.
					dialogDismissNoDelay();
					showToastText("图片上传失败");
				}
				break;
			case HttpTagUtil.PUBLISH_POST:
				dialogDismissNoDelay();
				if (result != null) {
					BaseEntity entity = (BaseEntity) result;
					if (entity != null && entity.getData() != null) {
						showToastText(StringUtil.formatString(entity.getData().getResult()));
						// The server's result text is shown in every case; only code 0 closes the
						// screen, otherwise the draft stays for another try.
						if (entity.getData().getCode() == 0) {
							finish();
						}
					}
				}
				break;

			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Upload results of the current publish round, which publishPost sends with the post.
	 */
	ArrayList<PhotoUploadEntity> photos = new ArrayList<PhotoUploadEntity>();
}
