/*
 * Callback reporting a progress value against its maximum.
 */
package com.briletix.fridge.ty.common.numberprogressbar;

public interface OnProgressBarListener {
  public void onProgressChange(int current, int max);
}
