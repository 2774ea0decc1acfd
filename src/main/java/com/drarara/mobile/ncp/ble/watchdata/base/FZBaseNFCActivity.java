/*
 * Base for screens that read cards over NFC. onCreate calls initView and then initNfc. initNfc
 * finishes the activity with a toast when the device has no NFC adapter or NFC is off. Otherwise
 * it prepares foreground dispatch for tech-discovered tags and passes the launching intent to
 * handleIntent. While the screen is resumed, tags come back through onNewIntent to the same
 * handleIntent, and the card id survives recreation through the saved state.
 */
package com.drarara.mobile.ncp.ble.watchdata.base;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.MifareUltralight;
import android.nfc.tech.Ndef;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import cn.drarara.nfc.ecard.fzinfolk.util.ResourceUtils;
import com.drarara.mobile.ncp.ble.watchdata.util.StringUtil;

public abstract class FZBaseNFCActivity extends FZBaseActivity
  implements View.OnClickListener
{
  /**
   * Per instance, so each screen keeps the dispatch settings from its own initNfc.
   */
  private NfcAdapter nfcAdapter;
  private PendingIntent pendingIntent;
  private IntentFilter[] techFilters;
  private String[][] techLists;
  private String cardId;

  private void initNfc()
  {
    Intent intent = getIntent();

    nfcAdapter = NfcAdapter.getDefaultAdapter(this);

    if (nfcAdapter == null) {
      // Looks up an optional string resource by name and falls back to a literal message when the
      // id is 0 or less.
      int resId = ResourceUtils.getResourceId(this, "string", 
        "fzinfo_string_nfc_nosupport");
      if (resId > 0)
        showToast(resId);
      else {
        showToast("您的设备不支持NFC！");
      }

      finish();
      return;
    }

    if (!nfcAdapter.isEnabled()) {
      int resId = ResourceUtils.getResourceId(this, "string", 
        "fzinfo_string_nfc_notopen");
      if (resId > 0)
        showToast(resId);
      else {
        showToast("您的设备NFC未开启！");
      }

      finish();
      // The return after finish() skips building the dispatch settings, so pendingIntent and the
      // filters stay null.
      return;
    }

    // With FLAG_ACTIVITY_SINGLE_TOP, a tag reaches this instance through onNewIntent instead of
    // starting a new activity.
    pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, 
      getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

    IntentFilter techDetected = new IntentFilter("android.nfc.action.TECH_DISCOVERED");
    try
    {
      techDetected.addDataType("*/*");
    } catch (IntentFilter.MalformedMimeTypeException e) {
      throw new RuntimeException("fail", e);
    }

    techFilters = new IntentFilter[] { techDetected };

    // Each inner array is a separate alternative, so a tag that exposes any one of these techs is
    // delivered.
    techLists = new String[][] { { IsoDep.class.getName() }, 
      { MifareClassic.class.getName() }, { Ndef.class.getName() }, 
      { NfcA.class.getName() }, { NfcB.class.getName() }, 
      { NfcF.class.getName() }, { NfcV.class.getName() }, 
      { MifareUltralight.class.getName() } };

    // A tag that launched the activity, if any, goes through the same path as later tags.
    handleIntent(intent);
  }

  protected abstract void handleIntent(Intent intent);

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // initView comes first so that handleIntent, called from initNfc, can already use the views.
    initView();
    initNfc();
  }

  public void onNewIntent(Intent intent) {
    Log.i("Foreground dispatch", "Discovered tag with intent: " + intent);

    handleIntent(intent);
  }

  public void onPause() {
    super.onPause();

    // Foreground dispatch must be off before the activity pauses. The null check covers devices
    // without NFC.
    if (nfcAdapter != null)
      nfcAdapter.disableForegroundDispatch(this);
  }

  protected void onRestoreInstanceState(Bundle savedInstanceState)
  {
    super.onRestoreInstanceState(savedInstanceState);
    // An absent key gives an empty id rather than null.
    this.cardId = 
      (savedInstanceState.containsKey("cardId") ? savedInstanceState
      .getString("cardId") : "");
  }

  public void onResume()
  {
    super.onResume();

    if (nfcAdapter != null)
      nfcAdapter.enableForegroundDispatch(this, pendingIntent, techFilters, 
        techLists);
  }

  protected void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);

    if (StringUtil.isNotEmpty(this.cardId)) {
      outState.putString("cardId", this.cardId);
    }
  }
}
