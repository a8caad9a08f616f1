/*
 * Binds one named Flutter method channel to a table of MethodHandler objects keyed by method name,
 * and lets native code call Flutter back. The constructor creates the table and installs the
 * channel's call handler, and subclasses then fill the table through addHandler. Each incoming
 * call runs its handler synchronously with a fresh PendingResult, whose state becomes the channel
 * reply. The activity is held weakly, so getContext returns null once it has been collected.
 */
package com.synemex.beeto.channel;

import android.app.Activity;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class BaseChannelService {
    WeakReference<Activity> mActivity;
    private String mChannelName;

    private MethodChannel mChannel;
    private BinaryMessenger mMessenger;

    private MethodChannel.MethodCallHandler mHandler = new MethodChannel.MethodCallHandler() {
        @Override
        public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
            //处理methodCall，执行methodCall所要求的操作
            MethodHandler handler = mFlutterMethods.get(methodCall.method); //注册过的Handler只做精准匹配，方法名字一样才给执行
            // A method name with no registered handler gets no reply at all: neither success,
            // error nor notImplemented is called on the result.
            if (handler != null) {
                PendingResult pendingResult = new PendingResult();//pendingResult 在MethodHandler的实现逻辑里如果想成功执行什么逻辑就调用成功，失败执行什么逻辑就调用失败
                handler.handle(methodCall, pendingResult);

                //判断是否调用成功或者失败，并且返回
                if (pendingResult.isSuccess()) {
                    result.success(pendingResult.getSuccessValue());
                } else {
                    // Also reached when the handler recorded nothing, because the success flag
                    // starts false; code, message and details are then all null.
                    result.error(pendingResult.getErrorCode(), pendingResult.getErrorMessage(), pendingResult.getErrorDetails());
                }
            }
        }
    };

    private Map<String, MethodHandler> mFlutterMethods;

    public BaseChannelService(String channelName, Activity activity, BinaryMessenger messenger) {
        mChannelName = channelName;
        mActivity = new WeakReference<>(activity);
        mMessenger = messenger;
        mFlutterMethods = new HashMap<>();
        register();
    }

    private boolean checkMainThread() {//是否是主线程
        return (Thread.currentThread() == getContext().getMainLooper().getThread());
    }

    private JSONObject isJsonString(String json) {
        try {
            return new JSONObject(json);
        } catch (Exception e) {
        }
        return null;
    }

    private void register() {
        mChannel = new MethodChannel(mMessenger, mChannelName); //构建channel
        mChannel.setMethodCallHandler(mHandler);//设置对应channel的回调
    }

    protected void addHandler(MethodHandler handler) {//添加注册Handler
        // A later handler with the same method name replaces the earlier one in the table.
        mFlutterMethods.put(handler.getMethodName(), handler);//key是methodName
    }

    String getChannelName() {
        return mChannelName;
    }

    public Activity getContext() {
        return mActivity.get();
    }

    public void invokeFlutterMethod(final String method, final Object arguments) {//从原生调用flutter的方法
        if (getContext() == null) {
            return;
        }
        // Off the main thread the call is posted with runOnUiThread, so it runs after this method
        // returns rather than during it.
        if (!checkMainThread()) {//子线程中主动Push消息给Flutter侧需要在主线程中执行。
            getContext().runOnUiThread(() -> {
                mChannel.invokeMethod(method, arguments);
            });
        } else {
            mChannel.invokeMethod(method, arguments);
        }


    }



}
