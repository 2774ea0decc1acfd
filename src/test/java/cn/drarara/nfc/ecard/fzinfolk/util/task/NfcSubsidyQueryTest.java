/*
 * Runs GetFZinfoAsyncTask against a scripted CAP card and the CampusServer stub. capCard() queues
 * six answers in the order the task reads the card. The task then asks the stub for the grants
 * filed under the ASN and returns them as a JSON array in the result body. The tests cover a card
 * with two grants, one with none, and one that refuses its first command.
 */
package cn.drarara.nfc.ecard.fzinfolk.util.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.nfc.tech.IsoDep;

import com.alibaba.fastjson.JSON;
import com.belvaza.stub.server.CampusServer;
import com.belvaza.stub.server.NfcHandlers;

import cn.drarara.nfc.ecard.fzinfolk.util.apdu.HexUtil;
import cn.drarara.nfc.ecard.fzinfolk.util.network.TsmClient;
import cn.drarara.nfc.ecard.fzinfolk.util.network.res.ResData;
import cn.drarara.nfc.ecard.fzinfolk.util.network.res.ResReplacementBean;
import cn.drarara.nfc.ecard.fzinfolk.util.task.base.IBaseCallBack;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowIsoDep;

import java.util.ArrayDeque;
import java.util.List;

/** NFC subsidy query on a CAP CPU card held to the phone: the card is read, GetFZinfo lists the card's grants. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NfcSubsidyQueryTest {

	private static final String ASN = "3100000000012345";
	private CampusServer server;

	@Before
	public void setUp() throws Exception {
		server = CampusServer.start();
		Context context = RuntimeEnvironment.getApplication();
		context.getSharedPreferences(TsmClient.PREF_NAME, Context.MODE_PRIVATE).edit()
				.putString(TsmClient.TSM_URL_KEY, NfcHandlers.url(server)).commit();
		// Grants live in a static table on NfcHandlers, so they are cleared before each test.
		NfcHandlers.SUBSIDIES.clear();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** A CAP card answering the reads of ReplacementTask: root, ASN file (2-byte header + ASN), base info, reset date, EC12, subsidy total. */
	private static IsoDep capCard() {
		// Each call builds a new card, because each transceive removes an answer from its queue.
		IsoDep card = ShadowIsoDep.newInstance();
		ArrayDeque<byte[]> answers = new ArrayDeque<byte[]>();
		answers.add(HexUtil.hexToBytes("9000"));
		answers.add(HexUtil.hexToBytes("1001" + ASN + "9000"));
		answers.add(HexUtil.hexToBytes("00012C0000303900019000"));
		answers.add(HexUtil.hexToBytes("209912319000"));
		answers.add(HexUtil.hexToBytes("9000"));
		answers.add(HexUtil.hexToBytes("000001F49000"));
		shadowOf(card).setTransceiveResponseQueue(answers);
		return card;
	}

	/**
	 * Keeps only the last progress text; the other callbacks do nothing.
	 */
	private static class Progress implements IBaseCallBack {
		String progress;
		public void updateProgress(String p) { progress = p; }
		public void showCommNotice(String info) { }
		public void doFinish(ResData result) { }
		public void doCancel() { }
	}

	@Test
	public void listsTheCardsUnclaimedSubsidies() {
		NfcHandlers.grant(ASN, 1500, "伙食补助");
		NfcHandlers.grant(ASN, 300, "交通补助");
		Progress progress = new Progress();
		GetFZinfoAsyncTask task = new GetFZinfoAsyncTask(RuntimeEnvironment.getApplication(), capCard(), "C001", "U01", "13800000000", "", progress);
		// The code set here is expected back, unchanged, on the result.
		task.setEcardCode("1002001");

		ResData result = task.execute();

		assertEquals(result.getMSG(), 100, result.getRESULT());
		assertEquals("1002001", result.getEcardCode());
		// The list follows the order of the grants: the 1500 grant comes first and 交通补助 second.
		List<ResReplacementBean> list = JSON.parseArray(result.getBODY(), ResReplacementBean.class);
		assertEquals(2, list.size());
		assertEquals(1500, list.get(0).OPFARE);
		assertEquals("交通补助", list.get(1).ACCDESCRP);
		// A non-null value shows that updateProgress was called at least once.
		assertTrue(progress.progress != null);
	}

	@Test
	public void aCardWithoutGrantsGetsNoList() {
		ResData result = new GetFZinfoAsyncTask(RuntimeEnvironment.getApplication(), capCard(), "C001", "U01", "13800000000", "", new Progress()).execute();
		// With no grants on file, the result code is 102 instead of 100.
		assertEquals(102, result.getRESULT());
	}

	@Test
	public void aCardThatRefusesTheRootSelectIsReportedAs2109() {
		IsoDep card = ShadowIsoDep.newInstance();
		// setTransceiveResponse gives this same reply to every command, so the first select
		// already gets 6A82, and the result is expected to be 2109.
		shadowOf(card).setTransceiveResponse(HexUtil.hexToBytes("6A82"));
		ResData result = new GetFZinfoAsyncTask(RuntimeEnvironment.getApplication(), card, "C001", "U01", "13800000000", "", new Progress()).execute();
		assertEquals(2109, result.getRESULT());
	}
}
