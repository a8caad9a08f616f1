/*
 * Shared behaviour for push proxies: subclasses supply getHardware and the doGetToken and
 * doDeleteToken hooks, and this class wraps them in a network check and per-subject bookkeeping
 * through g_2.a(context). Token calls throw an ApiException from ERROR_NO_NETWORK when NetWorkUtil
 * reports type 0. Topic calls instead fail the object they return through the helper a(context,
 * ...). Both delete paths clear local token caches in finally blocks, so that cleanup runs even
 * when the cancel call throws.
 */
package com.huawei.hms.push.plugin.base.proxy;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.aaid.constant.ErrorEnum;
import com.huawei.hms.aaid.plugin.PushProxy;
import com.huawei.hms.aaid.utils.BaseUtils;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.push.plugin.base.f_2;
import com.huawei.hms.push.plugin.base.g_2;
import com.huawei.hms.push.plugin.base.utils.CommFun;
import com.huawei.hms.push.plugin.base.utils.ProxyUtil;
import com.huawei.hms.push.utils.PluginUtil;
import com.huawei.hms.push.utils.PushBiUtil;
import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.utils.NetWorkUtil;

import d.d.c.a.h_2;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseProxy implements PushProxy {
    /**
     * Reads the push_kit_proxy_init_enabled flag with CommFun.getBoolMeta.
     */
    public static boolean isProxyInitEnabled(Context context) {
        return CommFun.getBoolMeta(context, "push_kit_proxy_init_enabled");
    }

    /**
     * Fails completionSource with the enum's ApiException first, then reports the exit under
     * apiName and transactionId with the enum's external code. subscribe and unsubscribe use it
     * for the no-network case.
     */
    public final void a(Context context, String apiName, String transactionId, ErrorEnum errorEnum, h_2<Void> completionSource) {
        completionSource.a(errorEnum.toApiException());
        PushBiUtil.reportExit(context, apiName, transactionId, errorEnum.getExternalCode());
    }

    @Override
    public void deleteAllToken(Context context) throws ApiException {
        // When g_2.a(context).d() is true, nothing is deleted and no network check runs.
        if (g_2.a(context).d()) {
            HMSLog.i("BaseProxy", "No third token, return.");
            return;
        }
        if (NetWorkUtil.getNetworkType(context) == 0) {
            HMSLog.e("BaseProxy", "no network, delete all token failed");
            throw ErrorEnum.ERROR_NO_NETWORK.toApiException();
        }
        // A failure of the subclass delete is only logged, so the cancel call and the cache
        // cleanup below still run.
        try {
            doDeleteToken(context);
        } catch (ApiException e) {
            HMSLog.e("BaseProxy", "Delete third token has an exception, msg: " + e.getMessage());
        }
        // The finally block wipes every cached token and clears g_2.a(context) even if
        // asyncCallTokenCancel throws, and that exception still reaches the caller.
        try {
            ProxyUtil.asyncCallTokenCancel(context, null);
        } finally {
            BaseUtils.deleteAllTokenCache(context);
            g_2.a(context).clear();
        }
    }

    public abstract void doDeleteToken(Context context) throws ApiException;

    public abstract void doGetToken(Context context) throws ApiException;

    @Override
    public void deleteToken(Context context, String subjectId, String extra) throws ApiException {
        if (NetWorkUtil.getNetworkType(context) == 0) {
            HMSLog.e("BaseProxy", "no network, delete token failed");
            throw ErrorEnum.ERROR_NO_NETWORK.toApiException();
        } else if (TextUtils.isEmpty(subjectId)) {
            deleteAllToken(context);
        } else {
            // An unknown subject fails with ERROR_NO_TOKEN before any cancel or cleanup.
            if (!g_2.a(context).containsKey(subjectId)) {
                throw ErrorEnum.ERROR_NO_TOKEN.toApiException();
            }
            try {
                ProxyUtil.asyncCallTokenCancel(context, subjectId);
            } finally {
                g_2.a(context).removeKey(subjectId);
                BaseUtils.delLocalToken(context, subjectId);
                BaseUtils.deleteCacheData(context, "token_sign|" + subjectId);
            }
        }
    }

    public abstract String getHardware();

    @Override
    public JSONObject getPlatform() {
        try {
            JSONObject platform = new JSONObject();
            platform.put("hardware", getHardware());
            platform.put("model", Build.MODEL);
            platform.put("os", "android");
            platform.put("os_version", String.valueOf(Build.VERSION.SDK_INT));
            return platform;
        } catch (JSONException e) {
            HMSLog.e("BaseProxy", "Json Exception occurred.");
            // A JSON failure returns null instead of a partly filled object.
            return null;
        }
    }

    @Override
    public void getToken(Context context, String subjectId, String extra) throws ApiException {
        if (NetWorkUtil.getNetworkType(context) == 0) {
            HMSLog.e("BaseProxy", "no network, get token failed");
            throw ErrorEnum.ERROR_NO_NETWORK.toApiException();
        }
        // The result of getId is discarded. This call and onAppOpened run before any subject
        // bookkeeping.
        HmsInstanceId.getInstance(context).getId();
        PluginUtil.onAppOpened(context, null, null);
        // An empty subjectId defaults to the app's package name, so package com.example.app is
        // recorded under that id.
        if (TextUtils.isEmpty(subjectId)) {
            subjectId = context.getPackageName();
        }
        // The subject is recorded with 0 through g_2.a(context) before the subclass hook runs.
        g_2.a(context).a(subjectId, 0);
        doGetToken(context);
    }

    /**
     * Builds a new completionSource, calls its a(null) and returns its a() result. turnOn and
     * turnOff return this whatever their arguments.
     */
    public final d.d.c.a.g_2<Void> a() {
        h_2 completionSource = new h_2();
        completionSource.a((Object) null);
        return completionSource.a();
    }

    @Override
    public d.d.c.a.g_2<Void> subscribe(Context context, String topic, String transactionId) {
        h_2<Void> completionSource = new h_2<>();
        // With no network, the returned object is failed through a(context, ...) under
        // push.subscribe and f_2 is not called. Otherwise f_2.a receives the operation tag sub.
        if (NetWorkUtil.getNetworkType(context) == 0) {
            HMSLog.e("BaseProxy", "no network, topic subscribe failed");
            a(context, "push.subscribe", transactionId, ErrorEnum.ERROR_NO_NETWORK, completionSource);
            return completionSource.a();
        }
        f_2.a(context, topic, "sub", transactionId, completionSource);
        return completionSource.a();
    }

    @Override
    public d.d.c.a.g_2<Void> turnOff(Context context, String extra) {
        return a();
    }

    @Override
    public d.d.c.a.g_2<Void> turnOn(Context context, String extra) {
        return a();
    }

    @Override
    public d.d.c.a.g_2<Void> unsubscribe(Context context, String topic, String transactionId) {
        h_2<Void> completionSource = new h_2<>();
        // Same shape as subscribe, but under push.unsubscribe, with the tag un_sub passed to
        // f_2.a.
        if (NetWorkUtil.getNetworkType(context) == 0) {
            HMSLog.e("BaseProxy", "no network, topic unsubscribe failed");
            a(context, "push.unsubscribe", transactionId, ErrorEnum.ERROR_NO_NETWORK, completionSource);
            return completionSource.a();
        }
        f_2.a(context, topic, "un_sub", transactionId, completionSource);
        return completionSource.a();
    }
}
