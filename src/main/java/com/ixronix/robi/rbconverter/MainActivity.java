/*
 * Runs a voice-command screen that turns speech or typed text into commands uploaded over Wi-Fi to
 * a FlashAir card. Settings are read from a private file into static fields in onCreate, and read
 * again when the settings screen returns OK. A recognition result, a typed entry or a selected
 * list row is matched against NinshikiList. The match either becomes a 16-byte remote record or a
 * program file, and UploadLogFile sends it on a background task. Spoken or typed arithmetic such
 * as "12+34" is parsed by AnalizeCalc and sent as its own record under CALC_PROGRAM_ID.
 */
package com.ixronix.robi.rbconverter;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

public class MainActivity extends Activity {
	
	protected ListView m_ListView;
	protected ArrayAdapter<String> m_ListAdapter;
	protected int m_RequestActivity;
	protected NinshikiList m_NinshikiList = null;

	/**
	 * Index of the tapped list row, or -1 when none is selected; callers also check it against
	 * m_NinshikiList.m_DataCount before using it.
	 */
	protected int m_SelectItem = -1;
	/**
	 * First candidate of the last successful recognition; it is reset to empty when recognition
	 * returns no candidates, and the stop button then asks to clear the item instead of
	 * registering.
	 */
	protected String m_RegistorString = "";

	public Locale m_Language;

	private static final int FLASHAIR_INTERVAL = 2500;
	private static final int DEFAULT_INIT_VOLUME = 50;
	private static final int DEFAULT_INIT_COUNT = 1;
	private static int m_DelayTime = 0;
	private static final int DEFAULT_TIMER_TIME = 0;
	private static final int DISABLE_AUTO = 2048;
	private static final int REQUEST_DEFINE_PARAM = 1;
	public static final int REQUEST_VOICE_PARAM = 2;
	protected static final int REQUEST_HELP_INFO = 6;
	
	public static boolean m_FlashAir = false;
	public static boolean m_CheckOriginal = false;
	public static boolean m_CheckCalc = false;
	public static boolean m_CheckOffline = false;
	public static int m_InitVolume;
	public static int m_RecogCount;
	public static int m_TimerTime = DEFAULT_TIMER_TIME;
	
	public static final int PARAMETER_SIZE = 4;
	
	protected static Dialog m_Dialog = null;
	private static String REMOTE_FILENAME = "REMOTE.LOG";
	private static String REMOTE_FOLDERNAME = "ADDON";
	private static String REMOTE_PROGRAMNAME = "TEMP.RM4";

	private static int REMOTE_SIZE = 16;
	private static short REMOTE_INTERVAL = 1000;

	public static int REMOTE_PROGRAM_ID = 904;
	private static int CALC_PROGRAM_ID = 911;
	private static final String HELP_TITLE = "ロビボイスコンバーター操作ドキュメント";
	private static final String HELP_URL   = "http://help.example/android/rbconverter/index.html";
	
	private static String UPLOAD_URL = "http://flashair/upload.cgi";
	public static String m_DataFolder;
	
	private static final String VOICE_FOLDER = "/voice/";
	public static final String NINSHIKI_FOLDER = "/voice/Ninshiki/";
	public static final String PROGRAM_FOLDER = "/voice/program/";
	public static final String PLAYLIST_FOLDER = "/voice/play_list/";

	public static final String file_name = "param.dat";
	public static final int file_mode = MODE_PRIVATE;
	/**
	 * User-defined operator words for add, subtract, multiply and divide, in that order, filled by
	 * GetParameters from the text after the folder in the settings file.
	 */
	public static String[] calc_op = {"","","","",};

	private Random m_Random = null;
	private BufferedReader m_PlayListFile = null;

	public static final String EXTRA_REQUEST_TITLE = "request_title";
	public static final String EXTRA_REQUEST_URL   = "request_url";
	
	private int m_CurrentListNo;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		m_Dialog = new Dialog(this);
		RadioGroup radio = (RadioGroup)findViewById(R.id.radioGroup);
		radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Relies on the radio button ids following R.id.list_order in order, so the
				// difference is the list type index.
				m_NinshikiList.ChangeType(checkedId - R.id.list_order);
			}
		});

		Button button = (Button)findViewById(R.id.buttonPlay);
		button.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				StartRecognizer();
			}
		});

		button = (Button)findViewById(R.id.buttonStop);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same button opens the settings screen while it shows text_param; a row tap
				// relabels it to text_stop, which switches it to register/clear mode.
				if(((Button)findViewById(R.id.buttonStop)).getText().toString().equals(getString(R.string.text_param))){
					DefineParam();
				} else {
					if (m_SelectItem != -1 && m_SelectItem < m_NinshikiList.m_DataCount) {
						if(m_RegistorString.equals("")){
							m_Dialog.show(1,"選択中の項目の認識語彙をクリアしますか");
						} else {
							m_Dialog.show(1,"認識語彙を選択中の項目に登録しますか");
						}
					} else {
						m_Dialog.show(0,"登録する項目を選択してください");
					}
				}
			}
		});

		button = (Button)findViewById(R.id.buttonTest);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (m_SelectItem != -1 && m_SelectItem < m_NinshikiList.m_DataCount) {
					SendItemData(m_SelectItem);
				} else {
					m_Dialog.show(0,"送信する項目を選択してください");
				}
			}
		});
		
		m_ListView = (ListView)findViewById(R.id.listView);
		
		m_ListAdapter = new ArrayAdapter<String>(this, R.layout.list_row,R.id.symbol_text);
		m_ListView.setAdapter(m_ListAdapter);
		m_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				m_SelectItem = position;
				((TextView)findViewById(R.id.editRegistor)).setText(m_NinshikiList.m_Recognize[m_SelectItem]);
				((Button)findViewById(R.id.buttonStop)).setText(R.string.text_stop);
			}
		});
		// 保存されている設定を読出し
		int[] params = new int[PARAMETER_SIZE];
		m_DataFolder = GetParameters(params,false);
		// params[0] is a sign-extended byte, but bit 0x80 survives sign extension, so the mask
		// test still works.
		m_FlashAir = (params[0] & 0x80) != 0;
		m_CheckOriginal = (params[0] & 0x20) != 0;
		m_CheckCalc = (params[0] & 0x10) != 0;
		m_CheckOffline = (params[0] & 0x08) != 0;
		m_InitVolume = params[1];
		// The low four bits give a candidate count of 0 to 15.
		m_RecogCount = params[2] & 0x0f;

		m_NinshikiList = new NinshikiList (this);
		m_NinshikiList.UpdateDataList();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean bRet=false;
		// Only the key-down of Enter is consumed; its key-up and every other key go to the default
		// handling.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (event.getKeyCode()==KeyEvent.KEYCODE_ENTER){
				hideKeyBord();
				SendTextData();
				bRet = true;
			}
		}
		if (bRet==false) bRet = super.dispatchKeyEvent(event);
		return bRet;
	}
	private void hideKeyBord() {
		InputMethodManager imm =
			(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		EditText editText = (EditText) findViewById(R.id.editName);
		imm.hideSoftInputFromWindow(editText.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
	}
	private void DefineParam(){
		Intent serverIntent = new Intent(this, DefineParamActivity.class);
		startActivityForResult(serverIntent, REQUEST_DEFINE_PARAM);
	}
	/**
	 * The id is always shown in the name field, even when FlashAir sending is off.
	 */
	protected void SendFlashAir(int id, int time) {
		((TextView)findViewById(R.id.editName)).setText(String.valueOf(id));
		if (m_FlashAir == false) return;
		byte[] remote_data = new byte[REMOTE_SIZE];
		if(m_NinshikiList.m_PlayerType == 2 || 
			m_NinshikiList.m_PlayerType == 3){
			remote_data[0] = (byte)255;
			// With REMOTE_INTERVAL 1000 this is 2 * time; time 3 gives 6, stored little-endian in
			// bytes 4 and 5.
			short val = (short)(2000 / REMOTE_INTERVAL * time);
			remote_data[4] = (byte)(val % 256);
			remote_data[5] = (byte)(val / 256);
			// 1000 / 40 = 25, stored in bytes 6 and 7.
			val = (short) (REMOTE_INTERVAL / 40);
			remote_data[6] = (byte)(val % 256);
			remote_data[7] = (byte)(val / 256);
			// Integer division maps volume to steps; volume 50 gives (100 - 50) / 20 = 2.
			val = (short) ((100-m_InitVolume) / 20);
			remote_data[8] = (byte)(val % 256);
			remote_data[9] = (byte)(val / 256);
		} else {
			remote_data[0] = (byte)254;
			remote_data[4] = 0;
			remote_data[5] = 0;
		}
		remote_data[1] = (byte)255;
		// Id stored low byte first; 904 gives bytes 136 and 3.
		remote_data[2] = (byte)(id % 256);
		remote_data[3] = (byte)(id / 256);
		UploadLogFile(REMOTE_FILENAME, remote_data);
	}
	/**
	 * Encodes a calculation as operator code 1 to 4 plus two operands, each two bytes
	 * little-endian, and shows it as text like "12＋34" before sending.
	 */
	protected void SendFlashAir(int id, int[] calc_params){
		String s = String.valueOf(calc_params[1]);
		if (calc_params[0] == 1) s += "＋";
		if (calc_params[0] == 2) s += "－";
		if (calc_params[0] == 3) s += "×";
		if (calc_params[0] == 4) s += "÷";
		s += String.valueOf(calc_params[2]);
		((TextView)findViewById(R.id.editName)).setText(s);
		if (m_FlashAir == false) return;
		byte[] remote_data = new byte[REMOTE_SIZE];
		remote_data[0] = (byte)254;
		remote_data[1] = (byte)255;
		remote_data[2] = (byte)(id % 256);
		remote_data[3] = (byte)(id / 256);
		remote_data[4] = (byte)(calc_params[0] % 256);
		remote_data[5] = (byte)(calc_params[0] / 256);
		remote_data[6] = (byte)(calc_params[1] % 256);
		remote_data[7] = (byte)(calc_params[1] / 256);
		remote_data[8] = (byte)(calc_params[2] % 256);
		remote_data[9] = (byte)(calc_params[2] / 256);
		UploadLogFile(REMOTE_FILENAME, remote_data);
	}
	
	/**
	 * Both the file name and the data travel as byte[] because the task's parameter type is
	 * byte[]; params[0] is the name and params[1] the body. The method returns true without
	 * waiting for the result.
	 */
	private boolean UploadLogFile(String filename, byte[] data){
		new AsyncTask<byte[], Void, Integer>(){
			@Override
			protected Integer doInBackground(byte[]... params) {
				int errorCode = 1;
				// The upload CGI is first asked to turn write protection off and set the ADDON
				// folder, and only a case-insensitive "SUCCESS" reply allows the upload.
				String parameter ="?WRITEPROTECT=OFF&UPDIR=/"+REMOTE_FOLDERNAME;
				String rtnStr = FlashAirRequest.getString(UPLOAD_URL + parameter);
				if (!rtnStr.toUpperCase(Locale.getDefault()).equals("SUCCESS")) {
					errorCode = -1;
				} else {
					boolean result = FlashAirRequest.upload(UPLOAD_URL, new String(params[0]), params[1]);
					if (!result) {
						errorCode= -2;
					} else {
						// Result codes: -1 no connection, -2 upload failed, 1 short record sent, 2
						// a body longer than REMOTE_SIZE (a program file) sent.
						if (params[1].length > REMOTE_SIZE) errorCode = 2;
					}
				}
				return errorCode;
			}
			@Override
			protected void onPostExecute(Integer result) {
				// Runs on the UI thread, so dialogs can be shown here.
				if (result < 0){
					ResultFlashAir(result);
				} else if (result > 1) {
					// After a program file upload, a follow-up record with REMOTE_PROGRAM_ID and
					// time 0 is sent.
					SendFlashAir(REMOTE_PROGRAM_ID, 0);
				}
			}
		}.execute(filename.getBytes(), data);
		return true;
	}
	public static void ResultFlashAir(Integer result){
		if (result < 0){
			// -2 reports an upload failure; any other negative code reports a connection or Wi-Fi
			// problem.
			m_Dialog.show(0,(result==-2)?"Flash Airへのアップロードに失敗しました":"Flash Airと接続できません。\nWi-Fi設定を確認してください。");
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
			case R.id.definition:
				Intent serverIntent = new Intent(this, DefineParamActivity.class);
				startActivityForResult(serverIntent, REQUEST_DEFINE_PARAM);
				break;
			case R.id.help:
				serverIntent = new Intent(this, WebViewActivity.class);
				serverIntent.putExtra(EXTRA_REQUEST_TITLE, HELP_TITLE);
				serverIntent.putExtra(EXTRA_REQUEST_URL, HELP_URL);
				m_RequestActivity = REQUEST_HELP_INFO;
				startActivityForResult(serverIntent, REQUEST_HELP_INFO);
				break;
		default:
			result = false;
		}
		return result;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles results from the speech recognizer started in StartRecognizer and from the
		// settings screen.
		if(requestCode == REQUEST_VOICE_PARAM){
			if(resultCode == Activity.RESULT_OK){
			  //　結果文字列の取得
			  ArrayList<String> speechToChar = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			  if (speechToChar.size() != 0) {
				  m_RegistorString = speechToChar.get(0);
				  String result="";
				  // Shows at most m_RecogCount candidates, one per line, and only those are
				  // searched for a match or an arithmetic expression.
				  int count = Math.min(speechToChar.size(),m_RecogCount);
				  for (int i = 0; i < count; i++) {
					if (i > 0) result += "\n"; 
					result += speechToChar.get(i);
				  }
				  ((TextView)findViewById(R.id.editRecognize)).setText(result);
				  if(result!=null){
					int no = m_NinshikiList.FindNinshikiData(speechToChar, count);
					// With no stored phrase matched, an arithmetic expression is tried only when
					// m_CheckCalc is set; otherwise a "not found" toast is shown.
					if (no == -1) {
						if(m_CheckCalc){
							int[] calc_params = new int[3];
							if (AnalizeCalc(speechToChar,count,calc_params)){
								SendFlashAir(CALC_PROGRAM_ID,calc_params);
								return;
							}
						}
						Toast.makeText(this, "認識語が見つかりませんでした", Toast.LENGTH_LONG).show();
						return;
					}
					// Player type 4 uploads the matched program file; other types send the entry's
					// id and time as a remote record.
					if(m_NinshikiList.m_PlayerType == 4){
						StartProgram(m_NinshikiList.m_Ninshiki[no]);
					} else {
						SendFlashAir(m_NinshikiList.m_ID[no],m_NinshikiList.m_time[no]);
					}
				  }
			    } else {
					m_RegistorString = "";
					((TextView)findViewById(R.id.editRecognize)).setText("取得できませんでした");
				}
			}
		} else if (requestCode ==REQUEST_DEFINE_PARAM)
        {
            // 詳細設定ダイアログからの返信処理
            if (resultCode == Activity.RESULT_OK)
            {       		
            	// Same decoding as in onCreate, so the new settings take effect without
            	// restarting.
            	int[] params = new int[PARAMETER_SIZE];
    			m_DataFolder = GetParameters(params,false);
				m_FlashAir = (params[0] & 0x80) != 0;
				m_CheckOriginal = (params[0] & 0x20) != 0;
				m_CheckCalc = (params[0] & 0x10) != 0;
				m_CheckOffline = (params[0] & 0x08) != 0;
				m_InitVolume = params[1];
				m_RecogCount = params[2] & 0x0f;
            }	
        } 
	}
	/**
	 * Runs on Enter: arithmetic is tried first, so "3+4" never reaches the id lookup. Otherwise
	 * the text must parse as a positive integer id, and non-numbers leave id at 0 and send
	 * nothing.
	 */
	private void SendTextData(){
		ArrayList<String> textToChar = new ArrayList<String>();
		String data = ((TextView)findViewById(R.id.editName)).getText().toString();
		if (data.length() > 0){
			textToChar.add(data);
			int[] calc_params = new int[3];
			if(AnalizeCalc(textToChar,1,calc_params)){
				SendFlashAir(CALC_PROGRAM_ID,calc_params);
				return;
			}
			int id = 0;
			try {
				id = Integer.parseInt(data);
			} catch (Exception e){
			}
			if (id > 0) {
				int no = m_NinshikiList.FindNinshikiData(id);
				if (no != -1){
					SendFlashAir(m_NinshikiList.m_ID[no],m_NinshikiList.m_time[no]);
				}
			}
		}
	}
	/**
	 * Sends the list row at index no in the same way a voice match is sent.
	 */
	private void SendItemData(int no){
		if(m_NinshikiList.m_PlayerType == 4){
			StartProgram(m_NinshikiList.m_Ninshiki[no]);
		} else {
			SendFlashAir(m_NinshikiList.m_ID[no],m_NinshikiList.m_time[no]);
		}
	}
	/**
	 * Scans the first count strings and stops at the first one containing an operator, leaving s
	 * as that string and p as the operator's index. Each operator's custom word from calc_op is
	 * checked before its built-in symbols and words, and empty custom words are skipped because
	 * indexOf("") would match at index 0. Addition is tested before subtraction, subtraction
	 * before multiplication, and multiplication before division.
	 */
	private boolean AnalizeCalc(ArrayList<String> strings, int count,int[] calc_params){
		int p = 0;
		String s="";
		calc_params[0]=0;
		calc_params[1]=0;
		calc_params[2]=0;
		for (int i = 0; i < count; i++) {
			s = strings.get(i);
			if(calc_op[0].length() > 0){
				p = s.indexOf(calc_op[0]);
				if (p != -1) {
					calc_params[0]=1;
					break;
				}
			}
			p = s.indexOf("+");
			if (p != -1) {
				calc_params[0]=1;
				break;
			}
			p = s.indexOf("足す");
			if (p != -1) {
				calc_params[0]=1;
				break;
			}
			p = s.indexOf("たす");
			if (p != -1) {
				calc_params[0]=1;
				break;
			}
			if(calc_op[1].length() > 0){
				p = s.indexOf(calc_op[1]);
				if (p != -1) {
					calc_params[0]=2;
					break;
				}
			}
			p = s.indexOf("-");
			if (p != -1) {
				calc_params[0]=2;
				break;
			}
			p = s.indexOf("引く");
			if (p != -1) {
				calc_params[0]=2;
				break;
			}
			p = s.indexOf("ひく");
			if (p != -1) {
				calc_params[0]=2;
				break;
			}
			if(calc_op[2].length() > 0){
				p = s.indexOf(calc_op[2]);
				if (p != -1) {
					calc_params[0]=3;
					break;
				}
			}
			p = s.indexOf("*");
			if (p != -1) {
				calc_params[0]=3;
				break;
			}
			p = s.indexOf("×");
			if (p != -1) {
				calc_params[0]=3;
				break;
			}
			p = s.indexOf("かける");
			if (p != -1) {
				calc_params[0]=3;
				break;
			}
			if(calc_op[3].length() > 0){
				p = s.indexOf(calc_op[3]);
				if (p != -1) {
					calc_params[0]=4;
					break;
				}
			}
			p = s.indexOf("/");
			if (p != -1) {
				calc_params[0]=4;
				break;
			}
			p = s.indexOf("割る");
			if (p != -1) {
				calc_params[0]=4;
				break;
			}
			p = s.indexOf("わる");
			if (p != -1) {
				calc_params[0]=4;
				break;
			}
		}
		// No operator in any candidate means no expression.
		if(calc_params[0]==0) return false;
		// Reads the left operand from digits before the operator. Leading spaces and other
		// characters before the first nonzero value are passed over, and the first non-digit after
		// that ends the number.
		for (int i = 0; i < p;i++){
			char c=s.charAt(i);
			if (c==' ' && calc_params[1]==0) continue;
			if (c >= '0' && c <= '9') {
				calc_params[1] = calc_params[1] * 10 + (c - '0');
			} else if (calc_params[1] > 0) {
				break;
			}
		}
		// Starts at the operator itself; since the right value is still 0 there, the operator
		// character is passed over. For "12+34", p is 2 and the result is {1, 12, 34}.
		for (int i = p; i < s.length();i++){
			char c=s.charAt(i);
			if (c==' ' && calc_params[2]==0) continue;
			if (c >= '0' && c <= '9') {
				calc_params[2] = calc_params[2] * 10 + (c - '0');
			} else if (calc_params[2] > 0) {
				break;
			}
		}
		// A zero operand is rejected, so "0+5" is not treated as a calculation.
		if(calc_params[1]==0 || calc_params[2]==0) return false;
		return true;
	}
	private void StartRecognizer(){
		((TextView)findViewById(R.id.editName)).setText("");	
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		if (m_CheckOffline)
			intent.putExtra(RecognizerIntent.EXTRA_PREFER_OFFLINE,true);
		// EXTRA_MAX_RESULTS uses the same m_RecogCount that later limits how many candidates are
		// shown and matched.
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE,m_Language.toString());
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS,m_RecogCount);
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT,"音声でロビに命令してください");
		startActivityForResult(intent,REQUEST_VOICE_PARAM);       	
	}
	/**
	 * Does nothing unless FlashAir sending is on. The file is read from
	 * m_DataFolder/voice/program/<name>.RM4 and uploaded as TEMP.RM4.
	 */
	private void StartProgram(String name) {
		byte[] data;
		if(m_FlashAir != false){
			try {
				String program_file = m_DataFolder + PROGRAM_FOLDER + name + ".RM4";
				FileInputStream inputStream = new FileInputStream(program_file);
				// available() is used as the whole file size, and a single read fills the buffer.
				int file_size = inputStream.available();
				data = new byte[file_size];
				inputStream.read(data);
				inputStream.close();
			} catch (IOException e) {
				m_Dialog.show(0,"プログラムの読み込みに失敗しました");
				return;
	        }
			UploadLogFile(REMOTE_PROGRAMNAME, data);
		}
	}
	/**
	 * Settings file layout: byte 0 holds flags (0x80 FlashAir, 0x20 original, 0x10 calc, 0x08
	 * offline) and byte 1 the volume. If byte 3 is zero, byte 2 is the candidate count and text
	 * starts at offset 4; otherwise the count is 1 and text starts at offset 2. The text is
	 * "folder" or "folder,add,sub,mul,div". When init is true, dummy.dat is opened instead of
	 * param.dat.
	 */
	private String GetParameters(int[] params, boolean init){
		byte[] data;
		String tempStr;
		String data_folder = "";
		try {
			FileInputStream inputStream = openFileInput(init?"dummy.dat":file_name);
			int file_size = inputStream.available();
			data = new byte[file_size];
			inputStream.read(data);
			params[0]=data[0];
			params[1]=data[1];
			if (data[3]==0){
				params[2]=data[2];
				tempStr = new String(data,4,file_size-4);
			} else {
				params[2]=1;
				tempStr = new String(data,2,file_size-2);
			}
			// For "F,a,b,c,d" each pass moves p to the next comma and takes the word between,
			// giving a, b and c; the text after the fourth comma is d and the folder is F.
			int p = tempStr.indexOf(',');
			if (p != -1){
				int pp;
				for (int i = 0; i < 3; i++) {
					pp=p+1;
					p = tempStr.indexOf(',',p+1);
					calc_op[i] = tempStr.substring(pp,p);
				}
				calc_op[3] = tempStr.substring(p+1);
				data_folder = tempStr.substring(0,tempStr.indexOf(','));
			} else {
				for (int i = 0; i < 4; i++) {
					calc_op[i]="";
				}
				data_folder = tempStr;
			}
			inputStream.close();
		} catch (FileNotFoundException e){
			// With no settings file the flags become 0xa8, turning FlashAir, original and offline
			// on and calc off, with volume 50 and count 1.
			params[0] = 0xa0;
			params[0] |= 0x08;
			params[1] = DEFAULT_INIT_VOLUME;
			params[2] = DEFAULT_INIT_COUNT;
		} catch (IOException e) {
		}
		// An empty folder, including after a missing file or read error, falls back to the
		// detected voice path.
		if (data_folder.length() == 0) {
			data_folder = getVoicePath();
		}
		return data_folder;
	}
	/**
	 * Cuts each app-specific external directory path before its "/Android/data/" and returns the
	 * first remainder that contains NINSHIKI_FOLDER. Paths without it are skipped.
	 * The fallback is the primary external storage root.
	 */
	private String getVoicePath(){
		File[] files;
		files = this.getExternalFilesDirs(null);
		for (File file:files){
			int end = file.getAbsolutePath().indexOf("/Android/data/");
			// end > 0 requires a non-empty storage root before "/Android/data/".
			if (end > 0){
				File voice = new File(file.getAbsolutePath().substring(0, end) + NINSHIKI_FOLDER);
				if (voice.exists()) return file.getAbsolutePath().substring(0, end);
			}
		}    			
		return Environment.getExternalStorageDirectory().getPath();
	}
}
