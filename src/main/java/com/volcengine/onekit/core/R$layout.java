/*
 * Constant holding the Android layout resource ID for activity_simulate.
 */
package com.volcengine.onekit.core;

public final class R$layout {
  public static final int activity_simulate = 2131427359;
  private R$layout() {}
}
