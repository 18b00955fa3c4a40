/*
 * Edits the app settings held in MainActivity's static fields and writes them to a private data
 * file. onCreate copies the current values into the form and wires three buttons. OK validates the
 * recognition count and the volume, calls SaveParameters and returns RESULT_OK. Cancel and the
 * back key close the screen with the default RESULT_CANCELED. The storage button cycles the folder
 * field through the roots of the mounted storage volumes. Only the file is written here; the
 * static fields are not updated.
 */
package com.ixronix.robi.rbconverter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DefineParamActivity extends Activity {
    private int m_RadioButton;
    /**
     * Index of the next volume GetStorage shows; it persists between clicks, so repeated presses
     * step through the volumes.
     */
    private int m_StorageNo = 0;            // ストレージ選択順

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        // Set first so every exit other than the OK path reports cancellation to the caller.
        setResult(Activity.RESULT_CANCELED);
        setContentView(R.layout.activity_param);

        ((EditText) findViewById(R.id.editFolder)).setText(MainActivity.m_DataFolder);
        ((EditText) findViewById(R.id.editCount)).setText(String.valueOf(MainActivity.m_RecogCount));
        ((CheckBox) findViewById(R.id.checkOriginal)).setChecked(MainActivity.m_CheckOriginal);
        ((CheckBox) findViewById(R.id.checkCalc)).setChecked(MainActivity.m_CheckCalc);
        ((CheckBox) findViewById(R.id.checkOffline)).setChecked(MainActivity.m_CheckOffline);
        ((EditText) findViewById(R.id.editVolume)).setText(String.valueOf(MainActivity.m_InitVolume));
        ((CheckBox) findViewById(R.id.checkFlashAir)).setChecked(MainActivity.m_FlashAir);

        Button OkBtn = (Button) findViewById(R.id.buttonOK);
        OkBtn.setOnClickListener(new View.OnClickListener() {
            @Override            // OKボタン
            public void onClick(View v) {
                // -1 lies outside both accepted ranges, so empty or non-numeric text, which makes
                // parseInt throw, falls through to the error toast.
                int Num = -1;
                try { Num = Integer.parseInt(((EditText) findViewById(R.id.editCount)).getText().toString()); } catch (Exception e){}
                if (Num < 1 || Num > 4) {
                    Toast.makeText(DefineParamActivity.this, "認識候補数は1～4で指定してください", Toast.LENGTH_LONG).show();
                    return;
                }
                // Reset so that a failed volume parse is not mistaken for the count that was
                // already accepted.
                Num = -1;
                try { Num = Integer.parseInt(((EditText) findViewById(R.id.editVolume)).getText().toString()); } catch (Exception e){}
                if (Num < 0 || Num > 100) {
                    Toast.makeText(DefineParamActivity.this, "再生音量は0～100で指定してください", Toast.LENGTH_LONG).show();
                    return;
                }
                // Both fields are validated before this call, so the parse fallbacks inside
                // SaveParameters are not reached from here; if the write fails the screen stays
                // open.
                if (!SaveParameters()) {
                    Toast.makeText(DefineParamActivity.this, "設定を保存できませんでした", Toast.LENGTH_LONG).show();
                    return;
                }
                // activityの終了
                setResult(RESULT_OK, new Intent());
                finish();
            }
        });
        ((Button) findViewById(R.id.buttonCancel)).setOnClickListener(new View.OnClickListener() {
            @Override            // キャンセルボタン
            public void onClick(View v) {
                finish();
            }
        });
        ((Button) findViewById(R.id.buttonStorage)).setOnClickListener(new View.OnClickListener() {
            @Override            // ストレージを順に表示
            public void onClick(View v) {
                GetStorage();
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down half is handled, so each press acts once instead of also acting on
        // release.
        if(event.getAction() == KeyEvent.ACTION_DOWN ){
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                // backキーの場合は終了
                finish();
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                // Enterキーの場合はキーボード閉じる
                hideKeyBord();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    private void hideKeyBord(){
        // キーボードを閉じる
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        EditText editText = (EditText) findViewById(R.id.editFolder);
        // The token identifies the whole window, so this closes the keyboard whichever field has
        // focus.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * File layout: byte 0 holds the flags (FlashAir 0x80, original 0x20, calc 0x10, offline 0x08),
     * byte 1 the volume, byte 2 the count, and byte 3 stays zero. The folder text follows in the
     * platform default charset with no terminator. For example, FlashAir and calc checked with
     * volume 80 and count 3 gives 0x90, 80, 3, 0.
     */
    private boolean SaveParameters(){
        // データファイルに値を記録
        byte data[] = new byte[4];
        data[0] = (byte) (
                (((CheckBox)findViewById(R.id.checkOriginal)).isChecked() ? 0x20 : 0x00) |
                (((CheckBox)findViewById(R.id.checkCalc)).isChecked() ? 0x10 : 0x00) |
                (((CheckBox)findViewById(R.id.checkOffline)).isChecked() ? 0x08 : 0x00) |
                (((CheckBox)findViewById(R.id.checkFlashAir)).isChecked() ? 0x80 : 0x00)
        );
        data[1] = 50;
        // A volume of 0..100 fits in a signed byte unchanged.
        try { data[1] = (byte) Integer.parseInt( ((EditText) findViewById(R.id.editVolume)).getText().toString()); } catch (Exception e){}
        data[2] = 1;
        // The mask keeps the low four bits, so counts 1..4 pass through unchanged.
        try { data[2] = (byte) (Integer.parseInt( ((EditText) findViewById(R.id.editCount)).getText().toString()) & 0x0f); } catch (Exception e){}
        String strfolder = ((EditText) findViewById(R.id.editFolder)).getText().toString();
        // MODE_PRIVATE replaces any earlier contents, and try-with-resources closes the stream
        // even when a write throws.
        try (FileOutputStream fout = openFileOutput(MainActivity.file_name, MODE_PRIVATE)) {
            fout.write(data);
            fout.write(strfolder.getBytes());
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    private void GetStorage(){
        List<String> storages = getStoragePaths();
        if(storages.size()==0){
            Toast.makeText(this, "この機能は使えません", Toast.LENGTH_LONG).show();
        }else{
            // Wraps back to the first volume, including when the list has shrunk since the last
            // click; with two volumes, successive clicks show 0, 1, 0.
            if(m_StorageNo>=storages.size())m_StorageNo = 0;
            ((EditText) findViewById(R.id.editFolder)).setText(storages.get(m_StorageNo++));
        }
    }

    private List<String> getStoragePaths() { // get external storage's paths
        final List<String> mountList = new ArrayList<>();
        // Returns one entry per storage volume; an entry is null when that volume is unavailable.
        final File[] files = getExternalFilesDirs(null);
        for (final File file : files) {
            if (file == null) continue; // storage not currently available
            // For example, /storage/emulated/0/Android/data/<package>/files yields
            // /storage/emulated/0.
            int i = file.getAbsolutePath().indexOf("/Android/data/");
            // Paths without the app-specific directory are not listed.
            if (i > 0) // strip the app-specific directory suffix
                mountList.add(file.getAbsolutePath().substring(0, i));
        }
        return mountList;
    }
}
