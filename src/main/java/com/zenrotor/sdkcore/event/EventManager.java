/*
 * Tracks SDK analytics events by key. startEvent records an Event, and endEvent looks it up, marks
 * it as a success or a failure, appends a description and sends it through NetworkApi with a
 * LogServerCallback. The holder class creates the single instance, and every caller of getInstance
 * shares its map of started events.
 */
package com.zenrotor.sdkcore.event;

import android.text.TextUtils;

import com.zenrotor.sdkcore.domain.LogServerCallback;
import com.zenrotor.sdkcore.domain.NetworkApi;
import com.zenrotor.sdkcore.util.Event;

import java.util.HashMap;
import java.util.Map;

public class EventManager {

    // 埋点事件
    public static String EVENT_INIT = "init";
    public static String EVENT_LOGIN = "login";
    public static String EVENT_PAY = "pay";
    public static String EVENT_BULLETIN = "bulletin";
    public static String EVENT_LOGOUT = "logout";
    public static String EVENT_SWITCH_LOGIN = "switchLogin";
    public static String EVENT_SUBMIT_ROLE = "submitRoleEvent";


    /**
     * Started events by key; a second startEvent with the same key replaces the first.
     */
    private Map<String, Event> eventMap = new HashMap<>();

    public static EventManager getInstance() {
        return EventManager.SingletonHolder.instance;
    }

    public void startEvent(String key, String desc) {
        Event event = new Event(key, desc);
        eventMap.put(key, event);
    }

    public void endEvent(String key, boolean status, String desc) {
        Event event = eventMap.get(key);
        if (event == null) {
            event = new Event();
        }
        // Status "2" means success and "1" means failure; an unknown key still sends a fresh
        // Event. A context of "start" with desc "ok" becomes "start|ok", and a null or empty
        // context gives just "ok".
        event.setStatus(status ? "2" : "1");
        event.setContext((TextUtils.isEmpty(event.getContext()) ? "" : event.getContext() + "|") + desc);
        NetworkApi.getInstance().event(event).enqueue(new LogServerCallback());
    }


    private static class SingletonHolder {
        private static EventManager instance = new EventManager();
    }
}
