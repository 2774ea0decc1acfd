package cn.drarara.nfc.ecard.fzinfolk.ble;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Looper;

import com.valrevia.sim.crypto.des.DesCipher;
import com.valrevia.sim.sdk.ble.PacketSplitter;
import com.valrevia.sim.sdk.ble.PacketUnpacker;
import com.valrevia.sim.sdk.ble.UnpackCallback;
import com.valrevia.sim.util.SimConfig;

import cn.drarara.nfc.ecard.fzinfolk.ble.util.apdu.HexUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A BLE SIM handed to the phone by a test: it answers the scan with its name, serves the GATT
 * service, runs the DES login with the key the SDK derives from name and PIN, and answers APDUs of a
 * campus CPU card (ASN, base info, two wallets, load/credit) in the SDK's packet format.
 */
class FakeBleSim extends BluetoothGattCallback implements UnpackCallback {
	final String asn;
	final int[] balance = { 0, 0 }; // EC11 main, EC12 subsidy wallet (fen)
	private final String name;
	private final byte[] key;
	private final DesCipher cipher = new DesCipher();
	private final PacketUnpacker unpacker = new PacketUnpacker(this);
	private BluetoothGattCallback phone;
	private BluetoothGattCharacteristic notify;
	private byte[] challenge;
	private byte[] reply;
	private int wallet;
	private int load;

	FakeBleSim(String bleName, String pin, String asn) {
		this.name = "BLESIM" + bleName;
		this.key = SimConfig.deriveKey(name, pin);
		this.asn = asn;
	}

	/** Answers the phone's scan, accepts its GATT connection and logs it in. */
	void attach() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(Looper.getMainLooper()).idle();
		BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
		byte[] n = name.getBytes();
		byte[] record = new byte[n.length + 3];
		record[0] = (byte) (n.length + 1);
		record[1] = 9;
		System.arraycopy(n, 0, record, 2, n.length);
		shadowOf(adapter).getSingleLeScanCallback().onLeScan(device, -40, record);
		shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
		BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
		phone = shadowOf(gatt).getGattCallback();
		shadowOf(gatt).setGattCallback(this);
		BluetoothGattService service = new BluetoothGattService(SimConfig.serviceUuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		notify = new BluetoothGattCharacteristic(SimConfig.txCharUuid, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
		notify.addDescriptor(new BluetoothGattDescriptor(SimConfig.descriptorUuid, BluetoothGattDescriptor.PERMISSION_WRITE));
		service.addCharacteristic(notify);
		service.addCharacteristic(new BluetoothGattCharacteristic(SimConfig.rxCharUuid,
				BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
		shadowOf(gatt).addDiscoverableService(service);
		shadowOf(gatt).notifyConnection(device.getAddress());
		challenge = HexUtil.hexToBytes("0102030405060708090A0B0C0D0E0F10");
		send(gatt, PacketSplitter.prependMarker(cipher.encrypt(challenge, 16, key, 16, 0, null)));
		shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
	}

	// the phone's GATT calls pass through here; writes are read by the SIM before the phone sees their result
	@Override public void onConnectionStateChange(BluetoothGatt g, int status, int state) { phone.onConnectionStateChange(g, status, state); }
	@Override public void onServicesDiscovered(BluetoothGatt g, int status) { phone.onServicesDiscovered(g, status); }
	@Override public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) { phone.onDescriptorWrite(g, d, status); }

	@Override
	public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
		byte[] packet = c.getValue();
		if ((packet[0] & 0xC0) == 0xC0) { // login answer: the challenge with its counter (bytes 7-8, LE) plus one
			byte[] plain = cipher.decrypt(Arrays.copyOfRange(packet, 1, 17), 16, key, 16, 0, null);
			int sent = (challenge[7] & 0xFF) | (challenge[8] & 0xFF) << 8;
			boolean ok = ((plain[7] & 0xFF) | (plain[8] & 0xFF) << 8) == sent + 1;
			reply = new byte[] { (byte) 0xE0, (byte) (ok ? 0x90 : 0x6A), (byte) (ok ? 0x00 : 0x86) };
		} else {
			unpacker.receivePacket(packet);
		}
		phone.onCharacteristicWrite(gatt, c, status);
		byte[] out = reply;
		reply = null;
		if (out != null) {
			send(gatt, out);
		}
	}

	private void send(BluetoothGatt gatt, byte[] packet) {
		notify.setValue(packet);
		phone.onCharacteristicChanged(gatt, notify);
	}

	/** A whole message from the phone: sequence byte + APDU; the answer goes back under the same sequence byte. */
	@Override
	public void onMsgComplete(byte[] data) {
		byte[] answer = HexUtil.hexToBytes(apdu(HexUtil.bytesToHex(Arrays.copyOfRange(data, 1, data.length)).toUpperCase()));
		byte[] message = new byte[answer.length + 1];
		message[0] = data[0];
		System.arraycopy(answer, 0, message, 1, answer.length);
		List<byte[]> packets = new ArrayList<byte[]>(new PacketSplitter().splitMessage(message, 0));
		if (packets.size() != 1) { // longer answers are not needed by these APDUs
			throw new IllegalStateException("answer too long");
		}
		reply = packets.get(0);
	}

	private String apdu(String c) {
		if (c.equals("00A404000E4E432E65436172642E4444463031")) return "9000";
		if (c.startsWith("00A4000002")) { wallet = c.endsWith("EC11") ? 0 : 1; return "9000"; }
		if (c.equals("00B0950A0A")) return "1001" + asn + "9000";
		if (c.equals("00B0968414")) return HexUtil.bytesToHex(String.format("%-20s", "2016001234").getBytes()) + "9000";
		if (c.equals("00B0820109")) return "00012C" + "00003039" + "00" + "01" + "9000";
		if (c.equals("00B0840C04")) return "209912319000";
		if (c.equals("00B0961612")) return HexUtil.bytesToHex("350100200001011234".getBytes()) + "9000";
		if (c.equals("805C000204")) return String.format("%08X", balance[wallet]) + "9000";
		if (c.startsWith("805001020B")) return String.format("%08X", balance[wallet]) + "0007" + "0000000100" + "12345678" + "9000";
		if (c.equals("0020000003000000")) return "9000";
		if (c.startsWith("805000020B")) {
			load = Integer.parseInt(c.substring(12, 20), 16);
			return String.format("%08X", balance[wallet]) + "0003" + "0100" + "0A0B0C0D" + "11223344" + "9000";
		}
		if (c.startsWith("805200000B")) { balance[wallet] += load; load = 0; return "55667788" + "9000"; }
		if (c.startsWith("00840000")) return c.endsWith("08") ? "A1A2A3A4A5A6A7A89000" : "A1A2A3A49000";
		if (c.equals("00B2010400")) return "6104"; // a record handed over by GET RESPONSE
		if (c.equals("00C0000004")) return "11223344" + "9000";
		return "6D00";
	}

	@Override public void onMsgRcv(byte[] data, int type) { }
	@Override public void onMsgAuthentication(byte[] data) { }
	@Override public void onMsgMtu(byte[] data) { }
}
