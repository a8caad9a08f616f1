/*
 * Supplies feature-flag values by name: DEFAULT always answers null, while APP_AB forwards to the
 * provider from Uploadkit.ab() and answers null when none is set.
 */
package com.sina.weibo.uploadkit.upload.ab;

import com.sina.weibo.uploadkit.Uploadkit;

public interface AB {
  AB DEFAULT = new AB() {
    @Override public Object value(String feature) { return null; }
  };

  AB APP_AB = new AB() {
    @Override public Object value(String feature) {
      AB ab = Uploadkit.ab();
      return ab == null ? null : ab.value(feature);
    }
  };

  Object value(String feature);
}
