/*
 * Exercises WatchDataManager's framing in both directions against a plain characteristic. Requests
 * are read back from the characteristic value and parsed; answers are handed to onReceivedData as
 * type-length-value frames, and callback calls are recorded as strings. setUp builds a fresh
 * manager and characteristic for every test and wires them with initBLEInterface, which every send
 * depends on. The tests cover a JSON request and answer split across two writes, a header with no
 * payload, and chunked sending paced by onSentData.
 */
package com.samsung.android.app.twatchmanager.connectionmanager.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothGattCharacteristic;

import com.samsung.android.app.global.GlobalData;
import com.samsung.android.app.twatchmanager.connectionmanager.callback.BLEWatchEventCallback;
import com.samsung.android.app.twatchmanager.connectionmanager.service.BluetoothLeService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "021_com/src/main/AndroidManifest.xml")
public class WatchDataManagerTest {

    private final List<String> events = new ArrayList<>();
    private BluetoothGattCharacteristic characteristic;
    private WatchDataManager manager;

    /**
     * Each callback appends a short string. Comparing the list fixes both which callbacks ran and
     * with what arguments, and an empty list means none ran.
     */
    private final BLEWatchEventCallback callback = new BLEWatchEventCallback() {
        @Override
        public void onModeChangeResult(boolean success, BLEDataManager.ModeChange mode, String address) {
            events.add("mode " + success + " " + mode + " " + address);
        }

        @Override
        public void onNotifyMainFailure(WatchDataManager.MainCause reason) {
            events.add("failure " + reason);
        }

        @Override
        public void onPopUpResult(boolean success, boolean isResetOnly, boolean isKidsMode) {
            events.add("popup " + success);
        }

        @Override
        public void onUserVerified() {
            events.add("verified");
        }

        @Override
        public void onBondLessRecoveryPossible() {
            events.add("bond loss recovery");
        }
    };

    @Before
    public void setUp() {
        // Set first, so the manager and the service find an application context when they are
        // built.
        GlobalData.appContext = RuntimeEnvironment.getApplication();
        characteristic = new BluetoothGattCharacteristic(UUID.randomUUID(), 0, 0);
        manager = new WatchDataManager(callback, "com.samsung.android.test.plugin");
        manager.initBLEInterface(characteristic, Robolectric.setupService(BluetoothLeService.class));
    }

    /** A frame as the watch writes it: type, big-endian length, value. */
    private static byte[] frame(int type, byte[] value) {
        // Unlike the ring's frames, this keeps ByteBuffer's default big-endian order. For example,
        // a three-byte value of type 2 starts 02 00 00 00 03.
        return ByteBuffer.allocate(5 + value.length).put((byte) type).putInt(value.length).put(value).array();
    }

    @Test
    public void modeChangeRequestGoesOutAndTheWatchAnswerIsReported() throws Exception {
        // Sends a JSON request for NEW_PHONE; the checks below show that it goes out with category
        // 1.
        manager.requestToDevice(BLEDataManager.ModeChange.NEW_PHONE);

        byte[] sent = characteristic.getValue();
        assertEquals(BLEDataManager.TYPE_JSON, sent[0]);
        // The length field counts only the payload after the five header bytes, so it must equal
        // the total length minus five.
        assertEquals(sent.length - 5, ByteBuffer.wrap(sent, 1, 4).getInt());
        JSONObject request = new JSONObject(new String(sent, 5, sent.length - 5, StandardCharsets.UTF_8));
        assertEquals("msg_mode_change_request", request.getString("msgId"));
        assertEquals(1, request.getJSONObject("data").getInt("category"));

        String answer = "{\"msgId\":\"msg_mode_change_response\",\"data\":{\"result\":true,"
                + "\"address\":\"11:22:33:44:55:66\",\"category\":1}}";
        byte[] whole = frame(BLEDataManager.TYPE_JSON, answer.getBytes(StandardCharsets.UTF_8));
        // The answer comes in two writes: the first only announces the length.
        assertTrue(manager.onReceivedData(Arrays.copyOfRange(whole, 0, 20)));
        assertTrue(events.isEmpty());
        // The second write supplies the rest of the frame. Only now is the answer parsed, the call
        // returns false, and onModeChangeResult reports success, the mode for category 1 and the
        // address.
        assertFalse(manager.onReceivedData(Arrays.copyOfRange(whole, 20, whole.length)));

        assertEquals(List.of("mode true NEW_PHONE 11:22:33:44:55:66"), events);
    }

    @Test
    public void framesTooShortForAHeaderAreDropped() {
        // A header of type 2 announcing zero payload bytes produces no callback, yet the call
        // still returns true.
        assertTrue(manager.onReceivedData(new byte[]{2, 0, 0, 0, 0}));
        assertTrue(events.isEmpty());
    }

    @Test
    public void largeFramesGoOutInChunksAfterEachWrite() {
        // 1203 payload bytes plus the five-byte header make a 1208-byte frame.
        byte[] big = new byte[1203];
        manager.sendDataTLV(big, BLEDataManager.TYPE_BYTE_ARRAY);
        // Only the first BUFFER_SIZE bytes go out at once; the rest waits for the write-completion
        // signal.
        assertEquals(BLEDataManager.BUFFER_SIZE, characteristic.getValue().length);
        // Each onSentData writes the next chunk, so it must be called once per chunk; without it
        // nothing more is sent.
        manager.onSentData();
        assertEquals(BLEDataManager.BUFFER_SIZE, characteristic.getValue().length);
        manager.onSentData();
        // The third chunk is the remainder, 1208 minus two full chunks. This holds only while
        // BUFFER_SIZE is between 403 and 603, so that exactly three writes cover the frame; with
        // 500, for example, the last write would be 208 bytes.
        assertEquals(1208 - 2 * BLEDataManager.BUFFER_SIZE, characteristic.getValue().length);
    }
}
