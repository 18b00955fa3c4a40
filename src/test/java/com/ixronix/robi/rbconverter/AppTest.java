package com.ixronix.robi.rbconverter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.speech.RecognizerIntent;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import stubs.FlashAirCard;

/** What the app's tests share: list files, param.dat, the recognizer, dialogs and the card stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected File m_Card;
	private HttpServer m_Server;

	/** Starts the card stand-in on a free port and points the proxy settings at it. */
	protected void StartCard() throws Exception {
		m_Card = Files.createTempDirectory("card").toFile();
		m_Server = FlashAirCard.start(0, m_Card);
		UseProxy(m_Server.getAddress().getPort());
	}

	protected static void UseProxy(int port) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	@After
	public void StopCard() {
		if (m_Server != null) m_Server.stop(0);
	}

	/** Writes the list file of a type into the default data folder (the external storage root). */
	private static File ListFile(int type) {
		return new File(Environment.getExternalStorageDirectory() + MainActivity.NINSHIKI_FOLDER + type + ".txt");
	}

	protected static void WriteList(int type, String lines) throws Exception {
		ListFile(type).getParentFile().mkdirs();
		Files.write(ListFile(type).toPath(), lines.getBytes(StandardCharsets.UTF_8));
	}

	protected static String ReadList(int type) throws Exception {
		return new String(Files.readAllBytes(ListFile(type).toPath()), StandardCharsets.UTF_8);
	}

	/** param.dat as the settings screen writes it: flags, volume, count, 0, then the text. */
	protected static void SaveParam(int flags, int volume, int count, String text) throws Exception {
		FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput(MainActivity.file_name, MainActivity.file_mode);
		out.write(new byte[] {(byte) flags, (byte) volume, (byte) count, 0});
		out.write(text.getBytes());
		out.close();
	}

	protected static MainActivity Start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Presses Play and answers the recognizer's request with these candidates; returns the request. */
	protected static Intent Hear(MainActivity activity, String... words) {
		activity.findViewById(R.id.buttonPlay).performClick();
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>(Arrays.asList(words)));
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
		return request;
	}

	/** Waits (bounded) until done holds, running the main looper meanwhile. */
	private static void WaitFor(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Waits for a file of that size in the card's ADDON folder. */
	protected byte[] Received(String name, int size) throws Exception {
		File file = new File(m_Card, "ADDON/" + name);
		WaitFor(() -> file.length() == size);
		return Files.readAllBytes(file.toPath());
	}

	/** Waits for an alert dialog and returns its message. */
	protected static String DialogMessage() throws Exception {
		WaitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	protected static void AnswerYes() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ShadowAlertDialog.reset();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
