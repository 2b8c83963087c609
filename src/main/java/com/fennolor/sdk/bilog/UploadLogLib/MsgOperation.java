package com.fennolor.sdk.bilog.UploadLogLib;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Keeps the log lines in the preferences, each under a rising number, until they are sent.
 */
public class MsgOperation {

	// lines a batch takes (the old way); the immediate way sets 1
	static final int MAX_LINE = 10;
	private static int maxLine = MAX_LINE;

	private final SharedPreferences sharedPref;
	private final TreeMap<Long, String> msgs = new TreeMap<Long, String>();
	private long nextKey = 0;

	public MsgOperation(SharedPreferences sharedPref) {
		this.sharedPref = sharedPref;
	}

	public static void setMaxLine(int line) {
		maxLine = line;
	}

	// the lines kept from an earlier run
	public synchronized void loadData() {
		msgs.clear();
		for (Map.Entry<String, ?> entry : sharedPref.getAll().entrySet()) {
			msgs.put(Long.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
		}
		nextKey = msgs.isEmpty() ? 0 : msgs.lastKey() + 1;
	}

	public synchronized void logMsg(String msg) {
		long key = nextKey++;
		msgs.put(key, msg);
		sharedPref.edit().putString(String.valueOf(key), msg).apply();
	}

	// the oldest batch of up to maxLine lines, or null when nothing is kept
	public synchronized MsgInfo getMsgInfo() {
		if (msgs.isEmpty()) {
			return null;
		}
		List<Long> keys = new ArrayList<Long>();
		List<String> lines = new ArrayList<String>();
		for (Map.Entry<Long, String> entry : msgs.entrySet()) {
			if (keys.size() >= maxLine) {
				break;
			}
			keys.add(entry.getKey());
			lines.add(entry.getValue());
		}
		return new MsgInfo(keys, lines);
	}

	public synchronized void deleteSendedMsg(MsgInfo info) {
		SharedPreferences.Editor editor = sharedPref.edit();
		for (Long key : info.getMsgKeys()) {
			msgs.remove(key);
			editor.remove(String.valueOf(key));
		}
		editor.apply();
	}

	public synchronized boolean isEmpty() {
		return msgs.isEmpty();
	}
}
