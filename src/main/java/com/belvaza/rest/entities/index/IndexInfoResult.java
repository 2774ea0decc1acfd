/*
 * Bundles one index payload: banners, recommendation positions, school info, sub apps, talent
 * entries and an id, each behind plain accessors.
 */
package com.belvaza.rest.entities.index;

import java.io.Serializable;
import java.util.List;

public class IndexInfoResult implements Serializable {
	private static final long serialVersionUID = 2451089693763218044L;

	/**
	 * List fields stay null when the reply leaves them out, so callers should check for null
	 * before iterating.
	 */
	private List<BannerInfo> bannerInfo;
	/**
	 * A primitive long, so a missing id reads 0.
	 */
	private long id;
	private List<RecommendPosiInfo> recommendPosiInfo;
	private SchoolInfo schoolInfo;
	private List<SubApp> subApps;
	private List<TalentInfo> talentInfo;
	
	public List<BannerInfo> getBannerInfo() {
		return bannerInfo;
	}
	public long getId() {
		return id;
	}
	public List<RecommendPosiInfo> getRecommendPosiInfo() {
		return recommendPosiInfo;
	}
	public SchoolInfo getSchoolInfo() {
		return schoolInfo;
	}
	public List<SubApp> getSubApps() {
		return subApps;
	}
	public List<TalentInfo> getTalentInfo() {
		return talentInfo;
	}
	public void setBannerInfo(List<BannerInfo> bannerInfo) {
		this.bannerInfo = bannerInfo;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setRecommendPosiInfo(List<RecommendPosiInfo> recommendPosiInfo) {
		this.recommendPosiInfo = recommendPosiInfo;
	}
	public void setSchoolInfo(SchoolInfo schoolInfo) {
		this.schoolInfo = schoolInfo;
	}
	public void setSubApps(List<SubApp> subApps) {
		this.subApps = subApps;
	}
	public void setTalentInfo(List<TalentInfo> talentInfo) {
		this.talentInfo = talentInfo;
	}

}
