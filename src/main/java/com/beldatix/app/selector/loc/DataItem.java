/*
 * Value holder for one selectable entry: a display name and pinyin set at construction. An
 * optional id and coordinate array are attached through setters that return the item, so the calls
 * can be chained.
 */
package com.beldatix.app.selector.loc;

public class DataItem {
	private String name;
	private String pinyin;
	private String id;
	/**
	 * Stays null unless setCoordinates is called; the array is stored as given, not copied.
	 */
	private double[][] coordinates = null;

	public DataItem(String name, String pinyin) {
		this.name = name;
		this.pinyin = pinyin;
	}

	public double[][] getCoordinates() {
		return coordinates;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPinyin() {
		return pinyin;
	}

	public DataItem setCoordinates(double[][] coordinates) {
		this.coordinates = coordinates;
		return this;
	}

	public DataItem setId(String id) {
		this.id = id;
		return this;
	}

	@Override
	public String toString() {
		return "[name=" + name + ", pinyin=" + pinyin + "]";
	}
}
