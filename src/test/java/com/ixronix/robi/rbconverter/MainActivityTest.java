/*
 * Checks the main screen without the card. It covers what a start reads from list files and
 * param.dat, the help page, and the radio buttons that switch list and language. It also covers
 * what the recognizer is asked, how its answers are shown, and how a recognition word is
 * registered, moved and cleared. Lists and settings are written before Start, and recognizer
 * answers are injected by Hear, so no real recognizer is needed.
 */
package com.ixronix.robi.rbconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.speech.RecognizerIntent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Locale;

public class MainActivityTest extends AppTest {
	/**
	 * Reads the row text as the adapter holds it, with any registered word appended in 【】.
	 */
	private static String Row(MainActivity activity, int position) {
		return activity.m_ListAdapter.getItem(position);
	}

	private static String Text(MainActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Clicks a row the way a tap does, so the activity's item-click handling records the selection
	 * used by registering and the Test button.
	 */
	private static void Select(MainActivity activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.listView);
		list.performItemClick(null, position, position);
	}

	@Test
	public void StartTakesDefaultsAndShowsTheFirstList() throws Exception {
		// The second line has a registered word and so appears bracketed; the first has an empty
		// fourth field.
		WriteList(0, "1,0,こんにちは,\n2,0,さようなら,ばいばい\n");
		MainActivity activity = Start();
		for (int id : new int[] {R.id.radioGroup, R.id.listView, R.id.buttonPlay, R.id.buttonTest, R.id.buttonStop,
				R.id.editName, R.id.editRegistor, R.id.editRecognize}) {
			assertNotNull(activity.findViewById(id));
		}
		assertEquals(Arrays.asList("こんにちは", "さようなら 【ばいばい】"), Arrays.asList(Row(activity, 0), Row(activity, 1)));
		// Without param.dat the defaults are FlashAir, original and offline on, calc off, volume
		// 50 and one candidate.
		assertTrue(MainActivity.m_FlashAir && MainActivity.m_CheckOriginal && MainActivity.m_CheckOffline);
		assertFalse(MainActivity.m_CheckCalc);
		assertEquals(50, MainActivity.m_InitVolume);
		assertEquals(1, MainActivity.m_RecogCount);
		// Before anything is recognized, the Stop button shows the settings label.
		assertEquals(activity.getString(R.string.text_param), Text(activity, R.id.buttonStop));
	}

	@Test
	public void StartReadsSavedParameters() throws Exception {
		// The text after the four header bytes is the data folder followed by four operator words,
		// which replace calc_op in order.
		SaveParam(0x10 | 0x08, 70, 3, "/sdcard/robo,プラス,マイナス,カケル,ワル");
		Start();
		assertFalse(MainActivity.m_FlashAir || MainActivity.m_CheckOriginal);
		assertTrue(MainActivity.m_CheckCalc && MainActivity.m_CheckOffline);
		assertEquals(70, MainActivity.m_InitVolume);
		assertEquals(3, MainActivity.m_RecogCount);
		assertEquals("/sdcard/robo", MainActivity.m_DataFolder);
		assertEquals(Arrays.asList("プラス", "マイナス", "カケル", "ワル"), Arrays.asList(MainActivity.calc_op));
	}

	@Test
	public void HelpOpensTheWebPage() {
		MainActivity activity = Start();
		shadowOf(activity).clickMenuItem(R.id.help);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		WebViewActivity help = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		// Help opens a WebViewActivity, whose title and loaded page are checked.
		assertEquals("ロビボイスコンバーター操作ドキュメント", help.getTitle().toString());
		assertEquals("http://help.example/android/rbconverter/index.html",
				shadowOf((WebView) help.findViewById(R.id.webview_id)).getLastLoadedUrl());
	}

	@Test
	public void RadioButtonsSwitchListAndLanguage() throws Exception {
		WriteList(0, "1,0,こんにちは,\n");
		WriteList(3, "7,2,hello,\n8,3,goodbye,\n");
		MainActivity activity = Start();
		Select(activity, 0);
		// radio4 selects list 3, the English one. UpdateDataList resets the selection to -1, so
		// the register request below finds none.
		activity.findViewById(R.id.radio4).performClick();
		assertEquals(Locale.ENGLISH, activity.m_Language);
		assertEquals(2, activity.m_ListAdapter.getCount());
		assertEquals("goodbye", Row(activity, 1));
		// the list change drops the selection, so registering asks for an item
		activity.findViewById(R.id.buttonStop).performClick();
		assertEquals("登録する項目を選択してください", DialogMessage());
		// radio5 selects list 4; with no file for it the list is empty, and the language goes back
		// to Japanese.
		activity.findViewById(R.id.radio5).performClick();
		assertEquals(Locale.JAPANESE, activity.m_Language);
		assertEquals(0, activity.m_ListAdapter.getCount());
	}

	@Test
	public void UnmatchedOrEmptyRecognitionSendsNothing() {
		MainActivity activity = Start();
		Intent request = Hear(activity, "おはよう");
		// The request reflects the defaults: Japanese, one result from m_RecogCount, and offline
		// preferred.
		assertEquals("ja", request.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
		assertEquals(1, request.getIntExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 0));
		assertTrue(request.getBooleanExtra(RecognizerIntent.EXTRA_PREFER_OFFLINE, false));
		assertEquals("音声でロビに命令してください", request.getStringExtra(RecognizerIntent.EXTRA_PROMPT));
		assertEquals("おはよう", Text(activity, R.id.editRecognize));
		// A candidate that matches no name or word is shown but only triggers a toast.
		assertEquals("認識語が見つかりませんでした", ShadowToast.getTextOfLatestToast());
		// An empty candidate list shows its own message instead of a word.
		Hear(activity);
		assertEquals("取得できませんでした", Text(activity, R.id.editRecognize));
	}

	@Test
	public void RegisterMovesAndClearsWords() throws Exception {
		WriteList(0, "1,0,こんにちは,\n2,5,さようなら,\n");
		MainActivity activity = Start();
		Hear(activity, "おはよう");
		// The last heard word, おはよう, is what gets registered to the selected item.
		Select(activity, 0);
		activity.findViewById(R.id.buttonStop).performClick();
		assertEquals("認識語彙を選択中の項目に登録しますか", DialogMessage());
		AnswerYes();
		assertEquals("こんにちは 【おはよう】", Row(activity, 0));
		assertEquals("おはよう", Text(activity, R.id.editRegistor));
		// The list file is rewritten with the word as fourth field, and the other lines are kept.
		assertEquals("1,0,こんにちは,おはよう\n2,5,さようなら,\n", ReadList(0));

		Select(activity, 1);
		// Registering the same word on row 1 asks twice. The first dialog confirms the
		// registration; the second asks to move the word because row 0 already holds it, and the
		// second yes clears it on row 0.
		activity.findViewById(R.id.buttonStop).performClick();
		AnswerYes();
		assertTrue(DialogMessage().contains("「こんにちは」に登録されています"));
		AnswerYes();
		assertEquals("1,0,こんにちは,\n2,5,さようなら,おはよう\n", ReadList(0));

		// After an empty recognition, registering offers to clear the selected item's word, which
		// leaves an empty fourth field and a row without brackets.
		Hear(activity);
		activity.findViewById(R.id.buttonStop).performClick();
		assertEquals("選択中の項目の認識語彙をクリアしますか", DialogMessage());
		AnswerYes();
		assertEquals("さようなら", Row(activity, 1));
		assertEquals("1,0,こんにちは,\n2,5,さようなら,\n", ReadList(0));
	}
}
