/*
 * Mutable row model for a class-name list built on the device, so every field has a setter.
 * selected marks the chosen row, and completeness is kept as ready-to-show text rather than a
 * number.
 */
package com.mimelio.entity;

/**
 * 班级名称列表的一项（本地组装，不从服务器读取）。completeness如"75.5%"
 */
public class ClassNameEntity {
	private String className;// (班级名)
	private String completeness;// (完成率)
	private boolean selected;// (是否选中)

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getCompleteness() {
		return completeness;
	}

	public void setCompleteness(String completeness) {
		this.completeness = completeness;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
