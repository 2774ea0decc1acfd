/*
 * Connects JavaScript in a WebView to Android Bluetooth Low Energy through BleManager. The page
 * calls getMethodValue with a method name and JSON parameters. Most calls are posted to the main
 * handler, and results go back later through executeJsMethod, which calls a named JS function with
 * a JSON string. A scan or a direct MAC lookup sets targetDevice, which connect then uses;
 * gattCallback then handles service discovery, notifications, reads, reconnect retries and
 * disconnect reports. The page identifies a peripheral by the last three octets of its MAC, as hex
 * without colons.
 */
package com.belvaza.web.api;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beldatix.web.AbstractJsExecutor;
import com.belvaza.ui.widget.CustomToast;
import com.belvaza.utils.TraceLog;

import ble.sdk.core.BleManager;
import ble.sdk.core.BleScanCallback;
import ble.sdk.core.BleStateListener;

import java.util.List;
import java.util.UUID;

@TargetApi(18)
public class BLEJsExecutor extends AbstractJsExecutor {
    /**
     * Status codes sent to the page as the "code" field by sendStatus. Codes 0, 1 and 2 come from
     * the listener built in statusListener(), and code 4 comes from the GATT disconnect path.
     */
    public static final int ble_status_close = 0;
    public static final int ble_status_enable = 1;
    public static final int ble_status_scan_stop = 2;
    public static final int ble_status_other = 3;
    public static final int ble_status_device_disconnect = 4;
    protected static String defaultServiceUUID = "0000fee9-0000-1000-8000-00805f9b34fb";
    protected static String defaultCharacteristicUUID = "d44bc439-abfd-45a2-b575-925416129600";
    /**
     * Device found by start_scan, either looked up directly by MAC or the latest matching scan
     * result; connect and the reconnect loop in gattCallback use its address.
     */
    private BluetoothDevice targetDevice;
    private byte scanStep = 0;
    /**
     * Names of page-side JS functions called through executeJsMethod, each with one JSON string
     * argument; they are public and non-final, so one instance can point them elsewhere.
     */
    public String isEnabled_method = "belvaza._bLEIsBluetoothPowerOn";
    public String scanCallback_method = "belvaza._bleScanCallback";
    public String statusChange_method = "belvaza._bleStatusChange";
    public String connectCallback_method = "belvaza._bleConnectCallback";
    public String disConnectCallback_method = "belvaza._bleDisConnectCallback";
    public String notiCharacteristicCallback = "belvaza._bleNotiCharacteristicCallback";
    public String writeToCharacteristicCallback = "belvaza._bleWriteToCharacteristic";
    public String getCharacteristicValue = "belvaza._bleGetCharacteristicValue";
    public String removeCharacteristicNotiCallback = "belvaza._bleRemoveCharacteristicNoti";
    /**
     * Bound to the main looper, so posted requests and JS callbacks all run on the UI thread in
     * the order they were posted.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set when start_scan has to ask the user to turn Bluetooth on. The onOpen handler consumes it
     * to resume the scan, and a cancelled enable request clears it.
     */
    private boolean startScanPending = false;
    /**
     * Scan options from the last BLEStartScan call, read later by start_scan and its scan
     * callback; macAddress is already in colon form or empty.
     */
    private String nameFilter = "";
    private String macAddress = "";
    private int scanDuration = 0;
    /**
     * Method names the page passes to getMethodValue.
     */
    public static final String start_scan = "BLEStartScan";
    public static final String stop_scan = "BLEStopScan";
    public static final String connect = "BLEConnectPeripheral";
    public static final String disConnect = "BLECancelPeripheralConnection";
    public static final String status_change = "BLEDidUpdateState";
    public static final String noti_characteristic = "BLENotiCharacteristic";
    public static final String remove_noti_characteristic = "BLERemoveCharacteristicNoti";
    public static final String isEnabled = "BLEIsBluetoothPowerOn";
    public static final String write_characteristic = "BLEWriteToCharacteristic";
    public static final String get_characteristic = "BLEGetCharacteristicValue";
    public static final String open = "BLEOpen";

    private BleManager bleManager;

    /**
     * Page-facing listener, null until BLEDidUpdateState installs one; the manager listener set in
     * the constructor forwards to it only when it is set.
     */
    private BleStateListener statusListener;

    /**
     * Creates the manager and registers one listener on it. That listener forwards scan and power
     * events to statusListener and restarts a scan that was waiting for Bluetooth to be switched
     * on.
     */
    public BLEJsExecutor(WebView webView, Context ctx) {
        super(webView);
        bleManager = new BleManager(ctx);
        bleManager.setStateListener(new BleStateListener() {
            @Override
            public void onScanStop() {
                if (statusListener != null) {
                    statusListener.onScanStop();
                }
            }

            @Override
            public void onScanStart() {
                if (statusListener != null) {
                    statusListener.onScanStart();
                }
            }

            @Override
            public void onOpen() {
                if (statusListener != null) {
                    statusListener.onOpen();
                }
                // Resumes a scan that start_scan deferred. The flag is cleared first, so a second
                // onOpen does not start another scan. The 200 ms sleep blocks whichever thread
                // delivers onOpen before the scan begins.
                if (startScanPending) {
                    startScanPending = false;
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    start_scan();
                }
            }

            @Override
            public void onClose() {
                if (statusListener != null) {
                    statusListener.onClose();
                }
            }
        });
    }

    /**
     * Turns notification off for a characteristic when peripheralUUID matches the connected
     * device, then tells the page with notiStatus false. If the peripheral does not match, nothing
     * is sent; if the manager fails, only a toast is shown.
     */
    private void removeNotification(String methodValue) {
        JSONObject param = JSON.parseObject(methodValue);
        String peripheralUUID = param.getString("peripheralUUID");
        String serviceUUID = param.getString("serviceUUID");
        String characteristicUUID = param.getString("characteristicUUID");
        String descriptorUUID = param.getString("descriptorUUID");
        if(matchesPeripheral(peripheralUUID)){
            if(bleManager.setNotification(serviceUUID, characteristicUUID, descriptorUUID, false)){
                TraceLog.verbose("ble_移除监听特征值成功");
                JSONObject resultParam = new JSONObject();
                resultParam.put("characteristicUUID",characteristicUUID);
                resultParam.put("notiStatus",false);
                executeJsMethod(this.removeCharacteristicNotiCallback,resultParam.toJSONString());
            }else{
                CustomToast.showText(getContext(), "移除监听失败");
            }
        }
    }

    /**
     * Turns notification on for a characteristic of the matching connected device. Success sends
     * no callback, because changed values arrive later through onCharacteristicChanged. Failure
     * shows a toast, and a non-matching peripheral is ignored.
     */
    private void enableNotification(String methodValue) {
        JSONObject param = JSON.parseObject(methodValue);
        String peripheralUUID = param.getString("peripheralUUID");
        String serviceUUID = param.getString("serviceUUID");
        String characteristicUUID = param.getString("characteristicUUID");
        String descriptorUUID = param.getString("descriptorUUID");
        if(matchesPeripheral(peripheralUUID)){
            if(bleManager.setNotification(serviceUUID, characteristicUUID, descriptorUUID, true)){
                TraceLog.verbose("ble_监听特征值成功");
            }else{
                CustomToast.showText(getContext(), "设置监听失败");
            }
        }

    }


    /**
     * Converts the hex data to bytes and asks the manager to write it. The callback's result is
     * the manager's return value, known at once, not the outcome of the GATT write, which
     * onCharacteristicWrite only logs.
     */
    private void writeCharacteristic(String methodValue) {
        JSONObject param = JSON.parseObject(methodValue);
        String peripheralUUID = param.getString("peripheralUUID");
        String serviceUUID = param.getString("serviceUUID");
        String characteristicUUID = param.getString("characteristicUUID");
        String value = param.getString("data");
        TraceLog.verbose("ble_开始写数据：cUUID=" + characteristicUUID + ",value=" + value);
        byte[] values = hexToBytes(value);
        boolean result = bleManager.writeCharacteristic(serviceUUID, characteristicUUID, values);
        if(!result){
            TraceLog.verbose("ble_写入数据失败：UUID=" + characteristicUUID + ",value=" + value);
        }
        JSONObject resultParam = new JSONObject();
        resultParam.put("characteristicUUID",characteristicUUID);
        resultParam.put("result",Boolean.valueOf(result));
        executeJsMethod(this.writeToCharacteristicCallback,resultParam.toJSONString());
    }


    /**
     * Replies with the request JSON plus a result field. It is true after asking the manager to
     * disconnect a matching device; otherwise it is false with a message. A real disconnect later
     * also triggers onConnectionStateChange, which sends its own message to the same JS function.
     */
    private void disconnectPeripheral(String methodValue) {

        JSONObject param = JSON.parseObject(methodValue);
        String peripheralUUID = param.getString("peripheralUUID");
        if(matchesPeripheral(peripheralUUID)){
            bleManager.disconnect();
            param.put("result",Boolean.valueOf(true));
        }else{
            param.put("result",Boolean.valueOf(false));
            param.put("msg","与当前连接的设备不符");
        }
        executeJsMethod(disConnectCallback_method,param.toJSONString());
    }

    /**
     * Short id the page sees for a device: the last three octets of the MAC without colons. For
     * example, "AA:BB:CC:DD:EE:FF" gives substring(9,17) "DD:EE:FF", which becomes "DDEEFF". A
     * null device or an address shorter than 17 characters yields "".
     */
    private String toPeripheralUuid(BluetoothDevice device){
        if(device==null){
            return "";
        }
        if(TextUtils.isEmpty(device.getAddress())){
            return "";
        }
        if (device.getAddress().length() < 17){
            return "";
        }
        return device.getAddress().substring(9,17).replace(":",""); // 蓝牙mac变为外部识别的uuid 省略 : 取中间
    }

    /**
     * Parses pairs of hex digits, for example "01A0FF" -> {0x01, 0xA0, 0xFF}, where 0xA0 becomes
     * -96 through byteValue. An odd final digit is dropped, a non-hex pair throws
     * NumberFormatException, and null throws NullPointerException.
     */
    private byte[] hexToBytes(String hexString) {
        int len = hexString.length() / 2;
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++)
            result[i] = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2), 16).byteValue();
        return result;
    }
    /**
     * True when the connected device's address, with colons removed, contains the id; "DDEEFF"
     * from toPeripheralUuid matches "AA:BB:CC:DD:EE:FF". No connected device, an empty address or
     * a null id gives false.
     */
    private boolean matchesPeripheral(String peripheralUUID){
        BluetoothDevice device = bleManager.getConnectedDevice();
        if(device==null){
            return false;
        }
        if(TextUtils.isEmpty(device.getAddress())){
            return false;
        }
        return peripheralUUID != null && device.getAddress().replace(":","").contains(peripheralUUID);
    }

    //格式化 mac转有冒号地址
    private String formatMacAddress(String filteredMac) {
        // 如果 filteredMac 为空或者长度小于 12，直接返回空字符串
        if (TextUtils.isEmpty(filteredMac) || filteredMac.length() < 12) {
            // An empty result makes start_scan skip the direct adapter lookup and run a normal
            // scan.
            String logMessage = "mac地址转换：无效的mac地址 - " + filteredMac;
            TraceLog.debug(logMessage);
            return "";
        }

        // Expects 12 hex digits with no separators, for example "aabbccddeeff" ->
        // "aa:bb:cc:dd:ee:ff". Anything after the twelfth character is dropped. Case is kept here,
        // and start_scan uppercases the result.
        StringBuilder formattedMac = new StringBuilder();
        formattedMac.append(filteredMac.substring(0, 2)).append(":"); // 前两个字符
        formattedMac.append(filteredMac.substring(2, 4)).append(":"); // 第3-4个字符
        formattedMac.append(filteredMac.substring(4, 6)).append(":"); // 第5-6个字符
        formattedMac.append(filteredMac.substring(6, 8)).append(":"); // 第7-8个字符
        formattedMac.append(filteredMac.substring(8, 10)).append(":"); // 第9-10个字符
        formattedMac.append(filteredMac.substring(10, 12)); // 最后两个字符

        String logMessage = "mac地址转换：" + filteredMac + " -> " + formattedMac.toString();
        TraceLog.debug(logMessage);

        return formattedMac.toString();
    }

    /**
     * 发送状态
     */
    private void sendStatus(int status, String message) {
        // Sends {code, message} to the page's status function; callers pass one of the
        // ble_status_* codes.
        JSONObject param = new JSONObject();
        param.put("code",Integer.valueOf(status));
        param.put("message",message);
        executeJsMethod(statusChange_method, param.toJSONString());

    }

    /**
     * Only starts the read. A successful value reaches the page through onCharacteristicRead, and
     * a failed read sends nothing to the page.
     */
    private void readCharacteristic(String methodValue) {
        JSONObject param = JSON.parseObject(methodValue);
        String peripheralUUID = param.getString("peripheralUUID");
        String serviceUUID = param.getString("serviceUUID");
        String characteristicUUID = param.getString("characteristicUUID");
        bleManager.readCharacteristic(serviceUUID, characteristicUUID);
    }


    /**
     * Writes each byte as two upper-case hex digits. Masking with 0xFF makes negative bytes map to
     * 80..FF, for example {0x0A, -1} -> "0AFF". An empty array gives "". It is the inverse of
     * hexToBytes.
     */
    public String byte2HexStr(byte[] data) {
        String hexStr = "";
        for (int i = 0; i < data.length; i++) {
            String s = Integer.toHexString(data[i] & 0xFF);
            if (s.length() == 1) {
                hexStr += "0" + s;
            } else {
                hexStr += s;
            }
        }
        return hexStr.toUpperCase();
    }


    /**
     *外部关闭蓝牙
     */
    public void close(){
        // Tears down the link, the GATT handle and the manager, in that order. Any Exception is
        // printed and swallowed, so the page gets no error from this call.
        TraceLog.verbose("ble_调用关闭方法");
        try{
            if(this.bleManager!=null){
                bleManager.disconnect();
                bleManager.closeGatt();
                bleManager.release();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reached on the main thread through getMethodValue. Connects only when targetDevice's address
     * contains the requested id. Otherwise, or when the manager refuses to start, it sends result
     * false at once. Success is reported later by onServicesDiscovered, once services are known.
     */
    public void connect(String methodValue) {
        JSONObject param = JSON.parseObject(methodValue);
        String peripheralUUID = param.getString("peripheralUUID");
        if(targetDevice!=null&&targetDevice.getAddress().replace(":","").contains(peripheralUUID)){
            boolean b = bleManager.connect(targetDevice.getAddress(),gattCallback); // 开始连接
            if (!b) {
                JSONObject resultParam= new JSONObject();
                resultParam.put("result",false);
                executeJsMethod(connectCallback_method,resultParam.toJSONString());
            }
        }else{
            JSONObject resultParam= new JSONObject();
            resultParam.put("result",false);
            executeJsMethod(connectCallback_method,resultParam.toJSONString());
        }
    }

    public static final String UUIDDes = "00002902-0000-1000-8000-00805f9b34fb";


    /**
     * Every JS callback in this class passes through here and is posted to the main looper, so
     * calls made from GATT callback threads reach the WebView on the UI thread in posting order.
     */
    @Override
    public void executeJsMethod(final String method, final String param) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                TraceLog.verbose("ble_回调js方法：" + method + "_" + param);
                BLEJsExecutor.super.executeJsMethod(method, param);
            }
        });
    }

    @Override
    protected String getMethodValue(Context context, String method, final String params) {

        TraceLog.verbose("ble_H5调用参数：" + params);


        // BLEStartScan stores the scan options on the calling thread and posts the scan itself. It
        // is a separate if, and since no else-if name equals it, it still ends at return null.
        // getIntValue gives 0 for a missing stopTime.
        if (start_scan.equals(method)) {
            TraceLog.verbose("ble_H5调用开始扫描：start_scan");
            JSONObject param = JSON.parseObject(params);
            scanDuration = param.getIntValue("stopTime");
            nameFilter = param.getString("filter");
            macAddress = formatMacAddress(param.getString("mac"));
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    start_scan();
                }
            });
        }
        // Only stop_scan returns a value directly; every other branch returns null and answers
        // through executeJsMethod. BLEIsBluetoothPowerOn and BLEDidUpdateState run on the calling
        // thread, and the other calls are posted to the main handler.
        if (isEnabled.equals(method)) {
            //发送当前蓝牙状态：已开启或者未开启
            reportPowerState();
        }else if (stop_scan.equals(method)) { //停止扫描，
            TraceLog.verbose("ble_H5调用：停止扫描：stop_scan");
            return stop_scan();
        } else if (connect.equals(method)) { //连接设备
            TraceLog.verbose("ble_H5调用：连接设备");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    connect(params);
                }
            });
        } else if (disConnect.equals(method)) {//断开连接
            TraceLog.verbose("ble_H5调用：断开链接");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    disconnectPeripheral(params);
                }
            });
        } else if (status_change.equals(method)) {
            TraceLog.verbose("ble_H5调用：状态监听");
            statusListener();
        } else if (noti_characteristic.equals(method)) {
            TraceLog.verbose("ble_H5调用：设置特征值监听");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    enableNotification(params);
                }
            });
        } else if (remove_noti_characteristic.equals(method)) {
            TraceLog.verbose("ble_H5调用：移除指定监听");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    removeNotification(params);
                }
            });
        } else if (write_characteristic.equals(method)) {
            TraceLog.verbose("ble_H5调用：写入特征值数据");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    writeCharacteristic(params);
                }
            });
        } else if (get_characteristic.equals(method)) {
            TraceLog.verbose("ble_H5调用：读取特征值");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    readCharacteristic(params);
                }
            });
        }
        return null;
    }


    /**
     * Request code 5 matches requestEnable(5) in start_scan. If the user declines, the pending
     * scan is dropped, so a later onOpen does not start it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 5 为请求打开蓝牙的请求码
        if (requestCode == 5) {
            if (resultCode == Activity.RESULT_CANCELED) {
                startScanPending = false;
            }
        }
    }

    /**
     * 获取当前蓝牙状态：是否开启蓝牙
     */
    protected void reportPowerState() {
        // Sends nothing when the manager reports neither BLE support nor an available adapter;
        // otherwise it reports isPowerOn to the page.
        if (!bleManager.isBleSupported() && !bleManager.isBluetoothAvailable()) {
            return;
        }
        boolean isEnable = bleManager.isEnabled();
        JSONObject param = new JSONObject();
        param.put("isPowerOn",Boolean.valueOf(isEnable));
        TraceLog.verbose("ble---->>当前蓝牙是否打开："+isEnable);
        executeJsMethod(isEnabled_method, param.toJSONString());
    }


    /**
     * 开启扫描
     */
    public void start_scan() {
        // Clears the manager's notifyCharList before every scan attempt, including one that ends
        // up deferred or skipped.
        scanStep = 0;
        bleManager.notifyCharList.clear();
        if (!bleManager.isBleSupported() && !bleManager.isBluetoothAvailable()) {
            return;
        }
        // With Bluetooth off, the scan is deferred: the enable request goes out, and onOpen in the
        // constructor's listener calls start_scan again.
        if (!bleManager.isEnabled()) {
            startScanPending = true;
            bleManager.requestEnable(5);
        } else {
            // When a MAC was given and the adapter already knows the device's name, it is reported
            // to the scan callback at once and no scan runs. getRemoteDevice takes upper-case hex
            // only, hence toUpperCase. A device with no name falls through to a normal scan.
            if (!TextUtils.isEmpty(macAddress)) {
                targetDevice = bleManager.bluetoothAdapter.getRemoteDevice(macAddress.toUpperCase());
                if(targetDevice!=null && !TextUtils.isEmpty(targetDevice.getName()) && !TextUtils.isEmpty(targetDevice.getAddress())){
                    JSONObject param = new JSONObject();
                    param.put("peripheralName",targetDevice.getName());
                    param.put("peripheralUUID",toPeripheralUuid(targetDevice));
                    TraceLog.verbose("ble_直接获取到：" + targetDevice.getName() +"_"+ targetDevice.getAddress());
                    executeJsMethod(scanCallback_method, param.toJSONString());
                    return;
                }

            }
            bleManager.setScanCallback(new BleScanCallback() {
                @Override
                public void onFindDevice(BluetoothDevice device, int rssi, byte[] scanRecord) {
                    // Reports every named device whose name contains nameFilter, or every named
                    // device when no filter is set. Each report replaces targetDevice, so connect
                    // uses the last one reported. macAddress plays no part in this filter.
                    if (device != null && !TextUtils.isEmpty(device.getName()) && (TextUtils.isEmpty(nameFilter) || device.getName().contains(nameFilter))) {
                        try {
                            JSONObject param = new JSONObject();
                            param.put("peripheralName",device.getName());
                            param.put("peripheralUUID",toPeripheralUuid(device));
                            TraceLog.verbose("ble---->>扫描到："+device.getAddress());
                            targetDevice = device;
                            executeJsMethod(scanCallback_method, param.toJSONString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            // stopTime is given in seconds, so for example 10 becomes 10000 ms.
            bleManager.startScan(scanDuration * 1000);
        }
    }
    /**
     * 连接的回调
     */
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        // These counters belong to the single gattCallback instance shared by every connect call.
        // connected marks a link that is up, and count caps retries of a failed attempt at 5.
        // Both reset when a link comes up or a disconnect is reported.
        private int connected = 0;
        private int count = 0;

        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, int status, int newState) {
            TraceLog.verbose("ble_BluetoothGattCallback回调：onConnectionStateChange");
            // When the link comes up, both counters reset so a later drop is reported at once, and
            // service discovery starts. The page hears of success only from onServicesDiscovered.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                TraceLog.verbose("ble_连接成功，开始发现服务");
                connected = 1;
                count = 0;
                bleManager.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                TraceLog.verbose("ble_已断开链接");
                // Closes this GATT handle before any retry opens a new one.
                gatt.close();
                JSONObject param = new JSONObject();
                param.put("result",true);
                param.put("peripheralUUID",toPeripheralUuid(bleManager.getConnectedDevice()));
                // A link that was up is reported at once. A failed attempt is retried one at a
                // time, and the disconnect is reported only when no retry is running.
                // 每次连接失败最多重连 5 次
                if (connected != 1 && count < 5) {
                    // For example, if a new attempt fails five times in a row, retries run with
                    // count 0 to 4, and the sixth failure, seeing count 5, reports the disconnect.
                    // A retry that the manager refuses to start falls through and is reported at
                    // once. Each retry reuses targetDevice's address.
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    TraceLog.verbose("ble_再次连接，连接----》");
                    TraceLog.verbose("ble_count====" + count);
                    count++;
                    if (bleManager.connect(targetDevice.getAddress(), gattCallback))
                        return;
                }
                connected = 0;
                count = 0;
                executeJsMethod(disConnectCallback_method,param.toJSONString());
                sendStatus(ble_status_device_disconnect,"设备已断开");

            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            TraceLog.verbose("ble_BluetoothGattCallback回调：onServicesDiscovered");
            //回调ble.wx连接成功格式
            String peripheralUUID = toPeripheralUuid(bleManager.getConnectedDevice());
            // The reply shows how far discovery got, and type names the deepest level that had
            // entries: 1 is only the peripheral, 2 is services, 3 is service and characteristic
            // pairs, and 4 is descriptor triples.
            JSONArray serviceArray = new JSONArray();
            JSONObject service = new JSONObject();
            service.put("peripheralUUID",peripheralUUID);

            serviceArray.add(service);

            List<String> services = bleManager.getServiceUuids();
            JSONArray characteristicArray = new JSONArray();
            if(services!=null&&services.size()>0){
                for(String s:services){
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("peripheralUUID",peripheralUUID);
                    jsonObject.put("serviceUUID",s);
                    characteristicArray.add(jsonObject);
                }
            }

            if(characteristicArray.size()>0){
                JSONArray dArray = new JSONArray();
                for(int i =0;i<characteristicArray.size();i++){
                    String serviceUUID = characteristicArray.getJSONObject(i).getString("serviceUUID");
                    List<String> cs = bleManager.getCharacteristicUuids(serviceUUID);
                    if(cs!=null&&cs.size()>0){
                        for(String s : cs){
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("peripheralUUID",peripheralUUID);
                            jsonObject.put("serviceUUID",serviceUUID);
                            jsonObject.put("characteristicUUID",s);
                            dArray.add(jsonObject);
                        }
                    }

                }

                // Type 4 data lists only characteristics that have descriptors. For example,
                // service S with C1 (descriptor D) and C2 (no descriptors) gives one entry,
                // S/C1/D, and C2 is left out.
                if(dArray.size()>0){
                    JSONArray descriptorArray = new JSONArray();
                    for(int i =0;i<dArray.size();i++){
                        String serviceUUID = dArray.getJSONObject(i).getString("serviceUUID");
                        String characteristicUUID = dArray.getJSONObject(i).getString("characteristicUUID");
                        List<String> dis = bleManager.getDescriptorUuids(serviceUUID,characteristicUUID);
                        if(dis!=null&&dis.size()>0){
                            for(String s : dis){
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("peripheralUUID",peripheralUUID);
                                jsonObject.put("serviceUUID",serviceUUID);
                                jsonObject.put("characteristicUUID",characteristicUUID);
                                jsonObject.put("descriptorUUID",s);
                                descriptorArray.add(jsonObject);
                            }
                        }
                    }

                    if(descriptorArray.size()>0){
                        JSONObject resultParam = new JSONObject();
                        resultParam.put("result",true);
                        resultParam.put("type",4);
                        resultParam.put("data",descriptorArray);
                        executeJsMethod(connectCallback_method,resultParam.toJSONString()); //回调连接成功 - 携带了所有服务id

                    }else{
                        JSONObject param = new JSONObject();
                        param.put("result",true);
                        param.put("type",3);
                        param.put("data",dArray);
                        executeJsMethod(connectCallback_method,param.toJSONString()); //回调连接成功 - 携带了所有服务id
                    }
                    TraceLog.debug("ble_notifyCharList size_"+bleManager.notifyCharList.size());

                }else{
                    JSONObject param = new JSONObject();
                    param.put("result",true);
                    param.put("type",2);
                    param.put("data",characteristicArray);
                    executeJsMethod(connectCallback_method,param.toJSONString()); //回调连接成功 - 携带了所有服务id
                }
            }else{//回调连接成功 - 携带了所有服务id
                JSONObject param = new JSONObject();
                param.put("result",true);
                param.put("type",1);
                param.put("data",serviceArray);
                executeJsMethod(connectCallback_method,param.toJSONString()); //回调连接成功 - 携带了所有服务id
            }
        }

        // 注册特征值通知之后的回调
        @Override
        public void onCharacteristicChanged(final BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            TraceLog.verbose("ble_BluetoothGattCallback回调：onCharacteristicChanged___" + characteristic.getUuid().toString());
            // Each notification is sent to the page as upper-case hex, together with the UUIDs of
            // the changed characteristic and its service.
            final byte[] b = characteristic.getValue();
            TraceLog.verbose("ble_values==" + byte2HexStr(b));
            JSONObject param = new JSONObject();
            param.put("peripheralUUID",toPeripheralUuid(bleManager.getConnectedDevice()));
            param.put("serviceUUID",characteristic.getService().getUuid().toString());
            param.put("characteristicUUID",characteristic.getUuid().toString());
            param.put("data",byte2HexStr(b));
            executeJsMethod(notiCharacteristicCallback,param.toJSONString());
        }

        @Override
        public void onCharacteristicRead(final BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                         int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
            TraceLog.verbose("ble_BluetoothGattCallback回调：onCharacteristicRead___" + characteristic.getUuid().toString() + "__" + status);
            // Only successful reads reach the page; a failed read is logged, and the page gets no
            // callback.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                final byte[] b = characteristic.getValue();
                TraceLog.verbose("ble_values==" + byte2HexStr(b));

                JSONObject param = new JSONObject();
                param.put("peripheralUUID",toPeripheralUuid(bleManager.getConnectedDevice()));
                param.put("serviceUUID",characteristic.getService().getUuid().toString());
                param.put("characteristicUUID",characteristic.getUuid().toString());
                param.put("data",byte2HexStr(b));
                executeJsMethod(getCharacteristicValue,param.toJSONString());
            } else {
                TraceLog.verbose("ble_读取数据失败");
            }
        }

        @Override
        public void onCharacteristicWrite(final BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            TraceLog.verbose("ble_BluetoothGattCallback回调：onCharacteristicWrite___" + characteristic.getUuid().toString() + "__" + status);
            // Write results are only logged here, because the page already got its answer from
            // writeCharacteristic.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                byte[] value = characteristic.getValue();
                TraceLog.verbose("ble_写入数据成功：values==" + byte2HexStr(value));
            } else {
                TraceLog.verbose("ble_写入数据失败");
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            TraceLog.verbose("ble_BluetoothGattCallback回调：onDescriptorWrite___" + descriptor.getUuid().toString() + "__" + status);
        }

    };

    private static boolean setCharacteristicNotify(BluetoothGatt bluetoothGatt,
                                                   BluetoothGattCharacteristic characteristic, boolean enable) {
        if (bluetoothGatt == null)
            return false;
        TraceLog.debug("ble_setCharacteristicNotification方法：" + characteristic.getUuid().toString());
        boolean b = bluetoothGatt.setCharacteristicNotification(characteristic, enable);
        try {
            BluetoothGattDescriptor clientConfig = characteristic.getDescriptor(UUID.fromString(UUIDDes));
            if (clientConfig != null) {
                clientConfig.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                        : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                return bluetoothGatt.writeDescriptor(clientConfig);
            }
            return false;
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 停止扫描
     */
    public String stop_scan() {
        // Returns {"result":true} at once, without checking whether a scan was running; any
        // scan-stop status arrives separately through the listener.
        bleManager.stopScan();
        JSONObject param = new JSONObject();
        param.put("result",Boolean.TRUE);
        return param.toJSONString();
    }

    /**
     * 状态监听
     */
    public void statusListener() {
        // Installs the listener that the constructor's listener forwards to. Until the page calls
        // BLEDidUpdateState, no power or scan-stop status is sent. Calling it again replaces the
        // listener. A scan start sends nothing.
        statusListener = new BleStateListener() {
            @Override
            public void onScanStop() {
                sendStatus(ble_status_scan_stop,"扫描停止");
            }

            @Override
            public void onScanStart() {
            }

            @Override
            public void onOpen() {
                sendStatus(ble_status_enable,"蓝牙已开启");
            }

            @Override
            public void onClose() {
                sendStatus(ble_status_close,"蓝牙已关闭");
            }
        };
    }

    @Override
    public String getBinderName() {
        return "belvaza_ble";
    }

}
