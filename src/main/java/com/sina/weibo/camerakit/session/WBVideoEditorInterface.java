/*
 * Declares the editing session: adding or setting effects, a listener, BGM and video volumes,
 * start with a builder, and stop; the nested listener gets the first-frame signal and log maps.
 */
package com.sina.weibo.camerakit.session;

import com.sina.weibo.camerakit.effectfilter.WBEffect;
import com.sina.weibo.camerakit.timeline.WBEditBuilder;

import java.util.HashMap;
import java.util.List;

/**
 * 视频编辑
 */

public interface WBVideoEditorInterface {


  /**
   * 添加滤镜
   */
  public void addEffect(WBEffect effect);

  /**
   *
   * 给视频添加已设定好的滤镜
   */
  public void setEffects(List<WBEffect> effects);

  /**
   * 设置VideoEditor的Log监听
   */
  public void setListener(WBVideoEditorListener listener);

  /**
   * 设置BGM音量（0~1）
   */
  public void setMusicVolume(float leftVolume, float rightVolume);

  /**
   *
   * 设置非BGM音量（0~1）
   */
  public void setVideoVolume(float leftVolume, float rightVolume);

  /**
   *
   * 带WBEditBuilder启动视频编辑
   */
  public void start(WBEditBuilder builder, int width) throws InterruptedException;

  /**
   *
   * 停止播放，释放播放器并销毁render
   */
  public void stop();

  /**
   *
   * 停止播放，释放播放器并销毁render
   * @param isPause true 时在销毁render前清理surface
   */
  public void stop(boolean isPause);

  /**
   * WBVideoEditor posts onFinishFirstFrame to the main looper once per rebuilt renderer and calls
   * onHandleLog with the getLog map when pausing.
   */
  public interface WBVideoEditorListener {
    /**
     *
     *  第一帧渲染完成
     */
    void onFinishFirstFrame();

    /**
     *
     * 标志log上报动作
     */
    void onHandleLog(HashMap<String, Object> map);
  }

}
