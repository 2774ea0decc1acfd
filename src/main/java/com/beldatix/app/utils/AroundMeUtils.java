/*
 * Picks the item whose closest stored coordinate lies nearest to a given position. Each item's
 * coordinate pairs are reduced to one minimum distance, and the item with the smallest positive
 * minimum wins.
 */
package com.beldatix.app.utils;

import com.beldatix.app.selector.loc.DataItem;
import com.beldatix.mobile.core.util.LogUtils;
import com.beldatix.mobile.core.util.StringUtils;
import com.beldatix.mobile.location.GeoUtils;

import java.util.List;

public abstract class AroundMeUtils {

	/**
	 * 计算当前位置到各坐标点的最小距离
	 * @param longitude 当前经度
	 * @param latitude 当前纬度
	 */
	private static double minDistance(double[][] coordinates, double longitude, double latitude){
		if(coordinates == null || coordinates.length == 0){
			return 0;
		}
		
		double mindistance = 0.0;
		for(double[] data : coordinates){
			//data:经度、纬度
			double distance = GeoUtils.getDistance(data[1], data[0], latitude, longitude);
			// Zero stands for "no value yet", so a pair at exactly zero distance is replaced by
			// the next pair.
			if(mindistance == 0 || distance < mindistance){
				mindistance = distance;
			}
		}
		
		return mindistance;
	}
	
	/**
	 * 查找离longitude和latitude所代表的经纬度最近的一个地点
	 */
	public static final DataItem findNearestItem(List<DataItem> sources, double longitude, double latitude){
		// A non-positive longitude or latitude yields null.
		if(longitude <= 0 || latitude <= 0){
			return null;
		}
		
		if(StringUtils.isEmptyCollection(sources)){
			return null;
		}
		
		double distance = 0;
		DataItem matchedItem = null;
		for(DataItem item : sources){
			double minDistance = minDistance(item.getCoordinates(), longitude, latitude);
			// Items without coordinates give 0 and are skipped. Only a strictly smaller distance
			// replaces the match, so with minima 5, 0, 3, 3 the first item at 3 wins.
			if(!(minDistance > 0)){
				continue;
			}
			if(distance == 0){
				distance = minDistance;
				matchedItem = item;
			}else{
				if(distance > minDistance){
					distance = minDistance;
					matchedItem = item;
					LogUtils.logDebug("........... 找到了一个比较小的距离：" + minDistance +", " + item.getName());
				}
			}
		}
		
		return matchedItem;
	}
}
