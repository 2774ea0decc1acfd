/*
 * Runs FZinfoLKAsyncTask against a scripted IsoDep for two kinds of card, then checks what the
 * task reports and what reached the CampusServer stub. Each test queues the card's answers in the
 * exact order the task sends its commands, since each transceive takes the next answer. The
 * DATALOOK case supplies the server's query result up front; the SUPWISDOM case passes a list of
 * grant beans to a different constructor. Both end by checking the claim recorded on the stub and
 * that the grant is gone from its table.
 */
package cn.drarara.nfc.ecard.fzinfolk.util.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.nfc.tech.IsoDep;

import com.belvaza.stub.server.CampusServer;
import com.belvaza.stub.server.NfcHandlers;

import cn.drarara.nfc.ecard.fzinfolk.util.apdu.HexUtil;
import cn.drarara.nfc.ecard.fzinfolk.util.network.TsmClient;
import cn.drarara.nfc.ecard.fzinfolk.util.network.datalook.res.ResQueryUnclaimedDetail4DL;
import cn.drarara.nfc.ecard.fzinfolk.util.network.datalook.res.UnclaimedRecord;
import cn.drarara.nfc.ecard.fzinfolk.util.network.res.ResData;
import cn.drarara.nfc.ecard.fzinfolk.util.network.res.ResReplacementBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowIsoDep;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Arrays;

/** NFC subsidy claim on a CPU card: the card's write run and the write notified, for a DATALOOK and a SUPWISDOM card. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NfcCpuSubsidyClaimTest {

	private static final String CARD = "04A1B2C3D4E5F6";
	private CampusServer server;

	@Before
	public void setUp() throws Exception {
		server = CampusServer.start();
		RuntimeEnvironment.getApplication().getSharedPreferences(TsmClient.PREF_NAME, Context.MODE_PRIVATE).edit()
				.putString(TsmClient.TSM_URL_KEY, NfcHandlers.url(server)).commit();
		NfcHandlers.SUBSIDIES.clear();
		NfcHandlers.CLAIMS.clear();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Text in a zero-padded field of n bytes, as hex. */
	private static String field(String text, int n) {
		// Appends 2n zero digits and then cuts to 2n, so short text is zero-padded and long text
		// is truncated. For example, field("350100", 34) gives the 12 hex digits of the text
		// followed by 56 zeros, 68 digits in all.
		return (HexUtil.bytesToHex(text.getBytes(StandardCharsets.UTF_8)) + String.format("%0" + (n * 2) + "d", 0)).substring(0, n * 2);
	}

	/** DATALOOK: card data validated, the server's write command run on the card, the write notified. */
	@Test
	public void claimsTheGrantOntoADataLookCard() {
		UnclaimedRecord record = new UnclaimedRecord();
		// grant returns the stub's id for the new grant, and the record carries it as its
		// transaction id.
		record.setTxid(NfcHandlers.grant(CARD, 1500, "伙食补助"));
		record.setTxamt("1500");
		record.setTxname("伙食补助");
		ResQueryUnclaimedDetail4DL query = new ResQueryUnclaimedDetail4DL();
		query.setIdserial("2016005678");
		query.setTransamt("1500");
		query.setCmd1("805000020B01000005DC000000000000");
		query.setTradelist(Arrays.asList(record));
		// select, card data, cmd1, the answer to the server's cmd3, the TAC of the write
		IsoDep card = ShadowIsoDep.newInstance();
		ArrayDeque<byte[]> answers = new ArrayDeque<byte[]>();
		answers.add(HexUtil.hexToBytes("9000"));
		answers.add(HexUtil.hexToBytes("0102030405060708091011121314151617181920212223242526272829309000"));
		answers.add(HexUtil.hexToBytes("9000"));
		answers.add(HexUtil.hexToBytes("000003E8000112345678ABCDEF019000"));
		answers.add(HexUtil.hexToBytes("AABBCCDD9000"));
		// The order matters: a shuffled queue would hand the task's answers to the wrong commands.
		shadowOf(card).setTransceiveResponseQueue(answers);

		// Passing the card, its number and the query in this order selects the DATALOOK
		// constructor.
		FZinfoLKAsyncTask task = new FZinfoLKAsyncTask(RuntimeEnvironment.getApplication(), card, CARD, query, "S01", "D01", "C001", null);
		ResData result = task.execute();

		// The task's message is the assertion text, so a failing result shows what the task
		// reported.
		assertEquals(result.getMSG(), 100, result.getRESULT());
		assertEquals(1500, task.getReplacementsSuccess().get(0).OPFARE);
		assertEquals("2016005678", task.getBelvaZaLKInfoBean().getIcno());
		assertEquals("1", NfcHandlers.CLAIMS.get(0).getString("writeflag"));
		// data4 must be the last queued answer without its 9000 status word, which is the TAC of
		// the write.
		assertEquals("AABBCCDD", NfcHandlers.CLAIMS.get(0).getString("data4"));
		assertTrue(NfcHandlers.SUBSIDIES.get(CARD).isEmpty());
	}

	/** SUPWISDOM: load initialised on the card and the server, MAC2 written, the write notified. */
	@Test
	public void claimsTheGrantOntoASupWisdomCard() {
		int id = NfcHandlers.grant(CARD, 1500, "伙食补助");
		// 3F00, DF03, card number, holder record, purchase init (paycnt 3), PIN, load init (balance 10.00, rand, MAC1), load (TAC)
		IsoDep card = ShadowIsoDep.newInstance();
		ArrayDeque<byte[]> answers = new ArrayDeque<byte[]>();
		answers.add(HexUtil.hexToBytes("9000"));
		answers.add(HexUtil.hexToBytes("9000"));
		answers.add(HexUtil.hexToBytes("000000000000000123459000"));
		answers.add(HexUtil.hexToBytes(field("", 32) + field("350100", 34) + field("2016005678", 20) + "9000"));
		answers.add(HexUtil.hexToBytes("0000000000039000"));
		answers.add(HexUtil.hexToBytes("9000"));
		answers.add(HexUtil.hexToBytes("000003E80002000011223344556677889000"));
		answers.add(HexUtil.hexToBytes("AABBCCDD9000"));
		shadowOf(card).setTransceiveResponseQueue(answers);

		// Passing the card number first, then a list of grant beans, selects the SUPWISDOM
		// constructor; the bean carries the id of the grant just made.
		FZinfoLKAsyncTask task = new FZinfoLKAsyncTask(RuntimeEnvironment.getApplication(), CARD, card, "S01", "D01", "C001",
				Arrays.asList(new ResReplacementBean(id, 1500, "伙食补助", "B1")), null);
		ResData result = task.execute();

		assertEquals(result.getMSG(), 100, result.getRESULT());
		assertEquals(1500, task.getReplacementsSuccess().get(0).OPFARE);
		// The expected ASN is the third answer's digits with their leading zeros dropped.
		assertEquals("12345", task.getBelvaZaLKInfoBean().getAsn());
		// The out ID is the text of the holder record's third field.
		assertEquals("2016005678", task.getBelvaZaLKInfoBean().getOutId());
		// The first row of the claim's rowdata must hold the TAC from the last queued answer.
		assertTrue(NfcHandlers.CLAIMS.get(0).getJSONArray("rowdata").getJSONArray(0).contains("AABBCCDD"));
		assertTrue(NfcHandlers.SUBSIDIES.get(CARD).isEmpty());
	}
}
