/*
 * Lists remote feature flags, each naming a key looked up through an AB provider and keeping the
 * last answer. value(Class) asks the provider when nothing is cached or caching is off. It returns
 * the answer only if it has the requested type. booleanValue() turns Boolean, Integer and String
 * answers into an on/off switch.
 */
package com.sina.weibo.uploadkit.upload.ab;

public enum Feature {
  // Feature
  //┌────────────────────────────────────────────────────────────────────┬─────────────┬────────────────────────────────┐
  //│                                  FeatureName                       │ Value Types │          Description           │
  //├────────────────────────────────────────────────────────────────────┼─────────────┼────────────────────────────────┤
  //│ FEATURE_VIDEO_UPLOAD_TIMEOUT2_ENABLE                               │ boolean     │ upload接口卡住检测               │
  //├────────────────────────────────────────────────────────────────────┼─────────────┼────────────────────────────────┤
  //│ FEATURE_VIDEO_UPLOAD_TIMEOUT_ENABLE                                │ boolean     │ 添加网络超时                     │
  //├────────────────────────────────────────────────────────────────────┼─────────────┼────────────────────────────────┤
  //│ FEATURE_VIDEO_UPLOAD_RESORT_ENABLE                                 │ boolean     │ 上传分片重排，最后一个分片提前上传  │
  //└────────────────────────────────────────────────────────────────────┴─────────────┴────────────────────────────────┘
  FEATURE_VIDEO_UPLOAD_TIMEOUT2_ENABLE("video_upload_timeout2_enable", "upload接口卡住检测"),
  FEATURE_VIDEO_UPLOAD_TIMEOUT_ENABLE("video_upload_timeout_enable", "添加网络超时"),
  FEATURE_VIDEO_UPLOAD_RESORT_ENABLE("video_upload_resort_enable", "上传分片重排，最后一个分片提前上传"),
  ;

  private final String featureName;
  /**
   * A null answer is never kept, so every call asks the provider again until it returns something.
   */
  private Object value;
  private AB ab;
  public final String featureDesc;
  public final boolean cacheEnable;

  Feature(String featureName, String featureDesc) {
    // All three constants use this constructor, so each caches and reads from APP_AB.
    this(featureName, featureDesc, true);
  }

  Feature(String featureName, String featureDesc, boolean cacheEnable) {
    this(featureName, featureDesc, cacheEnable, AB.APP_AB);
  }

  Feature(String featureName, String featureDesc, boolean cacheEnable, AB ab) {
    this.featureName = featureName;
    this.featureDesc = featureDesc;
    this.cacheEnable = cacheEnable;
    this.ab = ab;
  }

  public <T> T value(Class<T> clazz) {
    // With caching on, the first non-null answer is reused for the life of the constant and later
    // provider changes are not seen.
    if (value == null || !cacheEnable) {
      value = ab.value(featureName);
    }
    // A value of another type yields null rather than a ClassCastException, e.g. a cached Boolean
    // asked for as String.
    if (clazz.isInstance(value)) {
      return clazz.cast(value);
    } else {
      return null;
    }
  }

  public boolean booleanValue() {
    Object featureValue = value(Object.class);
    // An Integer counts as on only when it is 1 (0 and 2 are off). A String goes through
    // Boolean.parseBoolean, so "TRUE" is on and "1" or "yes" is off. Any other type, or no answer,
    // is off.
    if (featureValue instanceof Boolean) {
      return (boolean) featureValue;
    } else if (featureValue instanceof Integer) {
      return (int) featureValue == 1;
    } else if (featureValue instanceof String) {
      return Boolean.parseBoolean(String.valueOf(featureValue));
    } else {
      return false;
    }
  }

  public boolean isEnable() {
    return booleanValue();
  }
}
