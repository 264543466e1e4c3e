/*
 * Mutable holder for one playable resource of a chapter, with string ids and URLs plus a few
 * numeric flags, read and written only through plain getters and setters. Its field names and
 * types match those of DownLoadEntity, so converting between the two means copying each field by
 * hand; showStatus exists only here.
 */
package com.mimelio.entity;

public class ChapterEntity{
	private String allow;//(是否允许)
    private String status;//(状态)
    private String name;//(资源名称)
    private String androidUrl;//(安卓播放地址)
    private String iosUrl;//(iOS播放地址)
    private String courseWareName;
    private String courseWareId;
    /**
     * Boxed Integer, so it stays null when never set, and unboxing it into an int then throws
     * NullPointerException.
     */
    private Integer resType;//(资源类型)
    private String courseUrl;//(课件地址)
    /**
     * Primitive, so an unset value reads as 0 rather than null; the same holds for orientation and
     * showStatus.
     */
    private int canCache;//(是否可缓存)
    private String taskId;
    private int orientation;
    private String toPPtUrl;
    /**
     * Shares its name with DownLoadEntity's cacheUrl, which is the id column of that table.
     */
    private String cacheUrl;
    private int showStatus;
    
    
	public String getToPPtUrl() {
		return toPPtUrl;
	}
	public void setToPPtUrl(String toPPtUrl) {
		this.toPPtUrl = toPPtUrl;
	}
	public int getOrientation() {
		return orientation;
	}
	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}
	public String getTaskId() {
		return taskId;
	}
	public void setTaskId(String taskId) {
		this.taskId = taskId;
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
	public int getCanCache() {
		return canCache;
	}
	public void setCanCache(int canCache) {
		this.canCache = canCache;
	}
	public String getCacheUrl() {
		return cacheUrl;
	}
	public void setCacheUrl(String cacheUrl) {
		this.cacheUrl = cacheUrl;
	}
	public int getShowStatus() {
		return showStatus;
	}
	public void setShowStatus(int showStatus) {
		this.showStatus = showStatus;
	}

	
}
