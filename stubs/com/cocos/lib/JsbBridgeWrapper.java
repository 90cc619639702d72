/*
 * Stand-in for the Cocos engine's script bridge. It keeps the native listeners by event name,
 * lets the script's side fire an event at them (dispatchEventToNative), and prints and keeps every
 * event sent to the script, in order, for a caller to read.
 */
package com.cocos.lib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class JsbBridgeWrapper {
    public interface OnScriptEventListener {
        void onScriptEvent(String arg);
    }

    private static JsbBridgeWrapper instance;
    private final Map<String, List<OnScriptEventListener>> listeners = new HashMap<>();
    /**
     * Events sent to the script: {event, payload}, the payload null when none was given.
     */
    public final List<String[]> sentToScript = new CopyOnWriteArrayList<>();

    public static synchronized JsbBridgeWrapper getInstance() {
        if (instance == null) {
            instance = new JsbBridgeWrapper();
        }
        return instance;
    }

    public synchronized void addScriptEventListener(String event, OnScriptEventListener listener) {
        listeners.computeIfAbsent(event, key -> new ArrayList<>()).add(listener);
    }

    public synchronized boolean removeScriptEventListener(String event, OnScriptEventListener listener) {
        List<OnScriptEventListener> list = listeners.get(event);
        return list != null && list.remove(listener);
    }

    public synchronized void removeAllListenersForEvent(String event) {
        listeners.remove(event);
    }

    public synchronized void removeAllListeners() {
        listeners.clear();
    }

    public void dispatchEventToScript(String event) {
        dispatchEventToScript(event, null);
    }

    public void dispatchEventToScript(String event, String arg) {
        System.out.println("script <- " + event + (arg == null ? "" : " " + arg));
        sentToScript.add(new String[]{event, arg});
    }

    /**
     * The script's side: fires an event at the native listeners; returns how many there were.
     */
    public int dispatchEventToNative(String event, String arg) {
        List<OnScriptEventListener> list;
        synchronized (this) {
            list = new ArrayList<>(listeners.getOrDefault(event, new ArrayList<>()));
        }
        for (OnScriptEventListener listener : list) {
            listener.onScriptEvent(arg);
        }
        return list.size();
    }
}
