/*
 * Wraps one list of BannerADEntity items, held by reference and null until setItems is called.
 */
package com.mimelio.entity;

import java.util.ArrayList;

public class BannerDataEntity {
	private ArrayList<BannerADEntity> items;

	public ArrayList<BannerADEntity> getItems() {
		return items;
	}

	public void setItems(ArrayList<BannerADEntity> items) {
		this.items = items;
	}
	
	


}
