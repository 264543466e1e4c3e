/*
 * Persists one downloaded or downloading course resource as a row of download_table through the
 * aframe database annotations, keeping the resource's description next to its local download
 * state. Each field carries a @Property column whose name equals the field name, and cacheUrl, the
 * local cache location, is the @Id column. The resource fields mirror ChapterEntity, while
 * createTime, downloadStatus, fileSize, downLoadSize, referenceId, imgFilePath and learningTaskId
 * hold what the download adds. The class declares no constructor, so only the implicit no-argument
 * one exists.
 */
package com.mimelio.entity;

import org.kymjs.aframe.database.annotate.Id;
import org.kymjs.aframe.database.annotate.Property;
import org.kymjs.aframe.database.annotate.Table;

@Table(name = "download_table")
public class DownLoadEntity {

	@Id(column = "cacheUrl")
	private String cacheUrl;// 本地的缓存地址
	/**
	 * Each column name is repeated as a string in its annotation, so renaming a field in Java
	 * leaves its column name unchanged unless the annotation string is edited too.
	 */
	@Property(column = "orientation")
	private int orientation;
	@Property(column = "toPPtUrl")
	private String toPPtUrl;
	@Property(column = "createTime")
	private String createTime;
	@Property(column = "taskId")
	private String taskId;// 课件的ID
	@Property(column = "canCache")
	private int canCache;// (是否可缓存)
	@Property(column = "allow")
	private String allow;// (是否允许)
	@Property(column = "status")
	private String status;// (状态)
	@Property(column = "name")
	private String name;// (资源名称)
	@Property(column = "androidUrl")
	private String androidUrl;// (安卓播放地址)
	@Property(column = "iosUrl")
	private String iosUrl;// (iOS播放地址)
	@Property(column = "courseWareName")
	private String courseWareName;
	@Property(column = "courseWareId")
	private String courseWareId;
	/**
	 * Boxed Integer, so a row can hold null here, whereas the primitive int and long columns read
	 * 0 when unset.
	 */
	@Property(column = "resType")
	private Integer resType;// (资源类型)
	@Property(column = "downloadStatus")
	private int downloadStatus;// 下载的状态
	/**
	 * fileSize and downLoadSize are longs, so values past Integer.MAX_VALUE fit without overflow;
	 * both read 0 until set.
	 */
	@Property(column = "fileSize")
	private long fileSize;
	@Property(column = "downLoadSize")
	private long downLoadSize;
	@Property(column = "referenceId")
	private long referenceId;
	@Property(column = "courseUrl")
	private String courseUrl;//(课件地址)
	@Property(column = "imgFilePath")
	private String imgFilePath;
	/**
	 * ChapterEntity has no such field, so it has to be filled from another source when a chapter
	 * is copied into this record.
	 */
	@Property(column = "learningTaskId")
	private String learningTaskId;

	public String getLearningTaskId() {
		return learningTaskId;
	}

	public void setLearningTaskId(String learningTaskId) {
		this.learningTaskId = learningTaskId;
	}


	public String getCacheUrl() {
		return cacheUrl;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setCacheUrl(String cacheUrl) {
		this.cacheUrl = cacheUrl;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public int getDownloadStatus() {
		return downloadStatus;
	}

	public void setDownloadStatus(int downloadStatus) {
		this.downloadStatus = downloadStatus;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public long getDownLoadSize() {
		return downLoadSize;
	}

	public void setDownLoadSize(long downLoadSize) {
		this.downLoadSize = downLoadSize;
	}

	public long getReferenceId() {
		return referenceId;
	}

	public void setReferenceId(long referenceId) {
		this.referenceId = referenceId;
	}

	public String getAllow() {
		return allow;
	}

	public void setAllow(String allow) {
		this.allow = allow;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAndroidUrl() {
		return androidUrl;
	}

	public void setAndroidUrl(String androidUrl) {
		this.androidUrl = androidUrl;
	}

	public String getIosUrl() {
		return iosUrl;
	}

	public void setIosUrl(String iosUrl) {
		this.iosUrl = iosUrl;
	}

	public String getCourseWareName() {
		return courseWareName;
	}

	public void setCourseWareName(String courseWareName) {
		this.courseWareName = courseWareName;
	}

	public String getCourseWareId() {
		return courseWareId;
	}

	public void setCourseWareId(String courseWareId) {
		this.courseWareId = courseWareId;
	}

	public Integer getResType() {
		return resType;
	}

	public void setResType(Integer resType) {
		this.resType = resType;
	}

	public String getCourseUrl() {
		return courseUrl;
	}

	public void setCourseUrl(String courseUrl) {
		this.courseUrl = courseUrl;
	}

	public int getOrientation() {
		return orientation;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	public String getToPPtUrl() {
		return toPPtUrl;
	}

	public void setToPPtUrl(String toPPtUrl) {
		this.toPPtUrl = toPPtUrl;
	}

	public int getCanCache() {
		return canCache;
	}

	public void setCanCache(int canCache) {
		this.canCache = canCache;
	}

	public String getImgFilePath() {
		return imgFilePath;
	}

	public void setImgFilePath(String imgFilePath) {
		this.imgFilePath = imgFilePath;
	}

}
