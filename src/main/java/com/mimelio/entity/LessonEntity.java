/*
 * Describes one course in a learning task and implements Parcelable so it can travel inside an
 * Android Intent or Bundle. writeToParcel and the Parcel constructor must handle the five fields
 * in the same order, and CREATOR is the hook the platform uses to rebuild instances.
 */
package com.mimelio.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class LessonEntity implements Parcelable{
	private String courseImgPath;//(课程图片)
	private int finishRate;//(完成率)
	private String learningTaskId;//(学习任务ID)
	private String courseId;//(课程ID)
	private String courseName;//(课程名称)
	
	

	public String getCourseImgPath() {
		return courseImgPath;
	}

	public void setCourseImgPath(String courseImgPath) {
		this.courseImgPath = courseImgPath;
	}

	public int getFinishRate() {
		return finishRate;
	}

	public void setFinishRate(int finishRate) {
		this.finishRate = finishRate;
	}

	public String getLearningTaskId() {
		return learningTaskId;
	}

	public void setLearningTaskId(String learningTaskId) {
		this.learningTaskId = learningTaskId;
	}

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	@Override
	public int describeContents() {
		// 0 means the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order courseImgPath, finishRate, learningTaskId, courseId, courseName must match the
		// reads below; swapping two strings would silently swap their values on the receiving
		// side.
		dest.writeString(this.courseImgPath);
		dest.writeInt(this.finishRate);
		dest.writeString(this.learningTaskId);
		dest.writeString(this.courseId);
		dest.writeString(this.courseName);
	}

	public LessonEntity() {
	}

	protected LessonEntity(Parcel in) {
		this.courseImgPath = in.readString();
		this.finishRate = in.readInt();
		this.learningTaskId = in.readString();
		this.courseId = in.readString();
		this.courseName = in.readString();
	}

	/**
	 * Parcelable needs this public static final field named CREATOR; newArray returns an array of
	 * nulls of the requested size.
	 */
	public static final Creator<LessonEntity> CREATOR = new Creator<LessonEntity>() {
		@Override
		public LessonEntity createFromParcel(Parcel source) {
			return new LessonEntity(source);
		}

		@Override
		public LessonEntity[] newArray(int size) {
			return new LessonEntity[size];
		}
	};
}
