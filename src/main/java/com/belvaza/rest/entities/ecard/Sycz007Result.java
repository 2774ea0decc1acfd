/*
 * Wraps the list of MyCardInfo entries that Sycz007Response parses from JSON, behind one getter
 * and setter pair.
 */
package com.belvaza.rest.entities.ecard;

import java.io.Serializable;
import java.util.ArrayList;

public class Sycz007Result implements Serializable {

	private static final long serialVersionUID = -3637522003905601746L;

	private ArrayList<MyCardInfo> data;
	
	public ArrayList<MyCardInfo> getData() {
		return data;
	}

	
	public void setData(ArrayList<MyCardInfo> data) {
		this.data = data;
	}




}
