/*
 * Constant holding the Android view resource ID for text_tip.
 */
package com.volcengine.onekit.core;

public final class R$id {
  public static final int text_tip = 2131231137;
  private R$id() {}
}
