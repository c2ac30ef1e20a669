package com.melrito.app.amap;

import android.graphics.drawable.Drawable;

/**
 * Supplies the icon drawn for a cluster, chosen by how many items it holds.
 */
public interface ClusterRender {

  /**
   * 获取聚合元素中单个元素图标
   * @param clusterNum 聚合元素数
   * @return 聚合元素中单个元素图标drawable
   */
  Drawable getDrawAble(final int clusterNum);
}
