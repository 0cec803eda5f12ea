/*
 * Drives a RingDataManager through its reset exchange using only a bare characteristic and a
 * Robolectric BluetoothLeService. Each outgoing message is read back from the characteristic's
 * value after the manager writes it. Each ring answer is fed in through onReceivedData as a framed
 * byte array. The callback only appends strings to events, so the final assertion checks both
 * which callbacks fired and in what order.
 */
package com.samsung.android.app.twatchmanager.connectionmanager.communication;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.bluetooth.BluetoothGattCharacteristic;

import com.samsung.android.app.global.GlobalData;
import com.samsung.android.app.twatchmanager.connectionmanager.callback.BLERingEventCallback;
import com.samsung.android.app.twatchmanager.connectionmanager.service.BluetoothLeService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/** The ring's reset: status, then the user puts it on the charger and presses it, then the reset request. */
@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml")
public class RingDataManagerTest {

    /**
     * Collects callback calls as strings in arrival order. The list is fresh for every test,
     * because JUnit creates a new instance per test method.
     */
    private final List<String> events = new ArrayList<>();

    /** A frame as the ring writes it: type 3, little-endian length, message. */
    private static byte[] frame(int... values) {
        // The header is five bytes: the type byte, then a four-byte length in little-endian order.
        // For example, frame(0x12, 0, 1) yields 03 03 00 00 00 12 00 01.
        ByteBuffer frame = ByteBuffer.allocate(5 + values.length).order(ByteOrder.LITTLE_ENDIAN).put((byte) 3).putInt(values.length);
        for (int value : values) {
            // Each int is narrowed to its low byte, so callers can write values above 127 without
            // casting.
            frame.put((byte) value);
        }
        return frame.array();
    }

    /**
     * Strips the five-byte header from whatever the manager wrote last, so assertions compare only
     * the message. copyOfRange throws if the value is shorter than five bytes.
     */
    private static byte[] message(BluetoothGattCharacteristic characteristic) {
        byte[] sent = characteristic.getValue();
        return Arrays.copyOfRange(sent, 5, sent.length);
    }

    @Test
    public void ringIsResetOnceTheUserConfirmsOnTheRing() {
        // Set before the manager is built, so any code reaching GlobalData.appContext finds the
        // Robolectric application.
        GlobalData.appContext = RuntimeEnvironment.getApplication();
        // Zero properties and permissions are enough, because the test only reads back getValue()
        // after each write.
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(UUID.randomUUID(), 0, 0);
        RingDataManager ring = new RingDataManager(RuntimeEnvironment.getApplication(), new BLERingEventCallback() {
            @Override
            public void onFeatureExchangeCompleted(boolean isCharging) {
                events.add("charging " + isCharging);
            }

            @Override
            public void onUserVerified(RingDataManager.UserAction confirmedAction, RingDataManager.UserAction waitingAction) {
                events.add(confirmedAction + " -> " + waitingAction);
            }
        }, false);
        // Hands the manager the characteristic it writes to, together with a service that
        // Robolectric has created and bound.
        ring.initBLEInterface(characteristic, Robolectric.setupService(BluetoothLeService.class));

        ring.sendInitialData();
        // The opening message is 01 01 00 00 00, sent before any ring data arrives.
        assertArrayEquals(new byte[]{0x01, 1, 0, 0, 0}, message(characteristic));

        // status: version 1, not charging, not worn, no last input, has an external input, its address
        ring.onReceivedData(frame(0x11, 1, 0, 0, 0, 0, 0, 0, 1, 0x11, 0x22, 0x33, 0x44, 0x55, 0x66));
        // The status frame has the not-charging flag, so the manager reports charging false and
        // answers with 02 00.
        assertArrayEquals(new byte[]{0x02, 0}, message(characteristic));

        // The first 0x12 frame moves the wait from CHARGING to ACCEPT_INPUT_PUSH, and the manager
        // writes 02 01. The second frame completes ACCEPT_INPUT_PUSH with nothing left to wait
        // for, and the manager writes 03 01, its final request.
        ring.onReceivedData(frame(0x12, 0, 1));
        assertArrayEquals(new byte[]{0x02, 1}, message(characteristic));

        ring.onReceivedData(frame(0x12, 1, 1));
        assertArrayEquals(new byte[]{0x03, 1}, message(characteristic));

        // List.of compares in order, so a callback that fires twice or out of turn fails here.
        assertEquals(List.of("charging false", "CHARGING -> ACCEPT_INPUT_PUSH", "ACCEPT_INPUT_PUSH -> null"), events);
    }
}
