package com.chad.library.adapter.base.entity;

/**
 * Stand-in for the BaseRecyclerViewAdapterHelper (BRVAH) section entity, which no registry
 * here serves: a row is either a header with a title or an item wrapping t.
 */
public abstract class SectionEntity<T> {
	public boolean isHeader;
	public T t;
	public String header;

	public SectionEntity(boolean isHeader, String header) {
		this.isHeader = isHeader;
		this.header = header;
		this.t = null;
	}

	public SectionEntity(T t) {
		this.isHeader = false;
		this.header = null;
		this.t = t;
	}
}
