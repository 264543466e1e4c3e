/*
 * Shows the signed-in user's profile and works as a menu to other screens. onResume first paints
 * the cached user from DBService, then requests a fresh profile through GetUserInfoService.
 * dataCallBack merges that reply into the stored user, saves it and paints it again. Each menu row
 * goes through onClick, which opens a screen (sometimes with a Bundle of title and url) or asks
 * for confirmation before logging out.
 */
package com.mimelio.avd;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mimelio.entity.UserEntity;
import com.mimelio.entity.UserInfoCallbackEntity;
import com.mimelio.entity.UserInfoEntity;
import com.mimelio.init.BaseActivity;
import com.mimelio.request.HttpAysnResultInterface;
import com.mimelio.request.HttpTagUtil;
import com.mimelio.services.GetLessonListService;
import com.mimelio.services.GetUserInfoService;
import com.mimelio.utils.DBService;
import com.mimelio.utils.PhotoUtils;
import com.mimelio.utils.StringUtil;

public class MyCenterActivity extends BaseActivity implements View.OnClickListener,HttpAysnResultInterface {

	private TextView tvName,tvPosition,tvCompany;
	private ImageView civUserAvatar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_center_activity);
		initView();
	}

	private void initView() {
		((TextView)findViewById(R.id.tvTitle)).setText("个人中心");
		findViewById(R.id.ivBack).setOnClickListener(this);
		findViewById(R.id.ivSecond).setVisibility(View.GONE);
		
		tvName = (TextView)findViewById(R.id.tvName);
		tvPosition = (TextView)findViewById(R.id.tvPosition);
		tvCompany = (TextView)findViewById(R.id.tvCompany);
		civUserAvatar = (ImageView)findViewById(R.id.civUserAvatar);
		
		//注销
		findViewById(R.id.logoutContainer).setOnClickListener(this);
		//通知
		findViewById(R.id.allNoticeContainer).setOnClickListener(this);
		//学习历史
		findViewById(R.id.historyContainer).setOnClickListener(this);
		//帮助消息
		findViewById(R.id.helpMessageContainer).setOnClickListener(this);
		//关于
		findViewById(R.id.aboutContainer).setOnClickListener(this);
		
		findViewById(R.id.midifyMessageContainer).setOnClickListener(this);
		
		findViewById(R.id.allMessageContainer).setOnClickListener(this);
		
		findViewById(R.id.collectContainer).setOnClickListener(this);
	}
	
	/**
	 * Each text passes through StringUtil.formatString, and position and company get fixed label
	 * prefixes. The avatar URL is built by formatImageUrl and loaded asynchronously by Universal
	 * Image Loader with myPicImageOptions.
	 */
	private void setValue(UserEntity user){
		tvName.setText(StringUtil.formatString(user.getStudentName()));
		tvPosition.setText("岗位："+StringUtil.formatString(user.getPostName()));
		tvCompany.setText("供应商："+StringUtil.formatString(user.getBranchSchoolName()));
		ImageLoader.getInstance().displayImage(StringUtil.formatImageUrl(MyCenterActivity.this,user.getPortrait()), civUserAvatar,
				PhotoUtils.myPicImageOptions);
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Painting the cached copy first gives immediate content that the network reply later
		// overwrites. This runs on every return to the screen, not only the first start.
		UserEntity user = DBService.getUserInfo();
		if(user!=null){
			setValue(user);
		}
		loadData();
	}
	
	private void loadData(){
		new GetUserInfoService(MyCenterActivity.this, HttpTagUtil.GET_USER_INFO, this).get(DBService.getUid());
	}
	
	@Override
	protected String getActivityName() {
		return "MyCenterActivity";
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.collectContainer://我的收藏
			gotoActivity(MyCollectActivity.class);
			break;
		case R.id.historyContainer://历史
			// History reuses LessonListActivity with paging turned off and the study-history
			// endpoint as its url.
			Bundle b = new Bundle();
			b.putString("title", "学习历史");
			b.putBoolean("isNeedPage", false);
			b.putString("url", GetLessonListService.URL_STUDY_HISTORY);
			gotoActivity(LessonListActivity.class,b);
			break;
		case R.id.allNoticeContainer://通知
			gotoActivity(MyNoticeActivity.class);
			break;
		case R.id.midifyMessageContainer://修改信息
			// With no cached user, this tap does nothing.
			if(DBService.getUserInfo()!=null){
				gotoActivity(UserInfoActivity.class);
			}
			break;
		case R.id.allMessageContainer://消息
			gotoActivity(AllMessageActivity.class);
			break;
		case R.id.helpMessageContainer://帮助信息
			Bundle bundle = new Bundle();
			bundle.putString("title", "帮助信息");
			// Both web pages use the app_base_url string resource plus a fixed path.
			bundle.putString("url", getString(R.string.app_base_url) + "/help.jsp");
			gotoActivity(SimpleWebActivity.class,bundle);
			break;
		case R.id.aboutContainer://关于
			Bundle bundleAbout = new Bundle();
			bundleAbout.putString("title", "关于Acme学堂");
			bundleAbout.putString("url", getString(R.string.app_base_url) + "/about.html");
			gotoActivity(SimpleWebActivity.class,bundleAbout);
			break;
		case R.id.logoutContainer://注销
			// The negative button has a null listener, so it only dismisses the dialog; only the
			// positive button calls Logout.
			new AlertDialog.Builder(this).setTitle("确定注销吗？")
					.setNegativeButton("取消", null)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Logout();
						}
					}).show();
			break;
		}
	}
	
	private void Logout(){
		// DBService.logout runs before LoginActivity opens; this activity does not call finish
		// here.
		DBService.logout();
		gotoActivity(LoginActivity.class);
	}

	@Override
	public void dataCallBack(Object tag, int statusCode, Object result) {
		try{
			switch((Integer)tag){
			case HttpTagUtil.GET_USER_INFO://获取
				if(result!=null){
					UserInfoCallbackEntity callbackEntity = (UserInfoCallbackEntity)result;
					UserInfoEntity infoEntity = callbackEntity.getData();
					if(infoEntity!=null){
						// Same merge as after login: the cached user is updated, saved and
						// repainted. A null infoEntity leaves the cached values on screen.
						UserEntity user = DBService.getUserInfo();
						if(user==null){
							user = new UserEntity();
						}
						user.setStudentName(infoEntity.getStudentName());
						user.setBranchSchoolName(StringUtil.formatString(infoEntity.getBranchSchoolName()));
						user.setEmail(StringUtil.formatString(infoEntity.getEmail()));
						user.setIdNumber(StringUtil.formatString(infoEntity.getIdNumber()));
						user.setMobile(StringUtil.formatString(infoEntity.getMobile()));
						user.setPortrait(StringUtil.formatString(infoEntity.getPortrait()));
						user.setPostName(StringUtil.formatString(infoEntity.getPostName()));
						user.setStudentNumber(StringUtil.formatString(infoEntity.getStudentNumber()));
						DBService.saveUsrInfo(user);
						setValue(user);
					}
				}
				break;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
