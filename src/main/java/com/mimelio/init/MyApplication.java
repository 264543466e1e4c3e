/*
 * Application singleton that sets up shared services once at startup. onCreate stores the
 * instance, opens the KJDB database, records the screen size and configures the image loader, in
 * that order. The static getters return null until onCreate has run. The activity list is filled
 * by the base activities through addActivity and removeActivity, and exit finishes everything
 * still open.
 */
package com.mimelio.init;

import android.app.Activity;
import android.app.Application;
import android.graphics.Point;
import android.util.DisplayMetrics;

import com.mimelio.utils.KVO;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.aframe.database.KJDB;

/**
 * 应用入口：数据库、图片加载器、屏幕尺寸、全局事件（KVO），并记录所有打开的界面以便一次退出。
 */
public class MyApplication extends Application {

	private static final String DB_NAME = "avd.db";

	/**
	 * Set in onCreate; getInstance returns null before that.
	 */
	private static MyApplication instance;
	/**
	 * Shared database handle, opened once on the file named by DB_NAME.
	 */
	private static KJDB db;

	/** 屏幕宽高（像素），onCreate 时填入 */
	public static Point screenSize = new Point();

	private final KVO kvo = new KVO();
	/**
	 * Kept in opening order; the contains check in addActivity keeps duplicates out.
	 */
	private final List<Activity> activities = new ArrayList<Activity>();

	public static MyApplication getInstance() {
		return instance;
	}

	public static KJDB getDB() {
		return db;
	}

	public KVO getKvo() {
		return kvo;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Application.onCreate runs before any activity is created, so the bases can rely on
		// getInstance here.
		instance = this;
		db = KJDB.create(this, DB_NAME);
		initScreenSize();
		initImageLoader();
	}

	private void initScreenSize() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Read once at startup; nothing in this class refreshes it on rotation, so it reflects the
		// orientation at launch.
		screenSize = new Point(dm.widthPixels, dm.heightPixels);
	}

	private void initImageLoader() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).build();
		// Worked values: the disk cache is 50 * 1024 * 1024 = 52,428,800 bytes, with file names
		// built from an MD5 of the URI. Thread priority is 5 - 2 = 3. LIFO loads the newest
		// request first, and only one size of each image is kept in memory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.defaultDisplayImageOptions(options)
				.build();
		ImageLoader.getInstance().init(config);
	}

	/** 界面创建时登记 */
	public void addActivity(Activity activity) {
		if (activity != null && !activities.contains(activity)) {
			activities.add(activity);
		}
	}

	/** 界面销毁时注销 */
	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/** 关闭所有打开的界面 */
	public void exit() {
		// Works on a copy and clears the list first, so removeActivity calls that come later from
		// onDestroy find nothing and the loop never sees the list change.
		List<Activity> open = new ArrayList<Activity>(activities);
		activities.clear();
		for (Activity activity : open) {
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
