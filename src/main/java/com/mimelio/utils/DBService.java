/*
 * Stores the signed-in user and download records in the shared KJDB instance taken from
 * MyApplication. Login state depends only on whether a user row is stored: saveUsrInfo clears old
 * rows before saving, getUserInfo reads the last row, and logout deletes them all. Download
 * records are keyed by their cacheUrl text, and each lookup builds the same quoted where clause
 * from it.
 */
package com.mimelio.utils;

import com.mimelio.entity.DownLoadEntity;
import com.mimelio.entity.UserEntity;
import com.mimelio.init.MyApplication;

import java.util.List;

import org.kymjs.aframe.database.KJDB;

public class DBService {

	public static KJDB getDB() {
		return MyApplication.getDB();
	}

	/**
	 * 保存用户登录信息（先清除旧的用户记录）
	 * 
	 * @param user
	 *            要保存的用户，为null时不做处理
	 */
	public static void saveUsrInfo(UserEntity user) {
		if (user != null) {
			// Every existing user row is deleted first, so the table normally holds only the new
			// user, which getUserInfo and isLogin read.
			List<UserEntity> uList = getDB().findAll(UserEntity.class);
			if (uList != null && uList.size() > 0) {
				for (int i = 0; i < uList.size(); i++) {
					getDB().delete(uList.get(i));
				}
			}
			getDB().save(user);
		}
	}

	/**
	 * 获取登录用户信息
	 * 
	 * @return 最后保存的用户，没有则返回null
	 */
	public static UserEntity getUserInfo() {
		List<UserEntity> uList = getDB().findAll(UserEntity.class);
		if (uList != null && uList.size() > 0) {
			// Takes the final element, so if several rows exist, the last one returned by findAll
			// wins.
			return uList.get(uList.size() - 1);
		}
		return null;
	}

	/**
	 * 判断当前用户是否已登录返回true 未登录返回false
	 * 
	 * @return boolean
	 */
	public static boolean isLogin() {
		List<UserEntity> uList = getDB().findAll(UserEntity.class);
		if (uList != null && uList.size() > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 退出登录--清除用户数据库表单
	 */
	public static void logout() {
		List<UserEntity> uList = getDB().findAll(UserEntity.class);
		if (uList != null && uList.size() > 0) {
			for (int i = 0; i < uList.size(); i++) {
				getDB().delete(uList.get(i));
			}
		}
	}
	/**
	 * 获取当前用户uid
	 * @return 当前学员id，未登录返回空字符串
	 */
	public static String getUid() {
		UserEntity entity = getUserInfo();
		// An empty string, not null, signals that no user is stored.
		return entity != null ? entity.getCurrentStudentId() : "";
	}

	/**
	 * 当前用户的showBiw标志 true-非0 false-为0或未登录
	 * @return
	 */
	public static boolean isShowBiw() {
		UserEntity entity = getUserInfo();
		return entity != null && entity.getShowBiw() != 0;
	}

	/**
	 * 保存下载信息实体到本地（替换相同cacheUrl的旧记录）
	 * @param downloadEntity
	 */
	public static void saveDownloadEntity(DownLoadEntity downloadEntity) {
		if (downloadEntity!=null) {

			// Single quotes in the URL are doubled so the value stays inside the quoted SQL
			// literal, e.g. it's becomes it''s. String.valueOf turns a null URL into the text
			// null. Earlier rows for the URL are deleted so that one record per URL remains.
			List<DownLoadEntity> uList = getDB().findAllByWhere(DownLoadEntity.class, "cacheUrl = '" +String.valueOf(downloadEntity.getCacheUrl()).replace("'", "''")+"'");
			if (uList != null && !uList.isEmpty()) {
				for (int i = 0; i < uList.size(); i++) {
					getDB().delete(uList.get(i));
				}
			}

			getDB().save(downloadEntity);
		}
	}

	/**
	 * 根据cacheUrl获取下载信息实体
	 *
	 * @return 最后保存的下载信息实体，没有则返回null
	 */
	public static DownLoadEntity getSingleDownloadInfo(String cacheUrl) {
		List<DownLoadEntity> uList = getDB().findAllByWhere(DownLoadEntity.class, "cacheUrl = '" +String.valueOf(cacheUrl).replace("'", "''")+"'");

		if (uList != null && !uList.isEmpty()) {
			return uList.get(uList.size() -1);
		}
		return null;
	}

	/**
	 * 根据url地址获取referenceId
	 *
	 * @return referenceId，没有则返回-1
	 */
	public static long getRefenceIdByCacheUrl(String cacheUrl) {
		List<DownLoadEntity> uList = getDB().findAllByWhere(DownLoadEntity.class, "cacheUrl = '" +String.valueOf(cacheUrl).replace("'", "''")+"'");

		if (uList != null && !uList.isEmpty()) {
			// Returns the referenceId of the last matching row; -1 means no row matched.
			return uList.get(uList.size() -1).getReferenceId();
		}
		return -1;
	}

	public static void deleteByUrl(String cacheUrl) {

		List<DownLoadEntity> uList = getDB().findAllByWhere(DownLoadEntity.class, "cacheUrl = '" +String.valueOf(cacheUrl).replace("'", "''")+"'");
		if (uList != null && !uList.isEmpty()) {
			for (int i = 0; i < uList.size(); i++) {
				getDB().delete(uList.get(i));

			}
		}
	}
	/**
	 * 获取全部下载信息实体（不在区分状态等）
	 * @return 全部下载信息，没有则返回null
	 */
	public static List<DownLoadEntity> getAllDownloadInfo() {
		List<DownLoadEntity> uList = getDB().findAll(DownLoadEntity.class);
		if (uList != null && !uList.isEmpty()) {
			return uList;
		}
		// An empty table gives null, not an empty list, so callers must check for null before
		// iterating.
		return null;
	}
}
