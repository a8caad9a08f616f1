/*
 * Constants holding the Android dimension resource IDs for the minimum large-pad height and width.
 */
package com.volcengine.onekit.core;

public final class R$dimen {
  public static final int mohist_utility_large_pad_min_height = 2131099825;
  public static final int mohist_utility_large_pad_min_width = 2131099826;
  private R$dimen() {}
}
