/*
 * Holds a list of PPT entries with a separate count, which is stored on its own and not derived
 * from the list size.
 */
package com.mimelio.entity;

import java.util.ArrayList;

public class PPTEntity {
	private ArrayList<PPT> ppts;
	private int count;

	public ArrayList<PPT> getPpts() {
		return ppts;
	}

	public void setPpts(ArrayList<PPT> ppts) {
		this.ppts = ppts;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
