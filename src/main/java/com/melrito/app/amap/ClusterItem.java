/*
 * Contract for map objects that can be clustered by their position.
 */
package com.melrito.app.amap;

import com.amap.api.maps.model.LatLng;

/**
 * 聚合元素位置点
 */

public interface ClusterItem {
  public LatLng getPosition();
}
