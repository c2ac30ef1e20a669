package com.melrito.app.amap;

import com.amap.api.maps.model.Marker;

import java.util.List;

/**
 * 集群点击事件
 */

public interface ClusterClickListener {

  /**
   * 当某个聚合点被点击时回调
   *
   * @param marker      点击的聚合点
   * @param clusterItem 将被聚合的点对象
   */
  void onClick(Marker marker, List<ClusterItem> clusterItem);

}
