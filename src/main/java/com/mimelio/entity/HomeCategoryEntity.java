/*
 * Home menu entry built only through its constructor, with no setters, so its values are fixed
 * once created. Nothing here checks that iconName matches an existing drawable.
 */
package com.mimelio.entity;

/**
 * 首页的功能入口。iconName是drawable的名字（icon_1..icon_6）
 */
public class HomeCategoryEntity {
	private int id;
	private String name;// (名称)
	private String iconName;// (图标名)
	private String description;// (简介)

	public HomeCategoryEntity(int id, String name, String iconName, String description) {
		this.id = id;
		this.name = name;
		this.iconName = iconName;
		this.description = description;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIconName() {
		return iconName;
	}

	public String getDescription() {
		return description;
	}
}
