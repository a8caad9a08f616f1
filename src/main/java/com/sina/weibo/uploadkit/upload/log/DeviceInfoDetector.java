/*
 * Records device state changes between startDetect and stopDetect into one DeviceInfo: screen
 * on/off, network class, doze idle, power saving, charging, battery level and low battery.
 * startDetect builds a list of Action objects, each pairing one or more broadcast action strings
 * with an ActionReceiver callback. It then registers a single DeviceEventReceiver for all of them
 * on the Uploadkit context. Each incoming broadcast goes to the first Action that lists its action
 * string, and that callback appends a timestamped event to the matching DeviceInfo list only when
 * its state differs from the last entry. stopDetect unregisters the receiver, stamps endTime and
 * returns the collected DeviceInfo.
 */
package com.sina.weibo.uploadkit.upload.log;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;

import com.sina.weibo.uploadkit.Uploadkit;
import com.sina.weibo.uploadkit.upload.utils.NetUtils;

import java.util.ArrayList;
import java.util.List;

public class DeviceInfoDetector {

    /**
     * Fetched once in the constructor and read by the idle and power-save callbacks, which return
     * without recording anything when it is null.
     */
    private PowerManager mPowerManager;
    /**
     * Only obtained on API 21 and up; the charging callback returns early when it stays null.
     */
    private BatteryManager mBatteryManager;

    /**
     * Created fresh by startDetect and null until then, so calling stopDetect first returns null.
     */
    private DeviceInfo mDeviceInfo;
    /**
     * Non-null once startDetect has run; startDetect uses it as the guard against registering
     * twice.
     */
    private DeviceEventReceiver mReceiver;


    /**
     * Uploadkit.context() must be available when this object is constructed, since both system
     * services are looked up here.
     */
    public DeviceInfoDetector() {
        mPowerManager = (PowerManager) Uploadkit.context().getSystemService(Context.POWER_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBatteryManager = (BatteryManager) Uploadkit.context().getSystemService(Context.BATTERY_SERVICE);
        }
    }

    /**
     * Every callback closes over the given deviceInfo, so all writes go to the instance created by
     * the current startDetect. Lists in deviceInfo are created lazily, so a list stays null if its
     * broadcast never arrives. Actions for APIs the device lacks are not added, so their intents
     * never enter the filter.
     */
    private List<Action> createActions(final DeviceInfo deviceInfo) {
        List<Action> actions = new ArrayList<>();
        // ScreenOn,ScreenOff
        actions.add(new Action(Intent.ACTION_SCREEN_ON, Intent.ACTION_SCREEN_OFF).receiver(new ActionReceiver() {
            @Override
            public void onReceive(String action, Context context, Intent intent) {
                // The two screen actions share this callback; the action string passed by
                // DeviceEventReceiver decides the state.
                ScreenOnOffEvent event = new ScreenOnOffEvent();
                event.timeStamp = System.currentTimeMillis();
                event.screenState = TextUtils.equals(action, Intent.ACTION_SCREEN_ON) ? ScreenOnOffEvent.SCREEN_ON : ScreenOnOffEvent.SCREEN_OFF;
                if (deviceInfo.screenOnOffEvents == null) {
                    deviceInfo.screenOnOffEvents = new ArrayList<>();
                }
                List<ScreenOnOffEvent> screenOnOffEvents = deviceInfo.screenOnOffEvents;
                // Only a change of screenState is recorded: ScreenOn, ScreenOn, ScreenOff gives
                // two entries, because isEquals ignores timeStamp.
                ScreenOnOffEvent lastEvent = screenOnOffEvents.isEmpty() ? null : screenOnOffEvents.get(screenOnOffEvents.size() - 1);
                if (lastEvent == null || !ScreenOnOffEvent.isEquals(lastEvent, event)) {
                    screenOnOffEvents.add(event);
                }
            }
        }));

        // NetChanged
        actions.add(new Action(ConnectivityManager.CONNECTIVITY_ACTION).receiver(new ActionReceiver() {
            @Override
            public void onReceive(String action, Context context, Intent intent) {
                NetworkChangeEvent event = new NetworkChangeEvent();
                event.timeStamp = System.currentTimeMillis();
                // The network class is read from the context at delivery time, not from the intent
                // extras.
                event.networkType = NetUtils.getNetworkClass(context);
                if (deviceInfo.networkChangeEvents == null) {
                    deviceInfo.networkChangeEvents = new ArrayList<>();
                }
                List<NetworkChangeEvent> networkChangeEvents = deviceInfo.networkChangeEvents;
                NetworkChangeEvent lastEvent = networkChangeEvents.isEmpty() ? null : networkChangeEvents.get(networkChangeEvents.size() - 1);
                // A connectivity broadcast that leaves the network class unchanged, such as WIFI
                // followed by WIFI, adds nothing.
                if (lastEvent == null || !NetworkChangeEvent.isEquals(lastEvent, event)) {
                    networkChangeEvents.add(event);
                }
            }
        }));

        // IDLE状态监听
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Device idle broadcasts and isDeviceIdleMode exist from API 23, hence the version
            // gate around this action.
            actions.add(new Action(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED).receiver(new ActionReceiver() {
                @Override
                public void onReceive(String action, Context context, Intent intent) {
                    if (mPowerManager == null) {
                        return;
                    }
                    AppIDLEEvent event = new AppIDLEEvent();
                    event.timeStamp = System.currentTimeMillis();
                    // The idle state is queried from PowerManager when the broadcast arrives; the
                    // intent itself is not read.
                    event.isIDLE = mPowerManager.isDeviceIdleMode();
                    if (deviceInfo.appIDLEEvents == null) {
                        deviceInfo.appIDLEEvents = new ArrayList<>();
                    }
                    List<AppIDLEEvent> appIDLEEvents = deviceInfo.appIDLEEvents;
                    AppIDLEEvent lastEvent = appIDLEEvents.isEmpty() ? null : appIDLEEvents.get(appIDLEEvents.size() - 1);
                    if (lastEvent == null || !AppIDLEEvent.isEquals(lastEvent, event)) {
                        appIDLEEvents.add(event);
                    }
                }
            }));
        }

        // 节省模式监听
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Power-save broadcasts exist from API 21; the current mode is again read from
            // PowerManager on delivery.
            actions.add(new Action(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED).receiver(new ActionReceiver() {

                @Override
                public void onReceive(String action, Context context, Intent intent) {
                    if (mPowerManager == null) {
                        return;
                    }
                    PowerSaveModeEvent event = new PowerSaveModeEvent();
                    event.timeStamp = System.currentTimeMillis();
                    event.isPowerSaveMode = mPowerManager.isPowerSaveMode();
                    if (deviceInfo.powerSaveModeEvents == null) {
                        deviceInfo.powerSaveModeEvents = new ArrayList<>();
                    }
                    List<PowerSaveModeEvent> savePowerSaveModeEvents = deviceInfo.powerSaveModeEvents;
                    PowerSaveModeEvent lastEvent = savePowerSaveModeEvents.isEmpty() ? null : savePowerSaveModeEvents.get(savePowerSaveModeEvents.size() - 1);
                    if (lastEvent == null || !PowerSaveModeEvent.isEquals(lastEvent, event)) {
                        savePowerSaveModeEvents.add(event);
                    }
                }
            }));
        }

        // 充电状态
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            // Registers for both the charging and the discharging broadcast, available from API
            // 23. The recorded value comes from BatteryManager.isCharging, not from which of the
            // two actions arrived.
            actions.add(new Action(BatteryManager.ACTION_CHARGING, BatteryManager.ACTION_DISCHARGING).receiver(new ActionReceiver() {
                @Override
                public void onReceive(String action, Context context, Intent intent) {
                    if (mBatteryManager == null) {
                        return;
                    }
                    BatteryChargingEvent event = new BatteryChargingEvent();
                    event.timeStamp = System.currentTimeMillis();
                    event.isCharging = mBatteryManager.isCharging();
                    if (mDeviceInfo.batteryChargingEvents == null) {
                        mDeviceInfo.batteryChargingEvents = new ArrayList<>();
                    }
                    List<BatteryChargingEvent> batteryChargingEvents = deviceInfo.batteryChargingEvents;
                    BatteryChargingEvent lastEvent = batteryChargingEvents.isEmpty() ? null : batteryChargingEvents.get(batteryChargingEvents.size() - 1);
                    if (lastEvent == null || !BatteryChargingEvent.isEquals(lastEvent, event)) {
                        batteryChargingEvents.add(event);
                    }
                }
            }));
        }

        actions.add(new Action(Intent.ACTION_BATTERY_CHANGED).receiver(new ActionReceiver() {

            @Override
            public void onReceive(String action, Context context, Intent intent) {


                // Status defaults to -1 when the extra is absent, which matches neither constant
                // and so counts as not charging; a full battery counts as charging.
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
                // Level is multiplied by 100 in int arithmetic before the float division. So level
                // 45 with scale 100 gives 45.0, and level 3 with scale 4 gives 75.0.
                float percent = (float) (intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) * 100) / intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                boolean isBatteryLow = false;
                // The low-battery extra is only read on API 28 and up; below that isBatteryLow
                // stays false.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    isBatteryLow = intent.getBooleanExtra(BatteryManager.EXTRA_BATTERY_LOW, false);
                }
                BatteryChangeEvent event = new BatteryChangeEvent();
                event.timeStamp = System.currentTimeMillis();
                event.isCharging = isCharging;
                event.isBatteryLow = isBatteryLow;
                event.percent = percent;
                if (deviceInfo.batteryChangeEvents == null) {
                    deviceInfo.batteryChangeEvents = new ArrayList<>();
                }
                List<BatteryChangeEvent> batteryChangeEvents = deviceInfo.batteryChangeEvents;
                BatteryChangeEvent lastEvent = batteryChangeEvents.isEmpty() ? null : batteryChangeEvents.get(batteryChangeEvents.size() - 1);
                // Battery-changed broadcasts repeat often, so an entry is added only when the
                // charging flag, the low flag or the percent differs from the last one.
                if (lastEvent == null || !BatteryChangeEvent.isEquals(lastEvent, event)) {
                    batteryChangeEvents.add(event);
                }
            }
        }));

        // The low and okay broadcasts share this callback, and the action string alone decides
        // isBatteryLow.
        actions.add(new Action(Intent.ACTION_BATTERY_LOW, Intent.ACTION_BATTERY_OKAY).receiver(new ActionReceiver() {
            @Override
            public void onReceive(String action, Context context, Intent intent) {

                BatteryLowEvent event = new BatteryLowEvent();
                event.timeStamp = System.currentTimeMillis();
                // 是否低电量状态
                event.isBatteryLow = TextUtils.equals(action, Intent.ACTION_BATTERY_LOW);
                if (deviceInfo.batteryLowEvents == null) {
                    deviceInfo.batteryLowEvents = new ArrayList<>();
                }
                List<BatteryLowEvent> batteryLowEvents = deviceInfo.batteryLowEvents;
                BatteryLowEvent lastEvent = batteryLowEvents.isEmpty() ? null : batteryLowEvents.get(batteryLowEvents.size() - 1);
                if (lastEvent == null || !BatteryLowEvent.isEquals(lastEvent, event)) {
                    batteryLowEvents.add(event);
                }
            }
        }));

        return actions;
    }

    /**
     * Returns at once when a receiver is already held, so a repeated call keeps the current
     * DeviceInfo and registration. Otherwise a new DeviceInfo gets its startTime before the
     * receiver is registered, so no event can arrive before the start time is set.
     */
    public void startDetect() {
        if (mReceiver != null) return;
        mDeviceInfo = new DeviceInfo();
        mDeviceInfo.startTime = System.currentTimeMillis();
        List<Action> actions = createActions(mDeviceInfo);
        mReceiver = new DeviceEventReceiver(actions);
        mReceiver.register();
    }

    /**
     * Unregisters and stamps endTime only when startDetect has run; the returned DeviceInfo is the
     * same object the callbacks were writing to.
     */
    public DeviceInfo stopDetect() {
        if (mReceiver != null) {
            mReceiver.unRegister();
            mDeviceInfo.endTime = System.currentTimeMillis();
        }
        return mDeviceInfo;
    }

    /**
     * A single BroadcastReceiver serves every Action, so one register and one unregister cover all
     * device events.
     */
    private static class DeviceEventReceiver extends BroadcastReceiver {
        private List<Action> mActions;

        public DeviceEventReceiver(List<Action> actions) {
            mActions = actions;
        }

        private void register() {
            // Merges the action strings of every Action into one filter; an Action with several
            // strings adds each of them.
            IntentFilter filter = new IntentFilter();
            for (Action action : mActions) {
                for (String s : action.mActions) {
                    filter.addAction(s);
                }
            }
            // Any exception from registration is caught and dropped: no events are then recorded,
            // and the caller is not interrupted.
            try {
                Uploadkit.context().registerReceiver(this, filter);
            } catch (Exception e) {
            }
        }

        private void unRegister() {
            try {
                // Exceptions here, such as the one for unregistering a receiver that was never
                // registered, are dropped.
                Uploadkit.context().unregisterReceiver(this);
            } catch (Exception e) {
                //忽略异常
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Scans the Actions in list order, hands the intent to the first whose strings contain
            // the intent's action, then stops. An intent matching no string is ignored.
            for (Action action : mActions) {
                for (String s : action.mActions) {
                    if (TextUtils.equals(s, intent.getAction()
                    )) {
                        // Passes the matched string so that shared callbacks, such as screen on
                        // and off, can tell which action fired.
                        action.mReceiver.onReceive(s, context, intent);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Pairs the action strings of one broadcast group with the callback that handles them.
     */
    private static class Action {
        private String[] mActions;
        private ActionReceiver mReceiver;

        /**
         * Returns this, so an Action can be built and given its callback in one expression.
         */
        private Action receiver(ActionReceiver receiver) {
            mReceiver = receiver;
            return this;
        }

        private Action(String... actions) {
            mActions = actions;
        }
    }

    /**
     * Callback type for Action; it receives the matched action string along with the broadcast's
     * context and intent.
     */
    private interface ActionReceiver {
        void onReceive(String action, Context context, Intent intent);
    }

    /**
     * Result of one detection run. Each list holds state changes in arrival order and is null
     * until its first event, and endTime stays 0 until stopDetect.
     */
    public static class DeviceInfo {
        public List<ScreenOnOffEvent> screenOnOffEvents;
        public List<NetworkChangeEvent> networkChangeEvents;
        public List<TrimMemoryEvent> trimMemoryEvents;
        public List<AppStageEvent> appStageEvents;
        public List<AppIDLEEvent> appIDLEEvents;
        public List<PowerSaveModeEvent> powerSaveModeEvents;
        public List<BatteryChargingEvent> batteryChargingEvents;
        public List<BatteryChangeEvent> batteryChangeEvents;
        public List<BatteryLowEvent> batteryLowEvents;
        public long startTime;
        public long endTime;
    }

    public static class ScreenOnOffEvent {
        public String screenState;
        public long timeStamp;
        public final static String SCREEN_ON = "ScreenOn";
        public final static String SCREEN_OFF = "ScreenOff";

        /**
         * Two events are equal when screenState matches; timeStamp is ignored so that only
         * transitions are kept.
         */
        private static boolean isEquals(ScreenOnOffEvent e0, ScreenOnOffEvent e1) {
            return TextUtils.equals(e0.screenState, e1.screenState);
        }
    }

    public static class NetworkChangeEvent {
        public String networkType;
        public long timeStamp;

        /**
         * TextUtils.equals treats two null network types as equal, so consecutive nulls collapse
         * into one entry as well.
         */
        private static boolean isEquals(NetworkChangeEvent e0, NetworkChangeEvent e1) {
            return TextUtils.equals(e0.networkType, e1.networkType);
        }
    }

    public static class TrimMemoryEvent {
        public long freeMemory;
        public long maxMemory;
        public long totalMemory;
        public long level;
        public long timeStamp;

        /**
         * Compares the level and all three memory figures, ignoring timeStamp.
         */
        private static boolean isEquals(TrimMemoryEvent e0, TrimMemoryEvent e1) {
            return e0.level == e1.level &&
                    e0.maxMemory == e1.maxMemory &&
                    e0.totalMemory == e1.totalMemory &&
                    e0.freeMemory == e1.freeMemory;
        }
    }

    public static class AppStageEvent {
        public final static String FOREGROUND = "foreground";
        public final static String BACKGROUND = "background";
        public String state;
        public long timeStamp;

        /**
         * Equal when state matches through TextUtils.equals, which also treats two null states as
         * equal.
         */
        private static boolean isEquals(AppStageEvent e0, AppStageEvent e1) {
            return TextUtils.equals(e0.state, e1.state);
        }
    }

    public static class AppIDLEEvent {
        public boolean isIDLE;
        public long timeStamp;

        private static boolean isEquals(AppIDLEEvent e0, AppIDLEEvent e1) {
            return e0.isIDLE == e1.isIDLE;
        }
    }

    public static class PowerSaveModeEvent {
        public boolean isPowerSaveMode;
        public long timeStamp;

        private static boolean isEquals(PowerSaveModeEvent e0, PowerSaveModeEvent e1) {
            return e0.isPowerSaveMode == e1.isPowerSaveMode;
        }
    }

    public static class BatteryChargingEvent {
        public boolean isCharging;
        public long timeStamp;

        private static boolean isEquals(BatteryChargingEvent e0, BatteryChargingEvent e1) {
            return e0.isCharging == e1.isCharging;
        }
    }

    public static class BatteryChangeEvent {
        public boolean isCharging;
        public boolean isBatteryLow;
        public float percent;
        public long timeStamp;

        private static boolean isEquals(BatteryChangeEvent e0, BatteryChangeEvent e1) {
            // Percent is compared with ==, so 45.0 against 45.0 is equal, while any change in
            // level or scale counts as a new state.
            return e0.isCharging == e1.isCharging && e0.percent == e1.percent && e0.isBatteryLow == e1.isBatteryLow;
        }
    }

    public static class BatteryLowEvent {
        public boolean isBatteryLow;
        public long timeStamp;

        private static boolean isEquals(BatteryLowEvent e0, BatteryLowEvent e1) {
            return e0.isBatteryLow == e1.isBatteryLow;
        }
    }
}
