/*
 * Holds two leftover amounts and the Camera.Size they belong to, and orders such holders so
 * CameraSizeFilter can sort candidate sizes with Collections.sort, closest fit first.
 */
package com.telrara.tool;

import android.hardware.Camera;

public final class CameraFilterBean
  implements Comparable<CameraFilterBean>
{
  private int heigthTemp;
  private Camera.Size tempSize;
  private int widthTemp;

  /**
   * The no-argument constructor leaves both amounts at 0 and tempSize null until the setters are
   * called.
   */
  public CameraFilterBean()
  {
  }

  public CameraFilterBean(int widthTemp, int heigthTemp, Camera.Size tempSize)
  {
    this.widthTemp = widthTemp;
    this.heigthTemp = heigthTemp;
    this.tempSize = tempSize;
  }

  /**
   * Orders beans by their total leftover; when both leftovers are smaller or both larger that
   * agrees with each one alone. For example, (10,5) against (3,8) returns 15 - 11 = 4.
   */
  @Override
  public int compareTo(CameraFilterBean other)
  {
    int i = 0;
    if ((this.widthTemp < other.widthTemp) && (this.heigthTemp < other.heigthTemp))
      i = -1;
    else if ((this.widthTemp > other.widthTemp) && (this.heigthTemp > other.heigthTemp))
      i = 1;
    else
      i = (this.widthTemp + this.heigthTemp) - (other.widthTemp + other.heigthTemp);

    return i;
  }

  public int getHeigthTemp()
  {
    return this.heigthTemp;
  }

  public Camera.Size getTempSize()
  {
    return this.tempSize;
  }

  public int getWidthTemp()
  {
    return this.widthTemp;
  }

  public void setHeigthTemp(int heigthTemp)
  {
    this.heigthTemp = heigthTemp;
  }

  public void setTempSize(Camera.Size tempSize)
  {
    this.tempSize = tempSize;
  }

  public void setWidthTemp(int widthTemp)
  {
    this.widthTemp = widthTemp;
  }
}
