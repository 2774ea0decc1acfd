/*
 * Base activity that talks to a SIM card over BLE. It checks for Bluetooth LE support and keeps
 * the SIM manager that BleSimManager supplies at creation. It also sends APDU commands to the card
 * as hex strings or bytes. transceiveAPDU4SelRoot sends a first select and retries while the card
 * reports file-not-found, then hands off to transceiveAPDU4SelEcard for the second select; each
 * wraps its outcome in a ResData code. Every command goes through the byte-array transceiveAPDU,
 * which follows 61 and 6C status replies before returning. Failures carry the text from
 * getErrorApduException.
 */
package cn.drarara.nfc.ecard.fzinfolk.ble.base;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;

import cn.drarara.hce.R;
import cn.drarara.nfc.ecard.fzinfolk.ble.dialog.SimManageDialog;
import cn.drarara.nfc.ecard.fzinfolk.ble.BleSimManager;
import cn.drarara.nfc.ecard.fzinfolk.ble.util.DebugLog;
import cn.drarara.nfc.ecard.fzinfolk.ble.util.StringUtils2;
import cn.drarara.nfc.ecard.fzinfolk.ble.util.apdu.ApduResponse;
import cn.drarara.nfc.ecard.fzinfolk.ble.util.apdu.HexUtil;
import cn.drarara.nfc.ecard.fzinfolk.ble.util.network.res.ResData;

import com.valrevia.sim.sdk.ValreviaSim;

import java.io.IOException;

/**Activity的基类，负责处理BLE
 */
public abstract class FZBaseBLEActivity extends FZBaseActivity implements View.OnClickListener{


	//SIM卡管理器
	private ValreviaSim valreviaSim;
	/**
	 * Only stored and read through isConnected and setConnected; nothing in this class changes it
	 * on its own.
	 */
	private boolean connected;
	protected BluetoothManager bluetoothManager;
	protected BluetoothAdapter bluetoothAdapter;
	/**
	 * Text placed in every failed ResData; getErrorApduException replaces an empty value with a
	 * default prompt when it is read.
	 */
	private String errorApduException;

	private String cardId;
	  /**
	   * 获取SIM卡管理器
	   * @return
	   */
	  public ValreviaSim getmValreviaSim() {
			return valreviaSim;
		}
	  /**
	   * 设置SIM卡管理器对象
	   * @param valreviaSim
	   */
	    public void setmValreviaSim(ValreviaSim valreviaSim) {
			this.valreviaSim = valreviaSim;
		}
	
		/**
		 * 检测手机设置中是否保存了蓝牙参数（两项均为6位）
		 * @return
		 */
		protected boolean haveBleParams(){
			// Both stored values must be exactly six characters long; a value absent from the
			// preferences comes back as the default and fails the length check, so the method
			// returns false.
			SharedPreferences sp = getSharedPreferences("", Context.MODE_PRIVATE);
			
			String hash = sp.getString("", "");
			String url = sp.getString("", "");
			if(hash == null || hash.length() != 6 || url == null || url.length() != 6)return false;
			return true;
			
		}
	/**判断蓝牙是否可用*/	
	@SuppressLint("NewApi") protected boolean isBle() {
		 // 首先判断是否具有蓝牙功能
	    if (!getPackageManager().hasSystemFeature(android.content.pm.PackageManager.FEATURE_BLUETOOTH_LE)) {
	      return false;
	    }
	    // The manager is looked up once and cached, but the adapter is read again on every call,
	    // so bluetoothAdapter reflects the latest check.
	    if (bluetoothManager == null) {
	      bluetoothManager = (BluetoothManager) this.getSystemService(Context.BLUETOOTH_SERVICE);
	      if (bluetoothManager == null) {
	        return false;
	      }
	    }
	    bluetoothAdapter = bluetoothManager.getAdapter();
		return bluetoothAdapter != null;
	}
	
	  /**
	   * 关闭SIM卡连接
	   */
	  public void closeSEConnection() {
			// Errors while closing are only printed, so callers never see a close failure.
			if(this.valreviaSim !=null){
				try {
					this.valreviaSim.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	  
		/**获取登陆卡片是返回的数据*/	
		public ResData transceiveAPDU4SelRoot(){
			
			try {
				// There are up to three select attempts. The second is sent only when the first
				// reports file-not-found, and the third only when the second does too. Whichever
				// response came last must be a success to move on to transceiveAPDU4SelEcard;
				// otherwise the result is code -1.
				byte[] selRootResp = transceiveAPDU("");
				
				DebugLog.logIfNotEmpty("mtcle", "选一卡通返回："+HexUtil.bytesToHexString(selRootResp));
				
				if(ApduResponse.isFileNotFound(selRootResp)){
					Log.e( "transceiveAPDU", ""
							+ HexUtil.bytesToHexString(selRootResp));
					selRootResp = transceiveAPDU("");
					if(ApduResponse.isFileNotFound(selRootResp)){
						Log.e( "transceiveAPDU", ""
								+ HexUtil.bytesToHexString(selRootResp));
						selRootResp = transceiveAPDU("");
		                if (!ApduResponse.isSuccess(selRootResp)) {
		                	Log.e( "transceiveAPDU", ""
									+ HexUtil.bytesToHexString(selRootResp));
		                	return new ResData(-1,getErrorApduException());
		                }
		                
		                return transceiveAPDU4SelEcard();
					}
					if (!ApduResponse.isSuccess(selRootResp)) {
						Log.e( "transceiveAPDU", ""
								+ HexUtil.bytesToHexString(selRootResp));
	                	return new ResData(-1,getErrorApduException());
	                }
					return transceiveAPDU4SelEcard();

				}
				if (!ApduResponse.isSuccess(selRootResp)) {
					Log.e( "transceiveAPDU", ""
							+ HexUtil.bytesToHexString(selRootResp));
					return new ResData(-1,getErrorApduException());
                }
				
				return transceiveAPDU4SelEcard();
			
			} catch (Exception e) {
				e.printStackTrace();
				// Exceptions from the root selects, such as an IOException from the BLE write,
				// become code -2 instead of propagating. transceiveAPDU4SelEcard catches its own.
				return new ResData(-2,getErrorApduException());
			}
			

		}
		  /**
		   * 获取选一卡通返回的数据
		   * @return
		   */
		  protected ResData transceiveAPDU4SelEcard() {
				try {
					
					// As with the root select, file-not-found triggers one more command. A
					// successful last response gives code 100 with BODY set, a non-success gives
					// -2, and an exception gives -9.
					byte[] selEcardResp = transceiveAPDU("");
					
					if(ApduResponse.isFileNotFound(selEcardResp)){
						Log.e( "transceiveAPDU", ""
								+ HexUtil.bytesToHexString(selEcardResp));
						selEcardResp = transceiveAPDU("");
						if (!ApduResponse.isSuccess(selEcardResp)) {
							Log.e( "transceiveAPDU", ""
									+ HexUtil.bytesToHexString(selEcardResp));
	                    	return new ResData(-2,getErrorApduException());
	                    }
						ResData r =new ResData(100, null);
	                    r.setBODY("");
	                    return r;
					}
					if (!ApduResponse.isSuccess(selEcardResp)) {
						Log.e( "transceiveAPDU", ""
								+ HexUtil.bytesToHexString(selEcardResp));
                    	return new ResData(-2,getErrorApduException());
                    }
					ResData r =new ResData(100, null);
                    r.setBODY("");
                    return r;
				
				} catch (Exception e) {
					e.printStackTrace();
					return new ResData(-9,getErrorApduException());
				}
				

			}
	/**以十六进制字符串发送APDU指令*/		
		public byte[] transceiveAPDU(String command) throws IOException, RuntimeException{
			// The hex text is decoded before sending; a null decode result is logged and returned
			// as null by the byte overload.
			return transceiveAPDU(HexUtil.hexStringToBytes(command));
		}
	
		  
  protected byte[] transceiveAPDU(byte[] command) throws IOException {
	    if (command == null) {
	      Log.e("transceiveAPDU", "byte command is null");
	      return null;
	    }
			// Sends synchronously through the SIM object held by BleSimManager, not through the
			// valreviaSim field.
			byte[] res = BleSimManager.getSim().wirteSync(command);
			// Only a bare two-byte status reply is examined. For example, reply 61 20 means 0x20
			// more bytes are waiting, and reply 6C 10 means the command must be resent with length
			// 0x10.
			if(res.length == 2&&(res[0] == 0x61 ||res[0] == 0x6C)){
				//6C是不对长，61GetResponse取所有数据
				
				res = handleSwResponse(command, res);
			}
		    return res;
	  }
		  
  //用于处理 send to se 之后，返回的SW（状态吗）是61时,需要执行 getResponse
  private byte[] handleSwResponse(byte[] command, byte[] response)
  		throws IOException {
  	//如果返回 61,执行下面语句，并重新设定返回值
  	if (response[0] == 0x61) {
  		// GET RESPONSE asks for exactly the byte count the card gave in the second status byte. It
  		// goes back through transceiveAPDU, so a further 61 or 6C reply is followed the same way.
  		byte[] getResponseCommand = new byte[]{0x00, (byte) 0xC0, 0x00, 0x00, response[1]};
  		byte[] fullResponse = transceiveAPDU(getResponseCommand);
  		Log.d("BaseNFCAsyncTask",
  				"transceiveAPDU getResponse :: Send to SE :"
  						+ HexUtil.bytesToHexString(getResponseCommand)
  						+ "\nResponse from SE: "
  						+ HexUtil.bytesToHexString(fullResponse) + "\n");
  		response = fullResponse;
  	} else if (response[0] == 0x6C) {
  		//如果SW=6C 则证明长度不对
  		command[command.length - 1] = response[1];
  		//重新发送
  		response = transceiveAPDU(command);
  		Log.d("BaseNFCAsyncTask",
  				"transceiveAPDU getResponse :: Send to SE :"
  						+ HexUtil.bytesToHexString(command)
  						+ "\nResponse from SE: "
  						+ HexUtil.bytesToHexString(response) + "\n");
  	}
  	return response;
  }
	
	public void getPhoneDialog() {
			// context comes from the superclass.
			Dialog dialog = new SimManageDialog(context, R.dimen.abc_action_bar_content_inset_material);
			Window window = dialog.getWindow();
			window.setGravity(Gravity.CENTER);
			dialog.show();
			window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		
		// Caches the same SIM object that transceiveAPDU fetches on each call; closeSEConnection
		// closes this cached reference.
		valreviaSim=BleSimManager.getSim();
	}
	
	public boolean isConnected() {
		return connected;
	}
	public void setConnected(boolean connected) {
		this.connected = connected;
	}
	public String getCardId() {
		return cardId;
	}
	public void setCardId(String cardId) {
		this.cardId = cardId;
	}
	
	public String getErrorApduException(){
		// An empty or unset message is replaced once and stays until setErrorApduException changes
		// it.
		if(StringUtils2.isEmpty(errorApduException)){
			errorApduException="未读取到信息，请将卡片放置在手机背后";
		}
		return errorApduException;
	}
	public void setErrorApduException(String errorApduException) {
		this.errorApduException = errorApduException;
	}
}
