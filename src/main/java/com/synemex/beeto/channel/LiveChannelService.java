/*
 * Bridges Flutter's live-stream calls to the LiveCustomStreamManager singleton. The constructor
 * registers ten handlers and then initializes the manager with the activity; the handlers reach
 * the manager only when a call arrives. Most handlers cast the call arguments to a Map, pass it
 * through unchanged and reply true once the manager method returns, so the reply says the call was
 * made, not what it did.
 */
package com.synemex.beeto.channel;

import android.app.Activity;

import com.synemex.beeto.live.LiveCustomStreamManager;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;

import java.util.Map;

public class LiveChannelService extends BaseChannelService {

    /**
     * ChannelServiceRegistry stores this service under this name, so getService(CHANNEL_NAME)
     * returns it.
     */
    public static final String CHANNEL_NAME = "beeto.flutter.channel.live"; //channel 的名字

    public LiveChannelService(Activity activity, BinaryMessenger binary) {
        super(CHANNEL_NAME, activity, binary);
        initHandler();
        // Runs after the handlers are added; an exception from init escapes the constructor and so
        // also stops registerServices.
        LiveCustomStreamManager.getInstance().init(activity);//直播
    }

    /**
     * Field initializers run before the constructor body, so these handlers already exist when
     * initHandler adds them.
     */
    private MethodHandler createHandler = new MethodHandler() {
        @Override
        public void handle(MethodCall methodCall, PendingResult pendingResult) {
            // The cast accepts null arguments and passes a null map to the manager; a non-map
            // argument throws ClassCastException before success is recorded.
            Map map = (Map) methodCall.arguments;
            LiveCustomStreamManager.getInstance().create(map);
            pendingResult.success(true);
        }

        @Override
        public String getMethodName() {
            return "create";
        }
    };

    private MethodHandler destroyHandler = new MethodHandler() {
        @Override
        public void handle(MethodCall methodCall, PendingResult pendingResult) {
            // Same argument handling as create; the map is handed to the manager as is, with no
            // keys checked here.
            Map map = (Map) methodCall.arguments;
            LiveCustomStreamManager.getInstance().destroy(map);
            pendingResult.success(true);
        }

        @Override
        public String getMethodName() {
            return "destroy";
        }
    };

    private MethodHandler filterHandler = new MethodHandler() {
        @Override
        public void handle(MethodCall methodCall, PendingResult pendingResult) {

            // Each style handler from here through newMakeupAndFilterHandler follows this same
            // pattern, differing only in the manager method it calls.
            Map map = (Map) methodCall.arguments;
            LiveCustomStreamManager.getInstance().changeFilter(map);
            pendingResult.success(true);
        }

        @Override
        public String getMethodName() {
            return "chooseLiveFilter";
        }
    };


    private MethodHandler beautyHandler = new MethodHandler() {
        @Override
        public void handle(MethodCall methodCall, PendingResult pendingResult) {
            Map map = (Map) methodCall.arguments;
            LiveCustomStreamManager.getInstance().changeBeauty(map);
            pendingResult.success(true);
        }

        @Override
        public String getMethodName() {
            return "chooseLiveBeauty";
        }
    };

    private MethodHandler recoverBeautyHandler = new MethodHandler() {
        @Override
        public void handle(MethodCall methodCall, PendingResult pendingResult) {
            Map map = (Map) methodCall.arguments;
            LiveCustomStreamManager.getInstance().recoverBeauty(map);
            pendingResult.success(true);
        }

        @Override
        public String getMethodName() {
            return "recoverLiveBeauty";
        }
    };

    private MethodHandler makeupHandler = new MethodHandler() {
        @Override
        public void handle(MethodCall methodCall, PendingResult pendingResult) {
            Map map = (Map) methodCall.arguments;
            LiveCustomStreamManager.getInstance().changeMakeup(map);
            pendingResult.success(true);
        }

        @Override
        public String getMethodName() {
            return "chooseLiveMakeup";
        }
    };
    private MethodHandler newBeautyAndFilterHandler = new MethodHandler() {
        @Override
        public void handle(MethodCall methodCall, PendingResult pendingResult) {
            Map map = (Map) methodCall.arguments;
            LiveCustomStreamManager.getInstance().applyNewBeautyAndFilter(map);
            pendingResult.success(true);
        }

        @Override
        public String getMethodName() {
            return "applyNewBeautyAndFilter";
        }
    };
    private MethodHandler newMakeupAndFilterHandler = new MethodHandler() {
        @Override
        public void handle(MethodCall methodCall, PendingResult pendingResult) {
            Map map = (Map) methodCall.arguments;
            LiveCustomStreamManager.getInstance().applyNewMakeupAndFilter(map);
            pendingResult.success(true);
        }

        @Override
        public String getMethodName() {
            return "applyNewMakeupAndFilter";
        }
    };

    private MethodHandler getCurrentBeautyDataHandler = new MethodHandler() {
        @Override
        public void handle(MethodCall methodCall, PendingResult pendingResult) {
            // The only handler here that replies with manager data: whatever
            // getCurrentBeautyFxData returns becomes the success value, including null.
            pendingResult.success(LiveCustomStreamManager.getInstance().getCurrentBeautyFxData());
        }

        @Override
        public String getMethodName() {
            return "getCurrentBeautyData";
        }
    };

    private MethodHandler enableCustomVideoProcessHandler = new MethodHandler() {
        @Override
        public void handle(MethodCall methodCall, PendingResult pendingResult) {
            // Takes nothing from the call; the reply is true once the manager method returns.
            LiveCustomStreamManager.getInstance().enableCustomVideoProcessing();
            pendingResult.success(true);
        }

        @Override
        public String getMethodName() {
            return "enableCustomVideoProcessing";
        }
    };

    /**
     * Every handler must be listed here; a handler field that is not added is never reached,
     * because the base class only dispatches names found in its table.
     */
    private void initHandler() {
        addHandler(createHandler);//添加Handler
        addHandler(destroyHandler);
        addHandler(filterHandler);
        addHandler(beautyHandler);
        addHandler(recoverBeautyHandler);
        addHandler(makeupHandler);
        addHandler(newBeautyAndFilterHandler);
        addHandler(newMakeupAndFilterHandler);
        addHandler(getCurrentBeautyDataHandler);
        addHandler(enableCustomVideoProcessHandler);
    }

}
