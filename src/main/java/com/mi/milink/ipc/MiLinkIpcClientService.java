/*
 * Exposes one shared client connection to other processes through a bound service. onBind hands
 * out a single binder stub, and each remote call is forwarded to a protected hook that acts on the
 * client returned by getMiLink. The service also listens to that client for connection, login,
 * push and packet events, and relays each event to every remote callback registered for that kind.
 * Each kind has its own lazily created RemoteCallbackList. The service adds itself as a listener
 * on the client when the first callback of a kind arrives and removes itself when the last one
 * goes. Broadcasts of one kind are serialized by a static lock, and onDestroy disconnects the
 * client and kills all four lists.
 */
package com.mi.milink.ipc;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mi.milink.ipc.callback.ACallback;
import com.mi.milink.ipc.callback.ACallbackWrapper;
import com.mi.milink.ipc.callback.ConnectStatusCallback;
import com.mi.milink.ipc.callback.LoginStatusCallback;
import com.mi.milink.ipc.callback.PacketReceivedCallback;
import com.mi.milink.ipc.callback.PushReceivedCallback;
import com.mi.milink.ipc.result.SyncResult;
import com.mi.milink.sdk.MiLinkClient;
import com.mi.milink.sdk.ResponseCallback;
import com.mi.milink.sdk.aidl.PacketData;
import com.mi.milink.sdk.data.ConnectStatus;
import com.mi.milink.sdk.data.LoginStatus;
import com.mi.milink.sdk.exception.ResponseException;
import com.mi.milink.sdk.listener.ConnectStatusListener;
import com.mi.milink.sdk.listener.LoginStatusListener;
import com.mi.milink.sdk.listener.PacketReceivedListener;
import com.mi.milink.sdk.listener.PushReceivedListener;

import lib.core.util.log.LogFactory;
import lib.core.util.log.api.Logger;

/**
 * Subclasses must supply getMiLink. Every other step can be changed by overriding the protected
 * hooks ending in 2 or the register and unregister methods, since the binder stub calls only
 * those.
 */
public abstract class MiLinkIpcClientService extends Service
        implements LoginStatusListener, ConnectStatusListener, PushReceivedListener, PacketReceivedListener {


    /**
     * Each lock guards the window from beginBroadcast to finishBroadcast on one callback list. The
     * locks are static, so broadcasts of one kind are serialized across every instance of this
     * class in the process. A RemoteCallbackList rejects a second beginBroadcast while one is
     * open, so two client threads firing the same event at once would otherwise fail.
     */
    private static final Object connectStatusLock = new Object();
    private static final Object loginStatusLock = new Object();
    private static final Object pushLock = new Object();
    private static final Object packetLock = new Object();
    /**
     * Single stub returned from every onBind. Its methods run on binder threads, so several remote
     * callers may enter at once. The add and remove methods keep this service hooked into the
     * client as a listener for each kind while that kind's list holds callbacks. They are
     * synchronized on the stub, so one caller's count check and hook change never interleave with
     * another's.
     */
    private final IMiLinkRemoteService serviceBinder = new IMiLinkRemoteService.Stub() {
        @Override
        public synchronized void addConnectStatusCallback(ConnectStatusCallback callback) throws RemoteException {
            // A null callback is ignored, so it neither hooks in the listener nor enters the list.
            if (callback == null) {
                return;
            }

            // The count is checked before registering. For the first caller the count is 0, so the
            // service hooks into the client first and then the callback joins the list. A second
            // caller sees 1 and only joins the list.
            if (getConnectStatusCallbacks().getRegisteredCallbackCount() == 0) {
                registerConnectStatusListener(MiLinkIpcClientService.this);
            }
            // The getter builds a fresh list if a removeAll call or onDestroy nulled the old one,
            // so registering after a removeAll works again.
            getConnectStatusCallbacks().register(callback);
        }

        @Override
        public synchronized void addLoginStatusChangedCallback(LoginStatusCallback callback)
                throws RemoteException {
            if (callback == null) {
                return;
            }

            // The count is read before register, so the log shows the size before this caller
            // joined. A value of 0 means this is the first caller and the listener is hooked in.
            int preCount = getLoginStatusCallbacks().getRegisteredCallbackCount();
            getLogger().e("MiLinkIpcClientService", MiLinkIpcClientService.this
                    + " addLoginStatusChangedCallback...pre callback size:" + preCount);
            if (preCount == 0) {
                registerLoginStatusListener(MiLinkIpcClientService.this);
            }
            getLoginStatusCallbacks().register(callback);
        }

        @Override
        public synchronized void addPacketReceivedCallback(PacketReceivedCallback callback)
                throws RemoteException {
            if (callback == null) {
                return;
            }

            // Same first-caller rule as the other add methods, applied to the packet list and
            // packet listener.
            int preCount = getPacketCallbacks().getRegisteredCallbackCount();
            getLogger().e("MiLinkIpcClientService", MiLinkIpcClientService.this
                    + " addPacketReceivedCallback...pre callback size:" + preCount);
            if (preCount == 0) {
                registerPacketListener(MiLinkIpcClientService.this);
            }
            getPacketCallbacks().register(callback);
        }

        @Override
        public synchronized void addPushReceivedCallback(final PushReceivedCallback callback)
                throws RemoteException {
            if (callback == null) {
                return;
            }

            // Same first-caller rule, applied to the push list and push listener.
            int preCount = getPushCallbacks().getRegisteredCallbackCount();
            getLogger().e("MiLinkIpcClientService", MiLinkIpcClientService.this
                    + " addPushReceivedCallback...pre callback size:" + preCount);
            if (preCount == 0) {
                registerPushListener(MiLinkIpcClientService.this);
            }
            getPushCallbacks().register(callback);
        }

        @Override
        public void clearCache() throws RemoteException {
            // The plain operations below each forward to an overridable hook named the same plus
            // 2, which by default calls the client from getMiLink.
            clearCache2();
        }

        @Override
        public void clearLogFile() throws RemoteException {
            clearLogFile2();
        }

        @Override
        public void connect() throws RemoteException {
            connect2();
        }

        @Override
        public void disconnect() throws RemoteException {
            disconnect2();
        }

        @Override
        public ConnectStatus getConnectStatus() throws RemoteException {
            return getConnectStatus2();
        }

        @Override
        public int getId() throws RemoteException {
            return getId2();
        }

        @Override
        public String getLogPath() throws RemoteException {
            return getLogPath2();
        }

        @Override
        public String getUserId() throws RemoteException {
            return getUserId2();
        }

        @Override
        public boolean hasLoginAction() throws RemoteException {
            return hasLoginAction2();
        }

        @Override
        public boolean isConnected() throws RemoteException {
            return isConnected2();
        }

        @Override
        public boolean isConnectedCalled() throws RemoteException {
            return isConnectedCalled2();
        }

        @Override
        public boolean isLogin() throws RemoteException {
            return isLogin2();
        }

        @Override
        public void login(String userId, String deviceName, String devicePass, byte[] extraData,
                          boolean isInMiboxAccountZone)
                throws RemoteException {
            login2(userId, deviceName, devicePass, extraData, isInMiboxAccountZone);
        }

        @Override
        public void logout() throws RemoteException {
            logout2();
        }

        @Override
        public void reconnect() throws RemoteException {
            reconnect2();
        }

        @Override
        public synchronized void removeAllConnectStatusCallbacks() throws RemoteException {
            // Kills and nulls the list, which drops every remote callback of this kind, then
            // unhooks the listener even when nothing was registered. The next add then finds a new
            // empty list with count 0 and hooks the listener back in.
            killConnectStatusCallbacks();
            unregisterConnectStatusListener(MiLinkIpcClientService.this);
        }

        @Override
        public synchronized void removeAllLoginStatusChangedCallbacks() throws RemoteException {
            killLoginStatusCallbacks();
            unregisterLoginStatusListener(MiLinkIpcClientService.this);
        }

        @Override
        public synchronized void removeAllPacketReceivedCallbacks() throws RemoteException {
            killPacketCallbacks();
            unregisterPacketListener(MiLinkIpcClientService.this);
        }

        @Override
        public synchronized void removeAllPushReceivedCallbacks() throws RemoteException {
            killPushCallbacks();
            unregisterPushListener(MiLinkIpcClientService.this);
        }

        @Override
        public synchronized void removeConnectStatusCallback(ConnectStatusCallback callback)
                throws RemoteException {
            if (callback == null) {
                return;
            }
            // Unregistering a callback that was never added leaves the count unchanged. The
            // listener is unhooked only when the list ends up empty.
            getConnectStatusCallbacks().unregister(callback);
            if (getConnectStatusCallbacks().getRegisteredCallbackCount() == 0) {
                unregisterConnectStatusListener(MiLinkIpcClientService.this);
            }
        }

        @Override
        public synchronized void removeLoginStatusChangedCallback(LoginStatusCallback callback)
                throws RemoteException {
            if (callback == null) {
                return;
            }

            getLoginStatusCallbacks().unregister(callback);
            // sz is read after unregister, so 0 means this caller was the last one.
            int sz = getLoginStatusCallbacks().getRegisteredCallbackCount();
            getLogger().e("MiLinkIpcClientService",
                    "removeLoginStatusChangedCallback...current callback size:" + sz);
            if (sz == 0) {
                unregisterLoginStatusListener(MiLinkIpcClientService.this);
            }
        }

        @Override
        public synchronized void removePacketReceivedCallback(PacketReceivedCallback callback)
                throws RemoteException {
            if (callback == null) {
                return;
            }
            getPacketCallbacks().unregister(callback);
            if (getPacketCallbacks().getRegisteredCallbackCount() == 0) {
                unregisterPacketListener(MiLinkIpcClientService.this);
            }
        }

        @Override
        public synchronized void removePushReceivedCallback(final PushReceivedCallback callback)
                throws RemoteException {
            if (callback == null) {
                return;
            }
            getPushCallbacks().unregister(callback);
            if (getPushCallbacks().getRegisteredCallbackCount() == 0) {
                unregisterPushListener(MiLinkIpcClientService.this);
            }
        }

        @Override
        public void sendAsync(PacketData pb, int timeout, ACallback callback) throws RemoteException {
            // The remote ACallback is wrapped so it can be handed to the client as a
            // ResponseCallback. This returns at once, and the answer arrives later through the
            // wrapper.
            sendAsync2(pb, timeout, new ACallbackWrapper(callback));
        }

        @Override
        public SyncResult sendSync(PacketData pb, int timeout) throws RemoteException {

            // A null packet never reaches the client. The caller gets a failure result carrying
            // code -1007 rather than an exception across the binder.
            if (pb == null) {
                return SyncResult.failure(new ResponseException(-1007, "request data is null."));
            }

            // The command is read once, only for the log lines around the call.
            String cmd = pb.getCommand();
            try {
                getLogger().e("MiLinkIpcClientService", "sendSync begin req,cmd:" + cmd + ",timeout:" + timeout);
                // Blocks this binder thread until the client returns or throws. The timeout is
                // passed through unchanged.
                PacketData pd = sendSync2(pb, timeout);
                getLogger().e("MiLinkIpcClientService", "sendSync req success,cmd:" + cmd + ",timeout:" + timeout);
                return SyncResult.success(pd);
            } catch (ResponseException e) {
                e.printStackTrace();
                getLogger().e("MiLinkIpcClientService", "sendSync req error,cmd:" + cmd + ",timeout:" + timeout);
                return SyncResult.failure(e);
            }
        }

        @Override
        public void setHeartDecreaseInterval(int sec) throws RemoteException {
            // Heartbeat values are passed on unchanged, with no range check here.
            setHeartDecreaseInterval2(sec);
        }

        @Override
        public void setHeartIncreaseInterval(int sec) throws RemoteException {
            setHeartIncreaseInterval2(sec);
        }

        @Override
        public void setHeartInitInterval(int sec) throws RemoteException {
            setHeartInitInterval2(sec);
        }

        @Override
        public void setHeartMaxInterval(int sec) throws RemoteException {
            setHeartMaxInterval2(sec);
        }
    };

    /**
     * Called afresh by every hook, by getLogger and by onDestroy, and nothing here caches the
     * result, so it should return the same client each time. A listener added on one client
     * instance is removed only from whichever instance a later call returns.
     */
    @NonNull
    protected abstract MiLinkClient getMiLink();

    protected String getUserId2() throws RemoteException {
        return getMiLink().getUserId();
    }

    protected boolean hasLoginAction2() throws RemoteException {
        return getMiLink().hasLoginAction();
    }

    protected boolean isConnectedCalled2() throws RemoteException {
        return getMiLink().isConnectedCalled();
    }

    protected boolean isConnected2() throws RemoteException {
        return getMiLink().isConnected();
    }

    protected boolean isLogin2() throws RemoteException {
        return getMiLink().isLogin();
    }

    /**
     * Double-checked lazy creation. The unlocked read is the fast path once the list exists. The
     * second read under the lock stops two binder threads from each creating a list and losing
     * registrations made on the other one. The volatile field makes a list created on one thread
     * visible to the others.
     */
    @NonNull
    private RemoteCallbackList<PacketReceivedCallback> getPacketCallbacks() {
        if (packetCallbacks == null) {
            synchronized (this) {
                if (packetCallbacks == null) {
                    packetCallbacks = new RemoteCallbackList<>();
                }
            }
        }
        return packetCallbacks;
    }

    /**
     * Same double-checked creation, for the push list.
     */
    @NonNull
    private RemoteCallbackList<PushReceivedCallback> getPushCallbacks() {
        if (pushCallbacks == null) {
            synchronized (this) {
                if (pushCallbacks == null) {
                    pushCallbacks = new RemoteCallbackList<>();
                }
            }
        }
        return pushCallbacks;
    }

    /**
     * Locks on this, like the getters, so a list cannot be created and killed at the same moment.
     * kill unregisters every callback, and nulling the field makes the getter build a new list on
     * the next add instead of returning a killed one.
     */
    private void killConnectStatusCallbacks() {
        synchronized (this) {
            if (connectStatusCallbacks != null) {
                connectStatusCallbacks.kill();
                connectStatusCallbacks = null;
            }
        }
    }

    /**
     * Same kill-and-null step for the login list.
     */
    private void killLoginStatusCallbacks() {
        synchronized (this) {
            if (loginStatusCallbacks != null) {
                loginStatusCallbacks.kill();
                loginStatusCallbacks = null;
            }
        }
    }

    private void killPacketCallbacks() {
        synchronized (this) {
            if (packetCallbacks != null) {
                packetCallbacks.kill();
                packetCallbacks = null;
            }
        }
    }

    private void killPushCallbacks() {
        synchronized (this) {
            if (pushCallbacks != null) {
                pushCallbacks.kill();
                pushCallbacks = null;
            }
        }
    }

    /**
     * Same double-checked creation, for the connection list. The broadcast methods also call it,
     * so an event with no callbacks still creates an empty list.
     */
    @NonNull
    private RemoteCallbackList<ConnectStatusCallback> getConnectStatusCallbacks() {
        if (connectStatusCallbacks == null) {
            synchronized (this) {
                if (connectStatusCallbacks == null) {
                    connectStatusCallbacks = new RemoteCallbackList<>();
                }
            }
        }
        return connectStatusCallbacks;
    }

    @NonNull
    private RemoteCallbackList<LoginStatusCallback> getLoginStatusCallbacks() {
        if (loginStatusCallbacks == null) {
            synchronized (this) {
                if (loginStatusCallbacks == null) {
                    loginStatusCallbacks = new RemoteCallbackList<>();
                }
            }
        }
        return loginStatusCallbacks;
    }

    /**
     * The logger is picked by the client's id, so every log line costs a getId call on the client.
     */
    protected Logger getLogger() {
        int pid;
        try {
            pid = getId2();
        } catch (RemoteException ignored) {
            // falls back to the logger with id 0
            pid = 0;
        }
        return LogFactory.getLogger(pid);
    }

    /**
     * Logs only the user id. The device password and extra data are forwarded without being
     * logged.
     */
    protected void login2(String userId, String deviceName, String devicePass, byte[] extraData,
                          boolean isInMiboxAccountZone) throws RemoteException {
        getLogger().e("MiLinkIpcClientService", this + " call milink login() userId:" + userId);
        getMiLink().login(userId, deviceName, devicePass, extraData, isInMiboxAccountZone);
    }

    protected void logout2() throws RemoteException {
        getMiLink().logout();
    }

    protected void reconnect2() throws RemoteException {
        getMiLink().reconnect();
    }

    protected void unregisterConnectStatusListener(ConnectStatusListener listener) throws RemoteException {
        getMiLink().removeConnectStatusListener(listener);
    }

    protected void unregisterLoginStatusListener(LoginStatusListener listener) throws RemoteException {
        getMiLink().removeLoginStatusListener(listener);
    }

    protected void unregisterPacketListener(PacketReceivedListener listener) throws RemoteException {
        getMiLink().removePacketReceivedListener(listener);
    }

    protected void unregisterPushListener(PushReceivedListener listener) throws RemoteException {
        getMiLink().removePushReceivedListener(listener);
    }

    /**
     * newCall builds a call for the request and enqueue hands it to the client, so the result
     * reaches the callback later rather than being returned here.
     */
    protected void sendAsync2(@NonNull PacketData request, int timeout, @NonNull ResponseCallback callback)
            throws RemoteException {
        getMiLink().newCall(request, timeout).enqueue(callback);
    }

    /**
     * execute runs the call on the current thread and either returns the response packet or throws
     * ResponseException, which sendSync turns into a failure result.
     */
    protected PacketData sendSync2(@NonNull PacketData request, int timeout) throws RemoteException, ResponseException {
        return getMiLink().newCall(request, timeout).execute();
    }

    protected void setHeartDecreaseInterval2(int sec) {
        getMiLink().setHeartDecreaseInterval(sec);
    }

    protected void setHeartIncreaseInterval2(int sec) {
        getMiLink().setHeartIncreaseInterval(sec);
    }

    protected void setHeartInitInterval2(int sec) {
        getMiLink().setHeartInitInterval(sec);
    }

    protected void setHeartMaxInterval2(int sec) {
        getMiLink().setHeartMaxInterval(sec);
    }

    /**
     * The register hooks are called only by the add methods when a list is empty. Each one passes
     * this service as the listener.
     */
    protected void registerConnectStatusListener(ConnectStatusListener listener) throws RemoteException {
        getMiLink().addConnectStatusListener(listener);
    }

    protected void registerLoginStatusListener(LoginStatusListener listener) throws RemoteException {
        getMiLink().addLoginStatusListener(listener);
    }

    protected void registerPacketListener(PacketReceivedListener listener) throws RemoteException {
        getMiLink().addPacketReceivedListener(listener);
    }

    protected void registerPushListener(PushReceivedListener listener) throws RemoteException {
        getMiLink().addPushReceivedListener(listener);
    }

    protected void clearCache2() throws RemoteException {
        getMiLink().clearCache();
    }

    protected void clearLogFile2() throws RemoteException {
        getMiLink().clearLogFile();
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // Every bind returns the same binder, so all callers share the stub and its callback
        // lists.
        getLogger().e("MiLinkIpcClientService", this + " onBind.");
        return serviceBinder.asBinder();
    }

    @Override
    public void onConnected(int type) {
        // The list is fetched before taking the lock, and fetching it creates one if needed. An
        // event with no callbacks therefore ends with a count of 0 and no deliveries.
        RemoteCallbackList<ConnectStatusCallback> tempCallback = getConnectStatusCallbacks();
        synchronized (connectStatusLock) {
            try {
                // beginBroadcast returns the count and snapshots the callbacks, so callbacks added
                // or removed during the loop don't affect this pass.
                final int N = tempCallback.beginBroadcast();
                if (N > 0) {
                    getLogger().e("MiLinkIpcClientService",
                            this + " onConnected() notify connected,type:" + type);
                }
                // Walks the snapshot from the last index to the first. A RemoteException from one
                // callback is logged and the loop moves on to the rest.
                for (int i = N - 1; i >= 0; i--) {
                    ConnectStatusCallback cb = tempCallback.getBroadcastItem(i);
                    if (cb != null) {
                        try {
                            cb.onConnected(type);
                        } catch (RemoteException e) {
                            getLogger().e("MiLinkIpcClientService",
                                    this + " onConnected() callback remote error:" + e);
                        }
                    }
                }
            } catch (Throwable t) {
                // Any other failure ends the delivery loop early, so callbacks not yet reached
                // miss this event.
                getLogger().e("MiLinkIpcClientService",
                        this + " onConnected() callback error:" + t);
            } finally {
                // finishBroadcast has to follow every beginBroadcast or the next broadcast on this
                // list fails, which is why it sits in finally.
                tempCallback.finishBroadcast();
            }
        }
    }

    @Override
    public void onConnecting(int retryCount, boolean isWaitingConnect) {
        // Same broadcast pattern as onConnected. The retry count and waiting flag go to each
        // callback unchanged.
        RemoteCallbackList<ConnectStatusCallback> tempCallback = getConnectStatusCallbacks();
        synchronized (connectStatusLock) {
            try {
                final int N = tempCallback.beginBroadcast();
                if (N > 0) {
                    getLogger().e("MiLinkIpcClientService",
                            this + " onConnecting() notify connecting,type:" + retryCount
                                    + ",isWaitingConnect:" + isWaitingConnect);
                }
                for (int i = N - 1; i >= 0; i--) {
                    ConnectStatusCallback cb = tempCallback.getBroadcastItem(i);
                    if (cb != null) {
                        try {
                            cb.onConnecting(retryCount, isWaitingConnect);
                        } catch (RemoteException e) {
                            getLogger().e("MiLinkIpcClientService",
                                    this + " onConnecting() callback remote error:" + e);
                        }
                    }
                }
            } catch (Throwable t) {
                getLogger().e("MiLinkIpcClientService",
                        this + " onConnecting() callback error:" + t);
            } finally {
                tempCallback.finishBroadcast();
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        getLogger().e("MiLinkIpcClientService", this + " onCreate.");
    }

    @Override
    public void onDestroy() {
        // Disconnects the client first, then unhooks this service from the client and kills all
        // four lists, which unregisters every remote callback. super.onDestroy runs after that.
        getMiLink().disconnect();
        try {
            unregisterConnectStatusListener(this);
            unregisterLoginStatusListener(this);
            unregisterPushListener(this);
            unregisterPacketListener(this);
        } catch (RemoteException e) {
            getLogger().e("MiLinkIpcClientService", this + " onDestroy() unregister error:" + e);
        }

        killConnectStatusCallbacks();
        killLoginStatusCallbacks();
        killPushCallbacks();
        killPacketCallbacks();

        super.onDestroy();
        getLogger().e("MiLinkIpcClientService", this + " onDestroy.");
    }

    @Override
    public void onDisconnected(boolean isWaitingConnect, int errType, String errMessage) {
        // Same broadcast pattern as onConnected. The waiting flag appears in the log under the
        // label isActive.
        RemoteCallbackList<ConnectStatusCallback> tempCallback = getConnectStatusCallbacks();
        synchronized (connectStatusLock) {
            try {
                final int N = tempCallback.beginBroadcast();
                if (N > 0) {
                    String logger = this +
                            " onDisconnected() notify disconnected,isActive:"
                            + isWaitingConnect
                            + ",errno:" + errType
                            + ",errMsg:" + errMessage;
                    getLogger().e("MiLinkIpcClientService", logger);
                }
                for (int i = N - 1; i >= 0; i--) {
                    ConnectStatusCallback cb = tempCallback.getBroadcastItem(i);
                    if (cb != null) {
                        try {
                            cb.onDisconnected(isWaitingConnect, errType, errMessage);
                        } catch (RemoteException e) {
                            getLogger().e("MiLinkIpcClientService",
                                    this + " onDisconnected() callback remote error:" + e);
                        }
                    }
                }
            } catch (Throwable t) {
                getLogger().e("MiLinkIpcClientService",
                        this + " onDisconnected() callback error:" + t);
            } finally {
                tempCallback.finishBroadcast();
            }
        }
    }

    @Override
    public void onLoginStatusChanged(@NonNull LoginStatus status) {
        // Login events use loginStatusLock, so they can broadcast at the same time as connect,
        // push or packet events, which each use their own lock and list.
        RemoteCallbackList<LoginStatusCallback> tempCallback = getLoginStatusCallbacks();
        synchronized (loginStatusLock) {
            try {
                final int N = tempCallback.beginBroadcast();
                if (N > 0) {
                    getLogger().e("MiLinkIpcClientService",
                            this + " onLoginStatusChanged() notify login status changed:" + status);
                }
                for (int i = N - 1; i >= 0; i--) {
                    LoginStatusCallback cb = tempCallback.getBroadcastItem(i);
                    if (cb != null) {
                        try {
                            cb.onLoginStatusChanged(status);
                        } catch (RemoteException e) {
                            getLogger().e("MiLinkIpcClientService",
                                    this + " onLoginStatusChanged() notify login status changed remote error:" + e);
                        }
                    }
                }
            } catch (Throwable t) {
                // Unlike the other broadcasts, a failure here is logged at debug level with the
                // throwable attached.
                getLogger().d("MiLinkIpcClientService",
                        this + " onLoginStatusChanged() notify login status changed error:", t);
            } finally {
                tempCallback.finishBroadcast();
            }
        }
    }

    @Override
    public void onPacketReceived(@NonNull PacketData packetData) {
        // The same PacketData instance goes to every callback. Its command is read only for the
        // log line.
        final RemoteCallbackList<PacketReceivedCallback> tempCallback = getPacketCallbacks();
        synchronized (packetLock) {
            try {
                final int N = tempCallback.beginBroadcast();
                if (N > 0) {
                    getLogger().e("MiLinkIpcClientService",
                            this + " notify packet received:" + packetData.getCommand());
                }
                for (int i = N - 1; i >= 0; i--) {
                    PacketReceivedCallback cb = tempCallback.getBroadcastItem(i);
                    if (cb != null) {
                        try {
                            cb.onPacketReceived(packetData);
                        } catch (RemoteException e) {
                            getLogger().e("MiLinkIpcClientService",
                                    this + " onPacketReceived() notify packet remote error:" + e);
                        }
                    }
                }
            } catch (Throwable t) {
                getLogger().e("MiLinkIpcClientService",
                        this + " onPacketReceived() notify packet received error:" + t);
            } finally {
                tempCallback.finishBroadcast();
            }
        }
    }

    @Override
    public void onPushReceived(@NonNull PacketData packetData) {
        final RemoteCallbackList<PushReceivedCallback> tempCallback = getPushCallbacks();
        // pushLock keeps push broadcasts serialized with each other while packet broadcasts, under
        // their own lock, can run alongside them.
        synchronized (pushLock) {
            try {
                final int N = tempCallback.beginBroadcast();
                if (N > 0) {
                    getLogger().e("MiLinkIpcClientService",
                            this + " onPushReceived() notify push received:"
                                    + packetData.getCommand());
                }
                for (int i = N - 1; i >= 0; i--) {
                    PushReceivedCallback cb = tempCallback.getBroadcastItem(i);
                    if (cb != null) {
                        try {
                            cb.onPushReceived(packetData);
                        } catch (RemoteException e) {
                            getLogger().e("MiLinkIpcClientService",
                                    this + " onPushReceived() notify push received remote error:" + e);
                        }
                    }
                }
            } catch (Throwable t) {
                getLogger().e("MiLinkIpcClientService",
                        this + " onPushReceived() notify push received error:" + t);
            } finally {
                tempCallback.finishBroadcast();
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        getLogger().e("MiLinkIpcClientService", this + " onStartCommand.");
        // Only logs. The return value, and with it the restart behaviour, comes from Service.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        getLogger().e("MiLinkIpcClientService", this + " onUnbind.");
        // Returns Service's default result, false, so onRebind is not requested when callers bind
        // again.
        return super.onUnbind(intent);
    }

    protected void connect2() throws RemoteException {
        getLogger().e("MiLinkIpcClientService", this + " call milink connect().");
        getMiLink().connect();
    }

    protected void disconnect2() throws RemoteException {
        getLogger().e("MiLinkIpcClientService", this + " call milink disconnect().");
        getMiLink().disconnect();
    }

    protected ConnectStatus getConnectStatus2() throws RemoteException {
        return getMiLink().getConnectStatus();
    }

    /**
     * getLogger uses this to pick the log id, so overriding it changes which logger every line
     * goes to.
     */
    protected int getId2() throws RemoteException {
        return getMiLink().getId();
    }

    protected String getLogPath2() throws RemoteException {
        return getMiLink().getLogPath();
    }

    /**
     * Volatile for the double-checked getters. Null means the list is not yet created or has been
     * killed.
     */
    private volatile RemoteCallbackList<ConnectStatusCallback> connectStatusCallbacks = null;
    private volatile RemoteCallbackList<LoginStatusCallback> loginStatusCallbacks = null;
    private volatile RemoteCallbackList<PushReceivedCallback> pushCallbacks = null;
    private volatile RemoteCallbackList<PacketReceivedCallback> packetCallbacks = null;
}
