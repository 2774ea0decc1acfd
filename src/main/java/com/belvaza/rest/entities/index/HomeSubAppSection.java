/*
 * Adapts SubApp for sectioned list adapters: one constructor makes a titled header row, the other
 * an item row.
 */
package com.belvaza.rest.entities.index;

import com.chad.library.adapter.base.entity.SectionEntity;

public class HomeSubAppSection extends SectionEntity<SubApp> {

	public HomeSubAppSection(boolean isHeader, String header) {
		super(isHeader, header);
	}

	public HomeSubAppSection(SubApp app) {
		super(app);
	}

}
