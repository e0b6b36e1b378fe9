/*
 * Shared constants: the external-storage cache path, preference file and key names, frame duration
 * and photo-count choices, a timer delay and a debug switch.
 */
package com.telrara.tool;

import android.os.Environment;

public final class Const
{
  /**
   * Built once when the class loads, from the external storage root at that moment.
   */
  public static final String CACHE_FOLDER = Environment.getExternalStorageDirectory()
			+ "/telrara/onekeywallpapers/cache";
  public static final int MAX_CACHE_SIZE = 60;
  /***偏好存储的名称*/
  public final static String PREF_SETTING_NAME="settings";
  /**偏好设置(是否第一次运行程序)的索引*/
  public final static String IS_FIRST_USE="isFirst";
  public final static String PHOTOWALL_SERVICE_START="isStart";
  public final static String PHOTOWALL_SERVICE_START_COUNT="startCount";
  public final static String PHOTO_FRAME_ID = "photoFrameId";
  
  public static final String PHOTO_NUMS_TYPE = "photoNumsType";
  public final static String FRAME_DURATION_POSITION="FrameDurationPosition";
  public final static String FRAME_DURATION="FrameDuration";
  public final static String FRAME_NAME="FrameName";
  public final static String INTEGER_FRAME_DURATION="IntegerFrameDuration";
  public final static String PICTURE_NUMBER="PicktureNumber";
  
  public final static int FRAME_MAX_DURATION=3000;//框架可设置最大时间
  public final static int PICTURE_NUMBER_ONE=3;//定义一种lomo照片个数
  public final static int PICTURE_NUMBER_TWO=5;//定义一种lomo照片个数
  public final static int PICTURE_NUMBER_THREE=7;//定义一种lomo照片个数
  public final static int PICTURE_NUMBER_FOUR=9;//定义一种lomo照片个数

  /**
   * The default photo count is the first of the four choices, 3.
   */
  public static final int PHOTO_NUMS = PICTURE_NUMBER_ONE;

  public final static long TIMER_DELAY=3000;
  
	public static final boolean DEBUG = true;
}
