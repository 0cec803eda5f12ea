package com.samsung.accessory.api;

import android.os.ResultReceiver;
import com.samsung.accessory.api.DeathCallback;
import com.samsung.accessory.api.SAAccessory;
import com.samsung.accessory.api.SAServiceChannelDescription;
import com.samsung.accessory.api.SAServiceDescription;

/**
 * The accessory framework service that SAAdapter binds to (bind action: this interface's full
 * name). Every call after makeFrameworkConnection names the client by the id it returned.
 * Results of long operations come back through ResultReceivers: 100 connection made (extra
 * "android.accessory.consumer.ServiceConnectionId"), 101 failed, 102 capability exchange done
 * (extra "Size"), 201 channel read, 202 space available, 203 error, 300 disconnected.
 */
interface ISAFrameworkManager {
    long makeFrameworkConnection(String packageName);
    void registerDeathCallback(DeathCallback callback);
    boolean tearFrameworkConnection(long clientId);
    int getLastError(long clientId);
    String getPackageName(long clientId, String peerId);

    String registerComponent(long clientId, in SAServiceDescription description);
    boolean deregisterComponent(long clientId, String key);
    SAServiceDescription retrieveServiceDescription(long clientId, String key);
    List<SAServiceDescription> getServicesRegistered(long clientId, int transportType);

    List<SAAccessory> getAttachedDevices(long clientId, int transportType);
    void initiateCapabilityExchange(long clientId, in SAServiceDescription desiredService, long accessoryId, in ResultReceiver receiver);
    List<SAAccessory> getSupportedDevices(long clientId);
    List<SAServiceDescription> getServicesSupported(long clientId, long accessoryId);

    boolean createServiceConnection(long clientId, long accessoryId, String localKey, String peerId,
            in ResultReceiver connectionReceiver, in List<String> channelIds,
            in List<ResultReceiver> channelReceivers, in ResultReceiver connectionEventReceiver);
    String serviceConnectionResponse(long clientId, long accessoryId, String localKey, String peerKey,
            boolean accept, in List<String> channelIds, in List<ResultReceiver> channelReceivers,
            in ResultReceiver connectionEventReceiver);
    boolean registerConnectionEventListener(long clientId, String connectionId, in ResultReceiver receiver);
    SAServiceDescription getServiceDescription(long clientId, String connectionId);
    long retrieveChannel(long clientId, String connectionId, in SAServiceChannelDescription description);
    boolean write(long clientId, long channelId, String connectionId, in byte[] data);
    boolean closeServiceConnection(long clientId, String connectionId);
}
