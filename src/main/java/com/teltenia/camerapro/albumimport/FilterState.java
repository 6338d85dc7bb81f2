/*
 * Plain holder of one filter slot's state: the render filter, its strength (default 5), the effect
 * key, an index starting at -1, and lock, dirty and visibility flags.
 */
package com.teltenia.camerapro.albumimport;

import com.lemon.faceu.openglfilter.gpuimage.filter.BaseRenderFilter;

public class FilterState {

  /**
   * 当前的滤镜
   */
  protected BaseRenderFilter filter = null;
  /**
   * filter的强弱
   */
  protected int strength = 5;
  /**
   * 特效的key
   */
  protected String key = "";
  /**
   * 滤镜的索引
   */
  protected int index = -1;
  /**
   * 是否锁定
   */
  protected boolean locked = false;

  /**
   * 强弱是否被污染
   */
  protected boolean dirty = false;

  /**
   * 是否在界面上显示
   */
  protected boolean visible = true;
}
