/*
 * Community submenu item. It is Serializable with a fixed serialVersionUID, so the chosen item can
 * travel whole in an Intent extra.
 */
package com.mimelio.entity;

import java.io.Serializable;

/**
 * 社区的二级菜单；选中后整个对象作为Serializable传回
 */
public class SecondMenuEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String menuItemId;// (菜单ID)
	private String itemName;// (菜单名)

	public String getMenuItemId() {
		return menuItemId;
	}

	public String getItemName() {
		return itemName;
	}
}
