/*
 * Pairs one ppt_filename string with an int video_position, which reads 0 until set; the
 * underscore names carry into the accessor names.
 */
package com.mimelio.entity;

public class PPT {
	private String ppt_filename;
	private int video_position;

	public String getPpt_filename() {
		return ppt_filename;
	}

	public void setPpt_filename(String ppt_filename) {
		this.ppt_filename = ppt_filename;
	}

	public int getVideo_position() {
		return video_position;
	}

	public void setVideo_position(int video_position) {
		this.video_position = video_position;
	}

}
