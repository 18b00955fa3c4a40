/*
 * Drives the settings screen from the main screen under Robolectric. Each test opens the screen
 * through the intent the main activity starts for a result, edits its fields, and checks three
 * things: what the screen returns, whether param.dat appears in app-private storage, and which
 * static settings of MainActivity change. An accepted screen only reaches MainActivity once the
 * test hands its result intent back with receiveResult. Cancelling, the back key and rejected
 * values leave both the file and the statics as they were.
 */
package com.ixronix.robi.rbconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class DefineParamActivityTest extends AppTest {
	/**
	 * Checks that the intent targets DefineParamActivity before building that activity with it, so
	 * a test fails at once if the main screen opened something else.
	 */
	private static DefineParamActivity Open(MainActivity main, Intent intent) {
		assertEquals(DefineParamActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(DefineParamActivity.class, intent).setup().get();
	}

	private static EditText Field(Activity activity, int id) {
		return (EditText) activity.findViewById(id);
	}

	/**
	 * param.dat is resolved in the activity's private files directory, the same place SaveParam
	 * writes through openFileOutput.
	 */
	private static File ParamFile(Activity activity) {
		return activity.getFileStreamPath(MainActivity.file_name);
	}

	@Test
	public void OkChecksRangesThenSavesAndMainTakesThem() {
		MainActivity main = Start();
		// With nothing recognized yet, the Stop button carries the settings label and opens this
		// screen for a result.
		main.findViewById(R.id.buttonStop).performClick();
		Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
		DefineParamActivity param = Open(main, intent);
		// Defaults on a fresh start are one candidate, volume 50 and FlashAir checked.
		assertEquals("1", Field(param, R.id.editCount).getText().toString());
		assertEquals("50", Field(param, R.id.editVolume).getText().toString());
		assertTrue(((CheckBox) param.findViewById(R.id.checkFlashAir)).isChecked());

		// Each row is count, volume and expected toast. Count 5 and an empty count break the 1 to
		// 4 rule, and volume 101 breaks 0 to 100; the last row fixes the count at 2 so only the
		// volume is wrong.
		String[][] bad = {{"5", "50", "認識候補数は1～4で指定してください"}, {"", "50", "認識候補数は1～4で指定してください"},
				{"2", "101", "再生音量は0～100で指定してください"}};
		for (String[] values : bad) {
			Field(param, R.id.editCount).setText(values[0]);
			Field(param, R.id.editVolume).setText(values[1]);
			param.findViewById(R.id.buttonOK).performClick();
			assertEquals(values[2], ShadowToast.getTextOfLatestToast());
			// A rejected OK must neither finish the screen nor write param.dat.
			assertFalse(param.isFinishing() || ParamFile(param).exists());
		}

		Field(param, R.id.editCount).setText("4");
		Field(param, R.id.editVolume).setText("80");
		Field(param, R.id.editFolder).setText("/sdcard/robo");
		((CheckBox) param.findViewById(R.id.checkCalc)).setChecked(true);
		((CheckBox) param.findViewById(R.id.checkOffline)).setChecked(false);
		((CheckBox) param.findViewById(R.id.checkOriginal)).setChecked(false);
		param.findViewById(R.id.buttonOK).performClick();
		assertTrue(param.isFinishing() && ParamFile(param).exists());
		assertEquals(Activity.RESULT_OK, shadowOf(param).getResultCode());
		// The result is delivered by hand, and only then do MainActivity's statics take the new
		// values; FlashAir stays on from its default because the box was never unchecked.
		shadowOf(main).receiveResult(intent, Activity.RESULT_OK, shadowOf(param).getResultIntent());
		assertTrue(MainActivity.m_FlashAir && MainActivity.m_CheckCalc);
		assertFalse(MainActivity.m_CheckOffline || MainActivity.m_CheckOriginal);
		assertEquals(80, MainActivity.m_InitVolume);
		assertEquals(4, MainActivity.m_RecogCount);
		assertEquals("/sdcard/robo", MainActivity.m_DataFolder);
	}

	@Test
	public void CancelAndBackChangeNothing() {
		MainActivity main = Start();
		// Kept before any change so the end can prove the folder came through untouched.
		String folder = MainActivity.m_DataFolder;
		shadowOf(main).clickMenuItem(R.id.definition);
		DefineParamActivity param = Open(main, shadowOf(main).getNextStartedActivityForResult().intent);
		Field(param, R.id.editVolume).setText("10");
		param.findViewById(R.id.buttonCancel).performClick();
		assertTrue(param.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(param).getResultCode());

		shadowOf(main).clickMenuItem(R.id.definition);
		param = Open(main, shadowOf(main).getNextStartedActivityForResult().intent);
		Field(param, R.id.editFolder).setText("/elsewhere");
		// The back key must act like Cancel: a canceled result, no param.dat, and the volume still
		// at its default of 50.
		param.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(param.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(param).getResultCode());
		assertFalse(ParamFile(param).exists());
		assertEquals(folder, MainActivity.m_DataFolder);
		assertEquals(50, MainActivity.m_InitVolume);
	}

	@Test
	public void StorageButtonGivesTheStorageRoot() {
		MainActivity main = Start();
		String app = main.getExternalFilesDirs(null)[0].getAbsolutePath();
		// The storage root is the app's external files path cut before /Android/data/; for
		// example, /storage/x/Android/data/pkg/files gives /storage/x.
		String root = app.substring(0, app.indexOf("/Android/data/"));
		shadowOf(main).clickMenuItem(R.id.definition);
		DefineParamActivity param = Open(main, shadowOf(main).getNextStartedActivityForResult().intent);
		param.findViewById(R.id.buttonStorage).performClick();
		assertEquals(root, Field(param, R.id.editFolder).getText().toString());

		// Once the recognition folder exists under that root, a fresh start picks the root as
		// m_DataFolder even though OK was never pressed.
		new File(root + MainActivity.NINSHIKI_FOLDER).mkdirs();
		Start();
		assertEquals(root, MainActivity.m_DataFolder);
	}
}
