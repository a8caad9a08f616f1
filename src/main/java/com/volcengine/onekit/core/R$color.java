/*
 * Constants holding Android color resource IDs for the onekit core module.
 */
package com.volcengine.onekit.core;

public final class R$color {
  public static final int background_light_dark = 2131034143;
  public static final int black = 2131034148;
  public static final int colorAccent = 2131034167;
  public static final int colorControlActivated = 2131034168;
  public static final int colorPrimaryDark = 2131034170;
  public static final int colorSplashBackground = 2131034171;
  public static final int colorToolbarText = 2131034172;
  public static final int colorTransparent = 2131034173;
  public static final int defaultDivisionLine = 2131034203;
  public static final int defaultHintText = 2131034204;
  public static final int defaultLinkText = 2131034205;
  public static final int defaultMainText = 2131034206;
  public static final int switch_blue = 2131034361;
  public static final int w1 = 2131034375;
  public static final int w2 = 2131034376;
  public static final int w3 = 2131034377;
  public static final int w4 = 2131034378;
  public static final int w5 = 2131034379;
  public static final int white = 2131034380;
  /**
   * The private constructor stops the class from being created; it only holds constants.
   */
  private R$color() {}
}
