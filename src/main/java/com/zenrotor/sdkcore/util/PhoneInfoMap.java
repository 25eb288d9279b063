/*
 * Collects the game, channel and device facts sent as common parameters with SDK requests. A
 * lazily created singleton holds game info built at construction and a device snapshot.
 * initDeviceInfo fills the snapshot, and updateChargeState patches its charging flag. getPhoneInfo
 * merges fixed keys with the MapUtil-flattened Game, Agent and Device objects into one sorted map,
 * and getEventInfo adds an Event on top.
 */
package com.zenrotor.sdkcore.util;

import android.content.Context;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;
import com.game.sdk.SdkNativeConstant;
import com.zenrotor.sdkcore.ZenroTorManager;
import com.zenrotor.sdkcore.SdkConstant;
import com.zenrotor.sdkjar.util.HuoPhoneUtil;

import java.util.Map;
import java.util.TreeMap;

public class PhoneInfoMap {
    /**
     * Field initialisers run in order, so context is set before getGame reads it. Until
     * initDeviceInfo runs, getPhoneInfo reports whatever a fresh Device holds.
     */
    private Context context = Utils.getApp();
    private Game unionGame = getGame();
    private Device unionDevice = new Device();

    public static PhoneInfoMap getInstance() {
        return SingletonHolder.instance;
    }

    public void initDeviceInfo() {
        unionDevice = getDevice();
    }

    /**
     * The holder class is initialised on the first getInstance call, so the single instance is
     * created lazily and only once under the JVM's class-initialisation lock.
     */
    private static class SingletonHolder {
        private static PhoneInfoMap instance = new PhoneInfoMap();

        private SingletonHolder() {
        }
    }

    private PhoneInfoMap() {
    }

    private Device getDevice() {
        Device device = new Device();
        device.device_id = HuoPhoneUtil.getDeviceId();
        device.idfv = HuoPhoneUtil.getAndroidID();
        device.mac = HuoPhoneUtil.getLocalMac(context);
        device.ip = HuoPhoneUtil.getHostIP();
        device.brand = HuoPhoneUtil.getDeviceManufacturer();
        device.model = HuoPhoneUtil.getDeviceModel();
        device.os = HuoPhoneUtil.getOS();
        device.os_version = HuoPhoneUtil.getOSVersion();
        device.screen = HuoPhoneUtil.getResolution();
        device.net = HuoPhoneUtil.getNetworkType();
        device.imsi = HuoPhoneUtil.getIMSI();
        device.userua = HuoPhoneUtil.getUserUa(ZenroTorManager.getInstance().getContext());
        device.disk_space = HuoPhoneUtil.getDiskState();
        device.open_time = "" + HuoPhoneUtil.getOpenTime();
        // For charging and SIM, "2" means yes and "1" means no, but is_break is "1" when rooted
        // and "2" otherwise.
        device.is_charge = BatteryUtil.getInstance().getChargeState(context) ? "2" : "1";
        device.screen_luminance = "" + HuoPhoneUtil.getBrightness();
        device.has_sim =HuoPhoneUtil.ishasSimCard() ? "2" : "1";
        device.is_break = HuoPhoneUtil.isDeviceRooted() ? "1" : "2";
        return device;
    }

    public void updateChargeState(boolean isCharge) {
        // Builds a full snapshot if none exists, then overwrites only the charging flag with the
        // same "2"/"1" coding.
        if (unionDevice == null) {
            unionDevice = getDevice();
        }
        unionDevice.is_charge = isCharge ? "2" : "1";
    }

    private Agent getAgent() {
        Agent agent = new Agent();
        agent.ch = "";
        agent.sub_ch = SdkNativeConstant.HS_AGENT;
        return agent;
    }

    private Game getGame() {
        Game game = new Game();
        game.pkg_name = context.getPackageName();
        game.app_ver = HuoPhoneUtil.getGameVersion();
        game.h_ver = getClientId();
        game.sdk_ver = SdkConstant.SDK_VER;
        return game;
    }

    public Map<String, String> getPhoneInfo() {
        // The TreeMap keeps keys sorted. Flattened keys carry a class prefix and hyphen, e.g.
        // "game-pkg_name", so they cannot clash with the plain keys. ts is a fresh millisecond
        // timestamp on each call.
        Map<String, String> map = new TreeMap<>();
        map.put("ts", "" + System.currentTimeMillis());
        map.put("app_id", getAppId());
        map.put("client_id", getClientId());
        map.put("token", SdkConstant.userToken);
        map.put("format", "json");
        map.putAll(MapUtil.format(unionGame));
        map.putAll(MapUtil.format(getAgent()));
        map.putAll(MapUtil.format(unionDevice));
        LogUtils.d("StringMap:", map.toString());
        return map;
    }


    public Map<String, String> getEventInfo(Event event) {
        Map<String, String> map = getPhoneInfo();
        // Event fields are added last, as "event-" keys on top of the common parameters.
        map.putAll(MapUtil.format(event));
        LogUtils.d("StringMap:", map.toString());
        return map;
    }

    public String getAppId() {
        return SdkNativeConstant.HS_APPID;
    }

    public String getClientId() {
        return SdkNativeConstant.HS_CLIENTID;
    }

    public String getClientKey() {
        return SdkNativeConstant.HS_CLIENTKEY;
    }
}
