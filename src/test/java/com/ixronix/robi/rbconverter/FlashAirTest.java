package com.ixronix.robi.rbconverter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

public class FlashAirTest extends AppTest {
	private static final int CALC = 0xa0 | 0x10 | 0x08;	// FlashAir, original, calc, offline

	/**
	 * Builds the expected 16-byte REMOTE.LOG record: the given values in order and the rest zero.
	 * 16-bit values are passed low byte first, so id 300 becomes 44, 1.
	 */
	private static byte[] Record(int... bytes) {
		byte[] record = new byte[16];
		for (int i = 0; i < bytes.length; i++) record[i] = (byte) bytes[i];
		return record;
	}

	/**
	 * Types into the name field and sends Enter, the path the screen takes for typed ids and sums.
	 */
	private static void Type(MainActivity activity, String text) {
		((TextView) activity.findViewById(R.id.editName)).setText(text);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
	}

	/**
	 * The old upload must go because Received only waits for a file of the right size, and a
	 * leftover 16-byte REMOTE.LOG would satisfy it at once.
	 */
	private void Forget(String name) {
		new File(m_Card, "ADDON/" + name).delete();
	}

	@Test
	public void RecognizedItemsReachTheCard() throws Exception {
		StartCard();
		WriteList(0, "300,0,まえへ,すすめ\n");
		WriteList(2, "5,3,うた,\n");
		WriteList(4, "0,0,DANCE,おどって\n");
		// The program item DANCE needs a file of that name under the program folder; its 40 bytes
		// (i*7, wrapping as bytes) are compared after upload.
		File program = new File(Environment.getExternalStorageDirectory() + MainActivity.PROGRAM_FOLDER + "DANCE.RM4");
		program.getParentFile().mkdirs();
		byte[] code = new byte[40];
		for (int i = 0; i < code.length; i++) code[i] = (byte) (i * 7);
		Files.write(program.toPath(), code);
		MainActivity activity = Start();

		// すすめ is the registered word of id 300, so the record carries 300 as 44 + 1*256 and the
		// name field shows the id.
		Hear(activity, "すすめ");
		assertArrayEquals(Record(254, 255, 44, 1), Received("REMOTE.LOG", 16));
		assertEquals("300", ((TextView) activity.findViewById(R.id.editName)).getText().toString());

		Forget("REMOTE.LOG");
		// radio3 shows list 2, whose record starts 255, 255 instead of 254, 255.
		activity.findViewById(R.id.radio3).performClick();
		Hear(activity, "うた");
		assertArrayEquals(Record(255, 255, 5, 0, 6, 0, 25, 0, 2, 0), Received("REMOTE.LOG", 16));

		Forget("REMOTE.LOG");
		activity.findViewById(R.id.radio5).performClick();
		Hear(activity, "おどって");
		// A program item uploads the program file itself as TEMP.RM4, then its REMOTE.LOG record
		// follows.
		assertArrayEquals(code, Received("TEMP.RM4", 40));
		assertArrayEquals(Record(254, 255, 904 % 256, 904 / 256), Received("REMOTE.LOG", 16));
	}

	@Test
	public void SpokenSumIsSentAsCalculation() throws Exception {
		StartCard();
		SaveParam(CALC, 50, 1, "");
		WriteList(0, "1,0,こんにちは,\n");
		MainActivity activity = Start();
		// With calc on, the spoken 12たす3 needs no list match. Operator 1 and operands 12 and 3
		// follow the 911 code, and the field shows the sum with a full-width plus.
		Hear(activity, "12たす3");
		assertArrayEquals(Record(254, 255, 911 % 256, 911 / 256, 1, 0, 12, 0, 3, 0), Received("REMOTE.LOG", 16));
		assertEquals("12＋3", ((TextView) activity.findViewById(R.id.editName)).getText().toString());
	}

	@Test
	public void SumIsOnlyShownWhileFlashAirIsOff() throws Exception {
		StartCard();
		// Same settings with the 0x80 bit cleared, which this test's name ties to FlashAir being
		// off.
		SaveParam(CALC & ~0x80, 50, 1, "");
		MainActivity activity = Start();
		Hear(activity, "12たす3");
		Type(activity, "7*6");
		assertEquals("7×6", ((TextView) activity.findViewById(R.id.editName)).getText().toString());
		// Nothing is awaited here, so the test gives any background upload half a second and runs
		// the looper before checking that neither a dialog nor REMOTE.LOG appeared.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(new File(m_Card, "ADDON/REMOTE.LOG").exists());
	}

	@Test
	public void TypedIdOrSumIsSent() throws Exception {
		StartCard();
		WriteList(0, "1,0,こんにちは,\n42,0,ねて,\n");
		MainActivity activity = Start();
		// A typed number is looked up as an id, so 42 goes out as 42, 0.
		Type(activity, "42");
		assertArrayEquals(Record(254, 255, 42, 0), Received("REMOTE.LOG", 16));
		Forget("REMOTE.LOG");
		Type(activity, "7*6");
		// Typed 7*6 gives operator 3 with operands 7 and 6.
		assertArrayEquals(Record(254, 255, 911 % 256, 911 / 256, 3, 0, 7, 0, 6, 0), Received("REMOTE.LOG", 16));
	}

	@Test
	public void TestButtonSendsTheSelectedItem() throws Exception {
		StartCard();
		WriteList(0, "1,0,こんにちは,\n2,0,さようなら,\n");
		MainActivity activity = Start();
		activity.findViewById(R.id.buttonTest).performClick();
		// Without a selection the Test button only asks for one; clicking position 1 then sends
		// the second item, id 2.
		assertEquals("送信する項目を選択してください", DialogMessage());
		((ListView) activity.findViewById(R.id.listView)).performItemClick(null, 1, 1);
		activity.findViewById(R.id.buttonTest).performClick();
		assertArrayEquals(Record(254, 255, 2, 0), Received("REMOTE.LOG", 16));
	}

	@Test
	public void CardOrProgramFailuresShowDialogs() throws Exception {
		// Binding port 0 yields a free port, and closing it leaves nothing listening there, so
		// requests through that proxy are refused.
		ServerSocket socket = new ServerSocket(0);
		UseProxy(socket.getLocalPort());
		socket.close();
		WriteList(0, "1,0,こんにちは,\n");
		WriteList(4, "0,0,NOFILE,うごけ\n");
		MainActivity activity = Start();
		Hear(activity, "こんにちは");
		// AnswerYes dismisses the connection dialog and resets the shadow, so the next
		// DialogMessage waits for a new dialog.
		assertTrue(DialogMessage().startsWith("Flash Airと接続できません"));
		AnswerYes();
		activity.findViewById(R.id.radio5).performClick();
		// NOFILE has no file in the program folder; the expected message is the load failure, not
		// the connection one.
		Hear(activity, "うごけ");
		assertEquals("プログラムの読み込みに失敗しました", DialogMessage());
	}
}
