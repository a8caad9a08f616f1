/*
 * Hosts Flutter on the engine cached under "d_stack_engine" and turns incoming intents into
 * method-channel calls to Dart. Push-notification clicks, app-scheme URIs and share links are each
 * sent as a map with their own method name, and other view or main intents go to the Facebook
 * app-links plugin. onCreate and onNewIntent both pass through handleIntent. The senders use
 * methodChannel, which configureFlutterEngine assigns, so they need that method to have run first.
 * onCreate also registers the custom IM message classes with the RongCloud wrapper engine.
 */
package com.synemex.beeto;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import cn.rongcloud.im.wrapper.flutter.RCIMWrapperEngine;

import com.elroro.videoupload.WbVideoUploadPlugin;
import com.synemex.beeto.LiveCustomMessage.LiveCustomMessage;
import com.synemex.beeto.channel.ChannelServiceRegistry;
import com.synemex.beeto.custom_message.DMGroupNotificationMessage;
import com.synemex.beeto.custom_message.DMInviteMessage;
import com.synemex.beeto.custom_message.DMLiveCardMessage;
import com.synemex.beeto.custom_message.DMSayHiMessage;

import io.flutter.embedding.android.DFlutterActivity;
import io.flutter.embedding.android.FlutterActivityLaunchConfigs;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.plugin.common.MethodChannel;

import it.remedia.flutter_facebook_app_links.FacebookAppLinksPlugin;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import tal.com.d_stack.DStack;
import tal.com.d_stack.router.IRouterListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class MainActivity extends DFlutterActivity
{
    private String tag = "MainActivity";

    /**
     * Shared registry singleton that owns the channel services; it is cleared and dropped in
     * onDestroy.
     */
    private ChannelServiceRegistry channelHelper;
    private MethodChannel methodChannel;

    @Override
    protected FlutterActivityLaunchConfigs.BackgroundMode getBackgroundMode() {
        return FlutterActivityLaunchConfigs.BackgroundMode.transparent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(tag, "onCreate run...");
        // The native router is installed before super.onCreate attaches the engine. handleIntent
        // comes after it, because its senders need methodChannel from configureFlutterEngine.
        initRouter();
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());

        //注册自定义消息
        ArrayList list = new ArrayList<>();
        list.add(DMInviteMessage.class);
        list.add(DMGroupNotificationMessage.class);
        list.add(DMSayHiMessage.class);
        list.add(DMLiveCardMessage.class);
        list.add(LiveCustomMessage.class);
        // The same list is stored on the wrapper engine and then registered, so both see the same
        // five classes.
        RCIMWrapperEngine.getInstance().messageContentClassList = list;
        RCIMWrapperEngine.getInstance().registerCustomMessage(list);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing and nulling the reference makes a second onDestroy a no-op.
        if (channelHelper != null) {
            channelHelper.clear();
            channelHelper = null;
        }
    }

    @Override
    public FlutterEngine provideFlutterEngine(Context context) {
        // FlutterEngineCache returns null when no engine is stored under this key.
        return FlutterEngineCache.getInstance().get("d_stack_engine");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.i(tag, "onNewIntent run...");
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * 处理 push、url scheme 和链接, 其余交给 facebook 插件解析
     */
    @SuppressLint("NewApi")
    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        String action = intent.getAction();

        // Intents with no action, such as explicit launches without one, are ignored.
        if (TextUtils.isEmpty(action)) {
            return;
        }

        if (action.equals("FLUTTER_NOTIFICATION_CLICK")) {
            handlePushIntent(intent);
        }else if (Intent.ACTION_VIEW.equals(action)
                || Intent.ACTION_MAIN.equals(action)) {
            Uri uri = intent.getData();
            if (uri != null) {
                String scheme = uri.toString();
                if (scheme.startsWith("beeto://")) {
                    String from = uri.getQueryParameter("from");
                    if (!TextUtils.isEmpty(from) && from.equals("facebook")) {
                        //处理掉facebook分享的scheme
                        return;
                    }
                    openUrlScheme(uri);
                    return;
                } else if (uri.getScheme().startsWith("http") && isShareLinkHost(uri.getHost())) {
                    openLink(uri);
                    return;
                }
            }

            // Any other view or main intent, including one with no data, reaches the plugin 1500
            // ms later on the main thread; dataString may then be null.
            new Handler(getMainLooper()).postDelayed(() -> {
                String dataString = intent.getDataString();
                forwardToFacebookPlugin(dataString);
            }, 1500);
        }
    }

    /**
     * The match ignores case; a null host gives false, because equalsIgnoreCase(null) is false.
     */
    private static boolean isShareLinkHost(String host) {
        return "m.sharelinks.example".equalsIgnoreCase(host)
                || "l.sharelinks.example".equalsIgnoreCase(host);
    }

    /**
     * Each missing link in the chain (engine, registry, plugin) ends the call silently, so the
     * deep link is then lost.
     */
    private void forwardToFacebookPlugin(String dataString) {
        FlutterEngine flutterEngine = getFlutterEngine();
        if (flutterEngine == null) {
            return;
        }
        PluginRegistry pluginRegistry = flutterEngine.getPlugins();
        if (pluginRegistry == null) {
            return;
        }
        FlutterPlugin plugin = pluginRegistry.get(FacebookAppLinksPlugin.class);
        if (plugin == null) {
            return;
        }
        ((FacebookAppLinksPlugin) plugin).handleDeepLink(dataString);
    }

    /**
     * Sets up the method channel, the channel services and the destroy callback
     */
    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        Log.d(tag, "configureFlutterEngine");
        channelHelper = ChannelServiceRegistry.getInstance();
        methodChannel = new MethodChannel(flutterEngine.getDartExecutor(), "beeto.flutter.dev/engine");
        // The services are bound to the binary messenger of getFlutterEngine(), not the
        // flutterEngine parameter.
        channelHelper.registerServices(this, getFlutterEngine().getDartExecutor().getBinaryMessenger());

        // When the app lifecycle observer reports destruction, all video uploads are disposed. A
        // failure there is only printed, and null is returned as the Kotlin Unit result.
        AppLifecycleObserver.INSTANCE.setDestroyCallback(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                PluginRegistry pluginRegistry = flutterEngine.getPlugins();
                if (null != pluginRegistry) {
                    FlutterPlugin plugin = pluginRegistry.get(WbVideoUploadPlugin.class);
                    if (null != plugin) {
                        WbVideoUploadPlugin videoUploadPlugin = (WbVideoUploadPlugin) plugin;
                        try {
                            videoUploadPlugin.disposeAll();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                return null;
            }
        });

    }

    void handlePushIntent(Intent intent) {
        Log.d(tag, "收到Firebase push");
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        Set<String> keys = bundle.keySet();
        for (String key : keys) {
            Object value = bundle.get(key);
            if (value != null) {
                map.put(key, value);
            }
        }
        map.put("push_scheme", map.get("scheme"));
        Log.d(tag, "解析map参数完成 push_scheme = " + map.get("push_scheme"));
        methodChannel.invokeMethod("push_scheme", map);
    }

    void openLink(Uri uri) {
        // The full link, query included, is sent under "open_link" with the method name
        // "open_link".
        String link = uri.toString();
        if (TextUtils.isEmpty(link)) return;
        Map<String, Object> map = new HashMap<>();
        map.put("open_link", link);
        map.put("platform", "android");
        methodChannel.invokeMethod("open_link", map);
    }

    void openUrlScheme(Uri uri) {
        String path = uri.toString();
        if (path.contains("://com.synemex.beeto/")) {
            path = path.replace("com.synemex.beeto/", "");
        }
        Map<String, Object> map = new HashMap<>();
        if (uri.getHost() == null || uri.getHost().isEmpty()) {
            return;
        }
        Log.e(tag, "path is " + path);
        map.put("open_url_scheme", path);
        map.put("platform", "android");
        methodChannel.invokeMethod("open_url", map);
    }

    /**
     * init router stack
     */
    void initRouter(){
        FlutterEngineCache flutterEngineCache = FlutterEngineCache.getInstance();
        // The listener is set only while no engine is cached under the key, so a later activity
        // instance does not replace it.
        if (flutterEngineCache.get("d_stack_engine") == null) {
            IRouterListener dRouterListener = new IRouterListener() {
                @Override
                public void routerListener(String routerUrl, Map<String, Object> params) {
                    Log.d(tag, String.format("routerUrl = %s, params = %s", routerUrl, params == null ? "null" : params.toString()));
                    // Only this exact route opens a native screen; it passes params' "object" as a
                    // Serializable extra, or null when params is null.
                    if (routerUrl.equals("beeto://native.test1")) {
                        Intent intent = new Intent(MainActivity.this, TestActivity.class);
                        intent.putExtra("params", params == null ? null : (Serializable) params.get("object"));
                        startActivity(intent);
                    }
                }
            };
            DStack.getInstance().setNativeRouter(MainActivity.this, dRouterListener);
            DStack.getInstance().addActivityName("FlutterPipImplActivity");
        }
    }
}
