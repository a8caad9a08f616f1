/*
 * Surfaces a developer error by throwing a RuntimeException when the global config enables debug,
 * and otherwise only logging a warning.
 */
package com.sina.weibo.player.utils;

import com.sina.weibo.player.WBPlayerSDK;

/**
 * 类似"FailFast机制"，用来提早提醒开发者处理一些错误问题。
 */
public class FailFast {

    public static void fire(String message){
        if(WBPlayerSDK.globalConfig().isDebugEnable()){
            throw new RuntimeException(message);
        } else {
            VLogger.w("fail-fast",message);
        }
    }
}
