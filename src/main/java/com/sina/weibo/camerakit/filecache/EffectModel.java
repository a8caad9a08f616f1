/*
 * Gson-mapped form of the remote resource list, plus static helpers that pick the item for an
 * AssetType and check that its file is present in the model directory. getEffectModelType selects
 * the item, and checkEffectModelFile uses it to accept a local file only when its MD5 equals the
 * one EffectDownloadTask stored after downloading.
 */
package com.sina.weibo.camerakit.filecache;

import android.content.Context;
import android.text.TextUtils;

import com.sina.weibo.camerakit.util.FileUtil;

import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.util.List;

public class EffectModel {

  @SerializedName("source_list")
  private List<Item> sourceList;

  /**
   * Returns "" unless the item resolves, the file exists in the model directory and its computed
   * MD5 equals the value stored under the item name. A file with no stored value is therefore
   * never accepted, even if it is complete.
   */
  public static String checkEffectModelFile(Context context, EffectModel model, AssetType type) {
    EffectModel.Item item = EffectModel.getEffectModelType(model,type);
    if(item!=null){
      String path = AndroidFileCache.getStModelDir(context) + "/" + item.getName();
      File targetFile = new File(path);
      if (targetFile.exists()) {
        if(!TextUtils.isEmpty(item.getName())) {
          String modelInfo = context.getSharedPreferences(EffectConstants.SP_CAMERA_EFFECT_NAME, Context.MODE_PRIVATE).getString(item.getName(), "");
          if (!TextUtils.isEmpty(modelInfo) && modelInfo.equals(FileUtil.getMD5(new File(path)))) {
            return path;
          }
        }
      }
    }
    return "";
  }

  /**
   * Returns the first item that passes the version and name checks and matches the type. Only
   * PIC_106 (name prefix M_SenseME_Face_Picture) and ATTRIBUTE (prefix M_SenseME_Attribute) can
   * match. Every other type yields null.
   */
  public static EffectModel.Item getEffectModelType(EffectModel model, AssetType type){

    if(model!=null && !model.getSourceList().isEmpty()){
      for(int i=0;i<model.getSourceList().size();i++){
        EffectModel.Item item = model.getSourceList().get(i);
        // The version check is a case-insensitive string comparison that passes only when the
        // current version is strictly greater. For example, "C40" against min "C39" gives a
        // positive result and passes, while min "C40" gives 0 and is skipped. An empty min version
        // always passes.
        if((TextUtils.isEmpty(item.getMinVersion()) || EffectConstants.CURRENT_VERSION.compareToIgnoreCase(item.getMinVersion()) > 0) && !TextUtils.isEmpty(item.getName())){
          if (item.getName().startsWith("M_SenseME_Face_Picture") && type == AssetType.PIC_106) {
            return item;
          }
          if(item.getName().startsWith("M_SenseME_Attribute") && type == AssetType.ATTRIBUTE){
            return item;
          }
        }
      }
    }
    return null;
  }

  public List<Item> getSourceList() {
    return sourceList;
  }

  /**
   * One list entry. name is both the file name in the model directory and the SharedPreferences
   * key for its MD5.
   */
  public static class Item {

    @SerializedName("file_url")
    private String fileUrl;

    @SerializedName("min_version")
    private String minVersion;

    @SerializedName("name")
    private String name;

    @SerializedName("file_md5")
    private String fileMd5;

    public String getFileMd5() {
      return fileMd5;
    }

    public String getFileUrl() {
      return fileUrl;
    }

    public String getMinVersion() {
      return minVersion;
    }

    public String getName() {
      return name;
    }

    public void setFileMd5(String fileMd5) {
      this.fileMd5 = fileMd5;
    }

    public void setFileUrl(String fileUrl) {
      this.fileUrl = fileUrl;
    }

    public void setMinVersion(String minVersion) {
      this.minVersion = minVersion;
    }

    public void setName(String name) {
      this.name = name;
    }

  }

}
