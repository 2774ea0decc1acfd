/*
 * Drives a Bluetooth LE link to a SIM device identified by a 12-character name and a 6-character
 * password. initialize builds the single instance and broadcasts a question to other apps about
 * whether they already hold a link; connect starts a scan, and the main-looper handler turns a
 * matching scan result into a GATT connection whose service discovery enables notifications.
 * Incoming notifications pass through PacketUnpacker into unpackCallback, which answers encrypted
 * authentication messages and, on the success reply, marks the link connected and starts the
 * heartbeat loop. Outgoing data is split into a queue that onCharacteristicWrite drains one packet
 * per acknowledged write, and wirteSync adds sequence-numbered request/response with polling and
 * retries on top. Static state is shared by the GATT callbacks, the handler, the receiver and the
 * calling threads, and initialize closes any earlier instance before replacing it.
 */
package com.valrevia.sim.sdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.valrevia.sim.util.SimConfig;
import com.valrevia.sim.crypto.Cipher2;
import com.valrevia.sim.crypto.des.DesCipher;
import com.valrevia.sim.sdk.app.LoginSimActivity;
import com.valrevia.sim.sdk.ble.BleUtil;
import com.valrevia.sim.sdk.ble.PacketSplitter;
import com.valrevia.sim.sdk.ble.PacketUnpacker;
import com.valrevia.sim.sdk.ble.UnpackCallback;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * BLE SIM phone SDK
 *
 */
public class ValreviaSim {

    private static final String TAG = "ValreviaSim";

    /**
     * The one live SDK object; close sets it back to null, and scan and reconnect only restart
     * scanning while it is non-null.
     */
    static ValreviaSim instance;

    /**
     * Set by close and cleared by initialize. While set, reConnect returns false, a scan result
     * only stops the scan, a GATT disconnect does not reconnect, and the 20-second connect timeout
     * reports nothing.
     */
    static boolean closing = false;

    /**
     * Set in the constructor and used for preferences, package lookups and activity launches.
     */
    static Context appContext;
    /**
     * The context the status receiver was registered with, kept so close can unregister it exactly
     * once.
     */
    static Context receiverContext;
    static ValreviaSimCallback callback;

    static String packageName;
    static String appName;

    /**
     * Static, so the status receiver can report this app's link state to other apps; it moves to
     * CONNECTING when connectGatt is scheduled and to CONNECTED or DISCONNECTED from the GATT
     * callback.
     */
    static int connectionState = BluetoothProfile.STATE_DISCONNECTED;


    /**
     * Filled by onMsgComplete on the notification path and polled by wirteSync; wirteSync clears
     * it after each wait so a late reply is not taken for the next request.
     */
    static byte[] syncResponse = null;
    /**
     * Sequence byte for sync requests; it is incremented before use, so it runs 2..255 and then
     * wraps to 1.
     */
    private static int syncSeq = 1;
    /**
     * Static attempt counter for wirteSync, reset to 0 when each call finishes. With maxRetry 2 it
     * allows attempts 0, 1 and 2, so a request is sent at most three times.
     */
    private static int retryCount = 0;
    private static int maxRetry = 2;

    /**
     * True only after the device accepts authentication (handler message 102). It gates wirteSync
     * and keeps the heartbeat loop running, and it is cleared on every disconnect, GATT error and
     * close.
     */
    boolean connected = false;
    /**
     * Single thread, so only one heartbeat loop runs at a time; close shuts it down, and a new
     * instance creates its own.
     */
    final ExecutorService executor = Executors.newSingleThreadExecutor();

    final HeartManager heartManager = new HeartManager();

    /**
     * Sends the heartbeat packet whenever no sync write happened for 10 seconds.
     */
    private class HeartManager implements Runnable {
        /**
         * Polls once a second while connected and calls wirteSync with the heartbeat bytes once
         * more than 10 s have passed since the last sync write. wirteSync resets lastWriteSyncTime
         * as its first step, so the inner loop exits after one call. Because wirteSync is
         * synchronized, a heartbeat waits for any app request that is still in flight.
         */
        public void run() {
            while (connected) {
                long now = System.currentTimeMillis();
                while (now - lastWriteSyncTime > 10000L) {
                    wirteSync(heartbeat);
                }
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Implements a question-and-answer handshake between apps that embed this SDK. initialize
     * registers the receiver and broadcasts an ASK carrying its own package name. A connected SDK
     * in another package replies with an ANSWER, and the asker then reports code 28 together with
     * the other app's package and label.
     */
    private static BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.e(TAG, "** ON RECEIVE **" + action);
            if (action.equals("com.valrevia.ACTION_NZSIM_SDK_CONNECT_STATUS_ASK")) {
                String pacNameAsk = intent.getStringExtra("PACKAGENAME_ASK");
                Log.e(TAG, "pacNameAsk" + pacNameAsk);
                Log.e(TAG, "Ask mConnectionState:" + connectionState);
                //mConnectionState!=0,说明这个时候，ble是连接的，packageName!=pacNameAsk,说明不是自己提问，是别人提问的
                //那么我这个时候应该给他回应
                if((connectionState != BluetoothProfile.STATE_DISCONNECTED) && (!packageName.equals(pacNameAsk))){
                    Intent localIntent = new Intent("com.valrevia.ACTION_NZSIM_SDK_CONNECT_STATUS_ANSWER");
                    localIntent.putExtra("PACKAGENAME_ASK", pacNameAsk);
                    localIntent.putExtra("PACKAGENAME_ANSWER", packageName);
                    localIntent.putExtra("APPNAME", appName);
                    localIntent.putExtra("CONNECTION_STATUS", connectionState);
                    context.sendBroadcast(localIntent);
                }
            } else if (action.equals("com.valrevia.ACTION_NZSIM_SDK_CONNECT_STATUS_ANSWER")) {
                String pacNameAsk = intent.getStringExtra("PACKAGENAME_ASK");
                String pacNameAnswer = intent.getStringExtra("PACKAGENAME_ANSWER");
                String answerAppName = intent.getStringExtra("APPNAME");
                int mConnectionState = intent.getIntExtra("CONNECTION_STATUS", BluetoothProfile.STATE_DISCONNECTED);
                Log.e(TAG, "ANSWER currentState:" + mConnectionState);
                Log.e(TAG, "ANSWER pacName_ask:" + pacNameAsk);
                Log.e(TAG, "ANSWER pacName_answer:" + pacNameAnswer);
                Log.e(TAG, "ANSWER appName:" + answerAppName);

                //mConnectionState!=0,说明对方的ble是连接的
                //packageName!=pacNameAnswer，我的packageName不等于回应者的packageName,说明不是自己回应自己
                //那么说明回应的是其他的BLE连接
                if ((mConnectionState != BluetoothProfile.STATE_DISCONNECTED) && (!packageName.equals(pacNameAnswer))) {
                    callback.onConnectionStateChange(28);
                    callback.onMsgBack(pacNameAnswer, answerAppName);
                }
            }
        }
    };

    /**
     * Returns null before initialize succeeds and after close.
     */
    public static ValreviaSim getInstance() {
        return instance;
    }

    /**
     * Private because only initialize creates instances. It sets the static context and callback,
     * builds the write queue, unpacker, splitter and cipher, and restores the packet length saved
     * from an earlier session.
     */
    private ValreviaSim(Context context, ValreviaSimCallback simCallback) {
        Log.i(TAG, "ThreadId ValreviaSim:" + Thread.currentThread().getId());
        Log.i(TAG, "ThreadName ValreviaSim:" + Thread.currentThread().getName());
        appContext = context;
        callback = simCallback;
        writeQueue = new LinkedList();
        this.unpacker = new PacketUnpacker(this.unpackCallback);
        this.splitter = new PacketSplitter();
        this.cipher = new DesCipher();
        // Runs on the main looper, so scan start/stop, connectGatt and the connected and timeout
        // reports all run on one thread, in the order their messages arrive.
        this.handler = new Handler(appContext.getMainLooper()) {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch(msg.what) {
                    // Message 100 starts a scan; it comes from connect and reConnect.
                    case 100:
                        Log.e(TAG, "scanLeDevice:t");
                        bluetoothAdapter.startLeScan(scanCallback);
                        break;
                    // Message 101 stops the scan; it comes from a name match, from a scan result
                    // that arrives while closing, and from close.
                    case 101:
                        Log.e(TAG, "scanLeDevice:f");
                        bluetoothAdapter.stopLeScan(scanCallback);
                        break;
                    // Message 102 is sent 100 ms after the device's success reply; it is the only
                    // place connected becomes true, and it starts the heartbeat on the executor.
                    case 102:
                        connected = true;
                        callback.onConnectionStateChange(16);
                        executor.submit(heartManager);
                        break;
                    // Message 103 carries the matched device address as msg.obj.
                    case 103:
                        callback.onConnectionStateChange(23);
                        String address = (String)msg.obj;
                        if(bluetoothAdapter != null && address != null) {
                            // Any earlier GATT object is closed first so that only one client
                            // connection is held at a time.
                            if(gatt != null) {
                                gatt.close();
                                gatt = null;
                            }

                            final BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
                            if(device == null) {
                                Log.e(TAG, "Device not found.  Unable to connect.");
                                break;
                            }

                            // connectGatt runs 50 ms later, after the scan stop queued just before
                            // this message. The state is set to CONNECTING right away so reConnect
                            // does not start a second scan meanwhile.
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    Log.e(TAG, "Trying to create a new connection.");
                                    gatt = device.connectGatt(appContext, false, gattCallback);
                                }
                            }, 50L);
                            connectionState = BluetoothProfile.STATE_CONNECTING;
                            break;
                        }

                        Log.e(TAG, "BluetoothAdapter not initialized or unspecified address.");
                        break;
                    // Message 104 is posted 20 s after connect(name, pwd); code 27 is reported
                    // only if no GATT connection exists by then and close has not run.
                    case 104:
                        if(connectionState != BluetoothProfile.STATE_CONNECTED && !closing) {
                            callback.onConnectionStateChange(27);
                        }
                }

            }
        };
        // Reads pack_len (default 101) and derives payloadSize as one less, because each packet
        // holds one marker byte. For example, a stored 244 gives packetLength 244 and payloadSize
        // 243.
        SimConfig.payloadSize = (SimConfig.packetLength = (prefs = appContext.getSharedPreferences("valrevia_ble_sim", Context.MODE_PRIVATE)).getInt("pack_len", 101)) - 1;
    }

    /**
     * Receives whole messages reassembled by PacketUnpacker from tx-characteristic notifications.
     */
    private UnpackCallback unpackCallback = new UnpackCallback() {
        public void onMsgAuthentication(byte[] data) {
            Log.i(TAG, "UnpackCallback==onMsgAuthentication====>>>>>>>>>>>>>>");
            // Two-byte messages are the device's verdict on authentication; any other length is an
            // authentication message that must be answered.
            if(data.length == 2) {
                // Reply bytes -112, 0 mark success. The connected state is set later on the
                // handler thread through message 102 rather than here.
                if(data[0] == -112 && data[1] == 0) {
                    try {
                        handler.sendEmptyMessageDelayed(102, 100L);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Reply bytes 106, -122 report code 20 and keep wirteSync and the heartbeat
                // disabled.
                if(data[0] == 106 && data[1] == -122) {
                    try {
                        connected = false;
                        callback.onConnectionStateChange(20);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } else {
                // Decrypts with the key derived in connect(name, pwd), so connect must have run
                // first or key is null.
                byte[] decrypted = cipher.decrypt(data, 16, key, 16, 0, null);
                // the 16-bit little-endian counter at offset 7 is incremented and sent back
                byte[] counter = new byte[2];
                System.arraycopy(decrypted, 7, counter, 0, 2);
                // Assembles the value from bytes 7 and 8, low byte first. For example, 0xFF, 0x00
                // gives 255; 256 is written back as 0x00, 0x01, and 0xFFFF wraps to 0x0000.
                int high = (counter[1] & 255) << 8;
                int value = counter[0] & 255 | high;
                byte lowByte = (byte)(value + 1);
                byte highByte = (byte)(value + 1 >> 8);
                byte[] nextCounter = new byte[]{lowByte, highByte};
                System.arraycopy(nextCounter, 0, decrypted, 7, 2);
                byte[] encrypted = cipher.encrypt(decrypted, 16, key, 16, 0, null);
                if(writeChar != null) {
                    lastDataTime = System.currentTimeMillis();
                    // The answer is sent as a single packet with the splitter's marker prepended,
                    // bypassing the write queue.
                    byte[] packed = splitter.prependMarker(encrypted);
                    writeChar.setValue(packed);
                    writeCharacteristic(writeChar);
                } else {
                    // Without a write characteristic there is nowhere to send the answer, so a
                    // fresh scan and connection are requested instead.
                    if(reConnect()) {
                        return;
                    }
                }

            }
        }

        // Strips the first byte (the sequence number) and always passes the rest to onMsgBack. It
        // also hands the rest to a waiting wirteSync when the first byte matches that request's
        // sequence. An empty message makes the array size negative; the exception is caught and
        // logged, so nothing is delivered.
        public void onMsgComplete(byte[] data) {
            Log.i(TAG, "UnpackCallback==onMsgComplete==============>>>>>>>>>>>>>>");

            try {
                Log.i(TAG, "ThreadId ValreviaSim onMsgBack:" + Thread.currentThread().getId());
                Log.i(TAG, "ThreadName ValreviaSim onMsgBack:" + Thread.currentThread().getName());
                byte[] payload = new byte[data.length - 1];
                System.arraycopy(data, 1, payload, 0, payload.length);
                // syncWriteOk turns true only after a packet of the sync request has been
                // acknowledged, so a reply that arrives before any write completes is not taken as
                // the response.
                if(syncMode && syncWriteOk) {
                    if (syncPacket[0] == data[0]) {
                        // Cleared so that a second message with the same sequence cannot overwrite
                        // syncResponse.
                        syncWriteOk = false;
                        Log.i(TAG, "wirteSync WRITESYNC_WRITE_SUC:" + syncWriteOk);
                        syncResponse = payload;
                    } else {
                        Log.e(TAG, "sync have one wrong pacNum");
                    }
                } else {
                    Log.e(TAG, "asyn have one rec message");
                }

                callback.onMsgBack(payload);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        public void onMsgRcv(byte[] data, int state) {
            Log.i(TAG, "UnpackCallback==onMsgRcv state====>>>>>>>>>>>>>>:" + state);
        }

        // Reads a new packet length from bytes 1 and 2, low byte first. For example, {x, 0xF4,
        // 0x00} gives 244, which is stored for the next session as well. Lengths of 0 or 1 are
        // ignored, because payloadSize would drop to zero or below.
        public void onMsgMtu(byte[] data) {
            if (data == null || data.length < 3) {
                Log.e(TAG, "mtu: invalid data");
                return;
            }
            int ret = (data[1] & 0xff) | (data[2] & 0xff) << 8;
            Log.e(TAG, "mtu:" + ret);
            if (ret <= 1) {
                return;
            }
            SimConfig.packetLength = ret;
            SimConfig.payloadSize = ret - 1;
            prefs = appContext.getSharedPreferences("valrevia_ble_sim", Context.MODE_PRIVATE);
            editor = prefs.edit();
            editor.putInt("pack_len", ret);
            editor.putInt("pack_body_len", SimConfig.payloadSize);
            editor.commit();
        }
    };
    /**
     * Matches scan results by the local name parsed from the advertising record, not by
     * device.getName(), against the name passed to connect.
     */
    BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            Log.i(TAG, "ThreadId onLeScan:" + Thread.currentThread().getId());
            Log.i(TAG, "ThreadName onLeScan:" + Thread.currentThread().getName());
            // A result that arrives after close only stops the scan again.
            if(closing && instance != null) {
                handler.sendEmptyMessage(101);
            } else {
                Log.e(TAG, "scanName:" + device.getName());
                Log.e(TAG, "scanAddress:" + device.getAddress());
                String parsedName = BleUtil.parseLocalName(scanRecord);
                Log.e(TAG, "parserName:" + parsedName);
                Log.e(TAG, "bleName:" + bleName);
                // On a match the scan is stopped before message 103 starts the connection, and
                // both messages go through the same handler, so they run in that order.
                if(bleName != null && bleName.equals(parsedName)) {
                    handler.sendEmptyMessage(101);
                    Message.obtain(handler, 103, device.getAddress()).sendToTarget();
                }

            }
        }
    };
    /**
     * Drives the connection after connectGatt: connect, discover services, find the service and
     * characteristics, then enable notifications. It also carries the write chaining and the
     * notification input.
     */
    final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {

            Log.i(TAG, "onConnectionStateChange status:" + status + ";newState:" + newState);
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                if (callback != null) {
                    callback.onConnectionStateChange(24);
                }
                Log.e(TAG, "onConnectionStateChange gatt:" + gatt);
                connectionState = BluetoothProfile.STATE_CONNECTED;
                // The link is not usable until authentication succeeds, so connected stays false
                // here even though the GATT link is up.
                connected = false;
                // Uses the field set from connectGatt's return value. discoverServices leads to
                // onServicesDiscovered.
                Log.d(TAG, "Attempting to start service discovery:" + ValreviaSim.this.gatt.discoverServices());
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                Log.i(TAG, "Disconnected from GATT server.");
                connectionState = BluetoothProfile.STATE_DISCONNECTED;
                try {
                    connected = false;
                    if (callback != null) {
                        callback.onConnectionStateChange(18);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // An unexpected disconnect with Bluetooth still on triggers a new scan through
                // reConnect; a disconnect caused by close does not.
                if (!closing) {
                    if (bluetoothAdapter.isEnabled()) {
                        reConnect();
                    }
                }
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            System.out.println("onDescriptorWrite = " + status + ", descriptor =" + descriptor.getUuid().toString());
            Log.e(TAG, "onDescriptorWrite connect status:" + status);
            // Code 25 or 26 tells the app whether notifications were enabled; authentication then
            // proceeds through notifications into unpackCallback.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                connected = false;
                try {
                    callback.onConnectionStateChange(25);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.e(TAG, "onDescriptorWrite connect error");
                connected = false;
                try {
                    callback.onConnectionStateChange(26);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            System.out.println("--------write-----" + " status:" + status);
            // Each acknowledged write sends the next queued packet, so the packets of one message
            // go out strictly one at a time.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (syncMode) {
                    // Lets onMsgComplete accept the reply to the pending sync request.
                    syncWriteOk = true;
                    Log.i(TAG, "wirteSync WRITESYNC_WRITE_SUC:" + syncWriteOk);
                }
                // When the queue is empty, onMsgWrite(0) tells the app the whole message was sent.
                if (writeQueue.size() > 0) {
                    currentPacket = (byte[]) writeQueue.poll();
                    BleUtil.logHex("ValreviaSim" + "wirte:", currentPacket);
                    writeChar.setValue(currentPacket);
                    writeCharacteristic(writeChar);
                } else if (writeQueue.size() == 0) {
                    try {
                        callback.onMsgWrite(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                try {
                    callback.onMsgWrite(1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                reConnect();
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Only notifications from the tx characteristic are fed to the unpacker; it calls back
            // into unpackCallback once a message is complete.
            if (SimConfig.txCharUuid.equals(characteristic.getUuid())) {
                System.out.println("--------onCharacteristicChanged-----");
                lastDataTime = System.currentTimeMillis();
                BleUtil.logHex("ValreviaSim" + "read:", characteristic.getValue());

                unpacker.receivePacket(characteristic.getValue());
            }
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            System.out.println("rssi = " + rssi);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // Stores the service and both characteristics when the configured service is present;
            // code 17 is reported if any of them is missing or discovery failed.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                ValreviaSim.this.gatt = gatt;
                for (BluetoothGattService gattser : ValreviaSim.this.gatt.getServices()) {
                    if (gattser.getUuid().equals(SimConfig.serviceUuid)) {
                        gattService = gattser;
                        notifyChar = gattService.getCharacteristic(SimConfig.txCharUuid);
                        writeChar = gattService.getCharacteristic(SimConfig.rxCharUuid);
                    }
                }
                if ((gattService == null) || (writeChar == null) || (notifyChar == null)) {
                    Log.e(TAG, "onServicesDiscovered connect error");
                    try {
                        connected = false;
                        callback.onConnectionStateChange(17);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if ((bluetoothAdapter == null) || (ValreviaSim.this.gatt == null)) {
                        Log.w(TAG, "BluetoothAdapter not initialized");
                    } else {
                        // Notifications need both the local registration and the descriptor write;
                        // the descriptor write completes in onDescriptorWrite.
                        ValreviaSim.this.gatt.setCharacteristicNotification(notifyChar, true);

                        BluetoothGattDescriptor descriptor = notifyChar.getDescriptor(SimConfig.descriptorUuid);
                        if (descriptor != null) {
                            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                            ValreviaSim.this.gatt.writeDescriptor(descriptor);
                        }
                    }
                }
            } else {
                Log.w(TAG, "onServicesDiscovered received: " + status);
                try {
                    connected = false;
                    callback.onConnectionStateChange(17);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    };
    private static BluetoothManager bluetoothManager;
    static BluetoothAdapter bluetoothAdapter;
    BluetoothGattService gattService;
    BluetoothGatt gatt;
    BluetoothGattCharacteristic writeChar;
    BluetoothGattCharacteristic notifyChar;
    /**
     * Packets still waiting to be written for the current message; it is filled by wirte and
     * drained by onCharacteristicWrite.
     */
    Queue writeQueue;
    PacketUnpacker unpacker;
    PacketSplitter splitter;
    Handler handler;
    public Cipher2 cipher;
    byte[] key;
    String bleName;
    private List packets;
    byte[] currentPacket;
    /**
     * syncMode is true for the whole of a wirteSync call; syncWriteOk is true from the first
     * acknowledged write until a matching reply or the end of the call.
     */
    boolean syncMode = false;
    boolean syncWriteOk = false;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    protected Long lastDataTime;
    final byte[] heartbeat = new byte[]{-103, -104, 0, 0, -5, 0, 0};
    /**
     * Starts at construction time, so the first heartbeat comes at least 10 s after the heartbeat
     * loop starts.
     */
    long lastWriteSyncTime = System.currentTimeMillis();

    public static String getVersion() {
        return "ValreviaSim_v1.6";
    }

    /**
     * Synchronized so concurrent calls cannot build two instances. It closes any existing instance
     * and checks for BLE support (code 21) and an enabled adapter (code 22), returning null on
     * each failure. On success it registers the status receiver and sends the ASK broadcast.
     */
    public static synchronized ValreviaSim initialize(Context context, ValreviaSimCallback simCallback) {
        ValreviaSim previous;
        if(instance != null) {
            previous = getInstance();
            if(previous != null) {
                previous.close();
            }
        }

        // Reset after closing the previous instance, because close leaves the static flag set.
        closing = false;

        try {
            if(!context.getPackageManager().hasSystemFeature("android.hardware.bluetooth_le")) {
                Log.e(TAG, "the device does't support ble");
                if(simCallback != null) {
                    simCallback.onConnectionStateChange(21);
                }
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if(simCallback != null) {
                simCallback.onConnectionStateChange(21);
            }
            return null;
        }

        // The manager is cached statically, but the adapter is read again on every call.
        if(bluetoothManager == null) {
            bluetoothManager = (BluetoothManager)context.getSystemService(Context.BLUETOOTH_SERVICE);
            if(bluetoothManager == null) {
                Log.e(TAG, "Unable to initialize BluetoothManager.");
                return null;
            }
        }

        bluetoothAdapter = bluetoothManager.getAdapter();
        if(bluetoothAdapter == null) {
            Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
            return null;
        } else {
            if(bluetoothAdapter.isEnabled()) {
                Log.e(TAG, "Bluetooth is enable.");
                if(instance == null) {
                    Log.e(TAG, "mValreviaBle is null.");
                    instance = new ValreviaSim(context, simCallback);
                } else if(instance.gatt != null) {
                    Log.e(TAG, "mValreviaBle is not null.");
                    instance.close();
                    instance = new ValreviaSim(context, simCallback);
                }

                // appContext is set by the constructor just above, so an instance must exist
                // before these lookups.
                packageName = SimConfig.getPackageName(appContext);
                appName = SimConfig.getAppLabel(appContext);
                IntentFilter filter = new IntentFilter("com.valrevia.ACTION_NZSIM_SDK_CONNECT_STATUS_ASK");
                filter.addAction("com.valrevia.ACTION_NZSIM_SDK_CONNECT_STATUS_ANSWER");
                // Highest priority so the ASK/ANSWER handshake reaches this receiver before
                // lower-priority ones.
                filter.setPriority(Integer.MAX_VALUE);
                context.registerReceiver(statusReceiver, filter);
                receiverContext = context;
                Intent askIntent = new Intent("com.valrevia.ACTION_NZSIM_SDK_CONNECT_STATUS_ASK");
                askIntent.putExtra("PACKAGENAME_ASK", packageName);
                context.sendBroadcast(askIntent);
                return instance;
            } else {
                Log.e(TAG, "Bluetooth is disable.");
                if(simCallback != null) {
                    simCallback.onConnectionStateChange(22);
                }
                return null;
            }
        }
    }

    /**
     * Returns false only while closing. While a connection attempt is pending it returns true
     * without doing anything. Otherwise it disconnects and closes the GATT object and restarts the
     * scan, which finds the device again by the bleName from connect.
     */
    boolean reConnect() {
        if(closing) {
            return false;
        }
        Log.e(TAG, "reConnect-----------------------mConnectionState:" + connectionState);
        if(connectionState == BluetoothProfile.STATE_CONNECTING) {
            return true;
        } else {
            if(gatt != null) {
                this.disconnect();
                gatt.close();
                gatt = null;
            }

            if(instance != null) {
                handler.sendEmptyMessage(100);
            }
            return true;
        }
    }

    /**
     * Only requests the disconnect; callers close the GATT object themselves.
     */
    private void disconnect() {
        if(bluetoothAdapter == null || this.gatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return;
        }
        this.gatt.disconnect();
    }

    /**
     * Reads the NZ_APPKEY entry from the manifest metadata; any exception, including a missing
     * metadata bundle, yields null.
     */
    private static String getAppKey() {
        try {
            ApplicationInfo applicationInfo = appContext.getPackageManager().
                    getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
            String metaKey = applicationInfo.metaData.getString("NZ_APPKEY");
            System.out.println("NZ_APPKEY:" + metaKey);
            return metaKey;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Order matters: the heartbeat loop and executor stop first, closing then blocks reconnects
     * and late scan results, and the scan stops before the receiver is unregistered and the GATT
     * link is released. Code 18 is reported even if no link existed.
     */
    public void close() {
        Log.e(TAG, "Trying to close nationzsim.");
        this.connected = false;
        this.executor.shutdown();
        // closing is static, so this flag affects every path that checks it, not just this object.
        this.closing = true;
        this.handler.sendEmptyMessage(101);
        if (receiverContext != null) {
            receiverContext.unregisterReceiver(statusReceiver);
            receiverContext = null;
        }
        connectionState = BluetoothProfile.STATE_DISCONNECTED;
        if (callback != null) {
            callback.onConnectionStateChange(18);
        }
        // Without a GATT object there is nothing to disconnect, so only the instance is cleared.
        if (this.gatt == null) {
            instance = null;
            return;
        }
        disconnect();
        this.gatt.close();
        this.gatt = null;
        instance = null;
    }

    /**
     * Silently ignores a name that is not 12 characters or a password that is not 6 characters.
     * Otherwise it derives the cipher key used in authentication, arms the 20-second timeout and
     * starts scanning.
     */
    public void connect(final String bleName, final String blePwd) {
        if ((bleName == null) || (bleName.length() != 12)) {
            return;
        }

        if ((blePwd == null) || (blePwd.length() != 6)) {
            return;
        }
        this.bleName = bleName;
        this.key = SimConfig.deriveKey(bleName, blePwd);

        if (instance != null) {
            this.handler.sendEmptyMessageDelayed(104, 20000L);
            this.handler.sendEmptyMessage(100);
        }
    }

    /**
     * Reconnects with the credentials saved in the sp_vericard preferences and returns false when
     * they fail the same length checks used by connect(name, pwd).
     */
    public boolean connect() {
        SharedPreferences spvc = appContext.getSharedPreferences("sp_vericard", Context.MODE_PRIVATE);
        String cardid = spvc.getString("bleName", "");
        String pwd = spvc.getString("blePwd", "");
        if (haveVcDatas()) {
            connect(cardid, pwd);
            return true;
        }
        return false;
    }

    /**
     * False when there is no GATT object or the read could not start; the value itself arrives in
     * onReadRemoteRssi.
     */
    public boolean getRssiVal() {
        if (this.gatt == null) {
            return false;
        }
        return this.gatt.readRemoteRssi();
    }

    /**
     * Starts the login screen in a new task, passing the manifest app key, presumably so the user
     * can supply the credentials that connect() later reads.
     */
    public void getVcDatas() {
        Log.e(TAG, "getVcDatas");
        Intent intent = new Intent(appContext, LoginSimActivity.class);
        intent.putExtra("tag", 0);
        intent.putExtra("appKey", getAppKey());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(intent);
    }

    /**
     * True only when both saved values have the lengths connect(name, pwd) requires: a
     * 12-character name and a 6-character password.
     */
    public boolean haveVcDatas() {
        SharedPreferences sp_vericard = appContext.getSharedPreferences("sp_vericard", Context.MODE_PRIVATE);
        String BLE_name = sp_vericard.getString("bleName", "");
        String BLE_key = sp_vericard.getString("blePwd", "");
        if ((BLE_name == null) || (BLE_name.length() != 12)) {
            return false;
        }

        if ((BLE_key == null) || (BLE_key.length() != 6)) {
            return false;
        }
        return true;
    }

    /**
     * Both handlers only report codes 110 and 111; the parameters of onGetParams are not used.
     */
    public void onGetNoParams() {
        callback.onConnectionStateChange(110);
    }

    public void onGetParams(String bleName, String blePwd) {
        callback.onConnectionStateChange(111);
    }

    /**
     * Milliseconds wirteSync waits for each attempt before resending.
     */
    private int syncTimeout = 10000;

    /**
     * Values below 1000 are raised to 1000, so 500 becomes 1000 and 15000 stays 15000.
     */
    public void setSyncTimeout(int syncTimeout) {
        if (syncTimeout < 1000) {
            syncTimeout = 1000;
        }

        this.syncTimeout = syncTimeout;
    }

    /**
     * Messages longer than 270 bytes are dropped without notice. Otherwise the message is split
     * into packets, any packets left from an earlier message are discarded, and only the first
     * packet is written here; onCharacteristicWrite sends the rest.
     */
    public synchronized  void wirte(byte[] value) {
        if(value.length > 270) {
            return;
        } else {
            this.packets = this.splitter.splitMessage(value, 0);
            this.writeQueue.clear();
            Iterator iterator = packets.iterator();

            while(iterator.hasNext()) {
                byte[] data = (byte[])iterator.next();
                this.writeQueue.add(data);
            }

            Log.d(TAG, "mQueue:" + this.writeQueue.size());
            if(this.writeChar != null) {
                this.currentPacket = (byte[])this.writeQueue.poll();
                BleUtil.logHex(TAG + "wirte:", this.currentPacket);
                this.writeChar.setValue(this.currentPacket);
                this.writeCharacteristic(this.writeChar);
            } else {
                // With no write characteristic the packets stay queued; only a scan is requested,
                // and they are not sent by the reconnect itself.
                this.reConnect();
            }

        }
    }

    /**
     * Returns the reply payload, or null when not connected, when the input is empty, or when
     * every attempt times out. Each attempt resends the whole request and polls syncResponse every
     * 10 ms up to syncTimeout; with the defaults, three attempts of 10 s mean up to about 30 s of
     * blocking. Synchronized, so the heartbeat and app requests never interleave.
     */
    public synchronized byte[] wirteSync(byte[] bytes) {
        Log.i(TAG, "wirteSync start ===========>>>>>>>>>>>>>>");
        // Updated even when the call returns early, so the heartbeat loop waits another 10 s
        // before trying again.
        lastWriteSyncTime = System.currentTimeMillis();
        byte[] response = null;
        if (!(this.connected)) {
            Log.e(TAG, "ble sim is not connected begin");
            Log.e(TAG, "wirteSync end ===========>>>>>>>>>>>>>>");
            return response;
        } else if (bytes != null && bytes.length > 0) {
            if(syncSeq < 255) {
                syncSeq ++;
            } else {
                syncSeq = 1;
            }

            // the first byte carries the sequence number matched against the reply
            syncPacket = new byte[bytes.length + 1];
            // For example, bytes {A, B} with sequence 7 become {7, A, B}, and a reply starting
            // with 7 is matched to this request.
            System.arraycopy(bytes, 0, syncPacket, 1, bytes.length);
            syncPacket[0] = (byte)syncSeq;
            syncMode = true;

            for(response = null; retryCount <= maxRetry; retryCount = retryCount + 1) {
                if(!connected) {
                    Log.e(TAG, "ble sim is not connected");
                    break;
                }
                // wirte is synchronized on the same object, which this thread already holds, so
                // the call goes straight through.
                this.wirte(syncPacket);
                int waited = 0;

                while(true) {
                    response = syncResponse;
                    if(response != null || waited >= syncTimeout) {
                        break;
                    }
                    try {
                        Thread.currentThread();
                        Thread.sleep(10L);
                        waited += 10;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Cleared after every wait so that a reply to this attempt cannot satisfy a later
                // call.
                syncResponse = null;

                if(response != null) {
                    break;
                }
                Log.e(TAG, "wirteSync timeout, to reSend msg");

            }

            // Leaves sync state idle so that replies arriving later go only to onMsgBack.
            syncWriteOk = false;
            syncMode = false;
            syncPacket = null;
            retryCount = 0;
            Log.i(TAG, "wirteSync end ===========>>>>>>>>>>>>>>");
            return response;
        } else {
            return null;
        }
    }

    /**
     * The request currently awaiting a reply; onMsgComplete compares its first byte with incoming
     * messages.
     */
    static byte[] syncPacket;

    /**
     * Starts one GATT write; the result arrives in onCharacteristicWrite, which either chains the
     * next packet or reports the outcome.
     */
    final void writeCharacteristic(BluetoothGattCharacteristic charact) {
        if((bluetoothAdapter != null) && (this.gatt != null)) {
            Log.d("mValreviaBle.mConnectionState", "" + connectionState);
            this.gatt.writeCharacteristic(charact);
        } else {
            Log.w(TAG, "BluetoothAdapter not initialized");
        }
    }


}
