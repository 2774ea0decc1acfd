/*
 * Plain holder for a list item's id, title, icon and its selected, highlighted and enabled flags,
 * with no logic beyond getters and setters.
 */
package com.belvaza.ui.widget;

import android.graphics.Bitmap;

public class IconTextItem {
	
	/**
	 * -1 is the value kept when no id is given.
	 */
	private int id=-1;
	private String title;
	private Bitmap icon;
	private boolean selected;
	private boolean highlighted;
	/**
	 * Defaults to false, so an item stays disabled until setEnabled(true) is called.
	 */
	private boolean enabled;
	
	public IconTextItem(){
		this(-1,null);
	}

	public IconTextItem(int id) {
		this(id,null);
	}
	
	public IconTextItem(int id,String title) {
		this.title=title;
		this.id=id;
	}
	
	/**
	 * The flag is stored as highlighted, and selected stays false.
	 */
	public IconTextItem(int id, String title, boolean selected) {
		this.title=title;
		this.id=id;
		this.highlighted=selected;
	}
	
	public int getId() {
		return id;
	}
	
	public Bitmap getIcon() {
		return icon;
	}
	
	public String getTitle() {
		return title;
	}
	
	public boolean isSelected() {
		return selected;
	}
	
	public boolean isHighlighted() {
		return highlighted;
	}
	
	public boolean isEnabled() {
		return enabled;
	}
	
	public void setId(int id) {
		this.id=id;
	}
	
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	
	public void setHighlighted(boolean highlight) {
		this.highlighted = highlight;
	}
	
	public void setEnabled(boolean enabled) {
		this.enabled=enabled;
	}
	
	public void setIcon(Bitmap icon) {
		this.icon = icon;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
}
