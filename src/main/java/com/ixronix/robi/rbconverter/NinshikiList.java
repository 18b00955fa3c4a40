package com.ixronix.robi.rbconverter;

import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The recognition list of one type (0-4). Its file is m_DataFolder + NINSHIKI_FOLDER + "<type>.txt",
 * UTF-8, one item a line "id,time,name,word"; the word is the registered recognition word and may
 * be empty.
 */
public class NinshikiList {
	private MainActivity m_Parent;
	private String m_FileName;		// 読み込んだリストファイル (登録時に書き戻す)

	public int m_PlayerType = 0;		// リスト種別 (3: 英語, 4: プログラム)
	public int m_DataCount = 0;
	public int[] m_ID = new int[0];
	public int[] m_time = new int[0];
	public String[] m_Ninshiki = new String[0];	// 項目名 (プログラムはファイル名)
	public String[] m_Recognize = new String[0];	// 登録された認識語彙

	public NinshikiList(MainActivity parent) {
		m_Parent = parent;
		m_Parent.m_Language = Locale.JAPANESE;
	}

	public void ChangeType(int type) {
		m_PlayerType = type;
		m_Parent.m_Language = (type == 3) ? Locale.ENGLISH : Locale.JAPANESE;
		UpdateDataList();
	}

	/**
	 * Reads the list file of the current type; a missing file gives an empty list.
	 */
	public void UpdateDataList() {
		ArrayList<String[]> items = new ArrayList<String[]>();
		m_FileName = MainActivity.m_DataFolder + MainActivity.NINSHIKI_FOLDER + m_PlayerType + ".txt";
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(m_FileName), "UTF-8"))) {
			String line;
			while ((line = reader.readLine()) != null) {
				String[] item = line.split(",", 4);
				if (item.length >= 3) items.add(item);
			}
		} catch (IOException e) {
		}
		m_DataCount = items.size();
		m_ID = new int[m_DataCount];
		m_time = new int[m_DataCount];
		m_Ninshiki = new String[m_DataCount];
		m_Recognize = new String[m_DataCount];
		for (int i = 0; i < m_DataCount; i++) {
			String[] item = items.get(i);
			m_ID[i] = Integer.parseInt(item[0].trim());
			m_time[i] = Integer.parseInt(item[1].trim());
			m_Ninshiki[i] = item[2];
			m_Recognize[i] = (item.length > 3) ? item[3] : "";
		}
		m_Parent.m_SelectItem = -1;
		ShowList();
	}

	private void ShowList() {
		m_Parent.m_ListAdapter.clear();
		for (int i = 0; i < m_DataCount; i++) {
			m_Parent.m_ListAdapter.add(m_Recognize[i].length() > 0 ? m_Ninshiki[i] + " 【" + m_Recognize[i] + "】" : m_Ninshiki[i]);
		}
	}

	/**
	 * Returns the index of the item whose registered word or name equals the first matching one
	 * of the first count words, or -1.
	 */
	public int FindNinshikiData(ArrayList<String> words, int count) {
		for (int i = 0; i < count; i++) {
			String word = words.get(i);
			for (int j = 0; j < m_DataCount; j++) {
				if (word.equals(m_Recognize[j]) || word.equals(m_Ninshiki[j])) return j;
			}
		}
		return -1;
	}

	public int FindNinshikiData(int id) {
		for (int i = 0; i < m_DataCount; i++) {
			if (m_ID[i] == id) return i;
		}
		return -1;
	}

	/**
	 * Registers m_RegistorString to the selected item ("" clears it). A word already on another
	 * item asks first (dialog mode 2); with force it is taken off that item.
	 */
	public void RegisterVoice(boolean force) {
		int no = m_Parent.m_SelectItem;
		String word = m_Parent.m_RegistorString;
		for (int i = 0; i < m_DataCount && word.length() > 0; i++) {
			if (i != no && word.equals(m_Recognize[i])) {
				if (!force) {
					MainActivity.m_Dialog.show(2, "「" + word + "」は「" + m_Ninshiki[i] + "」に登録されています。\n選択中の項目に移しますか");
					return;
				}
				m_Recognize[i] = "";
			}
		}
		m_Recognize[no] = word;
		try (Writer writer = new OutputStreamWriter(new FileOutputStream(m_FileName), "UTF-8")) {
			for (int i = 0; i < m_DataCount; i++) {
				writer.write(m_ID[i] + "," + m_time[i] + "," + m_Ninshiki[i] + "," + m_Recognize[i] + "\n");
			}
		} catch (IOException e) {
			MainActivity.m_Dialog.show(0, "認識リストの保存に失敗しました");
		}
		ShowList();
		((TextView) m_Parent.findViewById(R.id.editRegistor)).setText(word);
	}
}
