/*
 * Constants holding Android string resource IDs for the app name and relative-time labels.
 */
package com.volcengine.onekit.core;

public final class R$string {
  public static final int app_name = 2131689589;
  public static final int hours_ago = 2131689665;
  public static final int just_now = 2131689668;
  public static final int minutes_ago = 2131689672;
  private R$string() {}
}
