/*
 * Picks a camera size for a target area. getMostMatchSize keeps each supported size that fits
 * within the given height and width, and separately those whose aspect ratio also equals the
 * target's. It sorts both lists by leftover through CameraFilterBean and returns the closest fit,
 * or with isLast the entry with the most leftover. getFontCameraSize instead reorders the given
 * list so larger sizes move forward and returns its head.
 */
package com.telrara.tool;

import android.hardware.Camera;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CameraSizeFilter
{

  /**
   * Sorts the sizes with larger ones first and returns the first entry.
   *
   * @param sizes supported camera sizes
   * @return the first size after sorting
   */
  public static Camera.Size getFontCameraSize(List<Camera.Size> sizes)
  {
    sortSize(sizes);
    return sizes.get(0);
  }

  public static Camera.Size getMostMatchSize(List<Camera.Size> sizes, int height, int width, boolean isLast)
  {
    List<CameraFilterBean> beanInfos = new ArrayList<CameraFilterBean>();
    List<CameraFilterBean> proxyInfos = new ArrayList<CameraFilterBean>();
    // Example: width 1280 and height 720 give 1.777…; a supported 1280x720 has hs = ws = 0 and the
    // same ratio, so it enters both lists with zero leftover and is returned when isLast is false.
    double screenRatio = (double) width / height;
    Log.i("getMostMatchSize", "screenRatio = " + screenRatio);
    for (Camera.Size size : sizes)
    {
      int hs = (height - size.height);
      int ws = (width - size.width);
      
      double supportRatio = (double) size.width / size.height;

      Log.i("getMostMatchSize", "supportRatio = " + supportRatio);

      // flip the screen ratio when its orientation differs from the supported size
      if ((supportRatio - 1.0D) * (screenRatio - 1.0D) < 0.0D)
      {
        // The flipped value stays in screenRatio for every later size in the loop as well, not
        // only the current one.
        screenRatio = 1 / screenRatio;
      }

      if ((hs >= 0) && (ws >= 0))
      {
        proxyInfos.add(new CameraFilterBean(hs,ws,size));
      }
      // The ratio test is exact double equality, so a size joins beanInfos only when its
      // width/height gives the identical double.
      if ((hs >= 0) && (ws >= 0) && (supportRatio == screenRatio))
      {
        beanInfos.add(new CameraFilterBean(hs,ws,size));
      }
    }
    for (CameraFilterBean cameraFilterBeans : beanInfos) {
      Log.i("beanInfos", "width = "+cameraFilterBeans.getWidthTemp()+", height = "+cameraFilterBeans.getHeigthTemp());
    }
    for (CameraFilterBean cameraFilterBeans : proxyInfos) {
      Log.i("proxyInfos", "width = "+cameraFilterBeans.getWidthTemp()+", height = "+cameraFilterBeans.getHeigthTemp());
    }
    sortBeans(beanInfos);
    sortBeans(proxyInfos);

    // prefer sizes with the screen ratio, then any size that fits, then the raw list
    Camera.Size tempSize;
    // Index 0 of a sorted list is the smallest leftover and the last index the largest; if sizes
    // itself is empty, the final fallback throws IndexOutOfBoundsException.
    if (isLast)
    {
      if (beanInfos.size() > 0)
        tempSize = beanInfos.get(beanInfos.size() - 1).getTempSize();
      else if (proxyInfos.size() > 0)
        tempSize = proxyInfos.get(proxyInfos.size() - 1).getTempSize();
      else
        tempSize = sizes.get(sizes.size() - 1);
    }
    else
    {
      if (beanInfos.size() > 0)
        tempSize = beanInfos.get(0).getTempSize();
      else if (proxyInfos.size() > 0)
        tempSize = proxyInfos.get(0).getTempSize();
      else
        tempSize = sizes.get(0);
    }
    return tempSize;
  }

  private static void sortBeans(List<CameraFilterBean> beans)
  {
    if (beans != null)
      Collections.sort(beans);
  }

  private static void sortSize(List<Camera.Size> sizes)
  {
    if (sizes != null)
      for (int i = 0; i < sizes.size(); i++)
        for (int j = i + 1; j < sizes.size(); j++)
        {
          Camera.Size first = sizes.get(i);
          Camera.Size second = sizes.get(j);

          // Only pairs where one size is strictly larger in both dimensions are swapped; a size
          // that is wider but shorter keeps its place, so the result is a partial ordering rather
          // than a full sort.
          if ((first.width < second.width) && (first.height < second.height))
          {
            sizes.set(i, second);
            sizes.set(j, first);
          }
        }
  }
}
