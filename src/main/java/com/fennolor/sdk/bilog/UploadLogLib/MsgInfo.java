package com.fennolor.sdk.bilog.UploadLogLib;

import java.util.List;

/**
 * One batch of kept log lines, oldest first, with the keys they are kept under.
 */
public class MsgInfo {

	private String gameId = "";
	private final List<Long> msgKeys;
	private final List<String> msgs;

	public MsgInfo(List<Long> msgKeys, List<String> msgs) {
		this.msgKeys = msgKeys;
		this.msgs = msgs;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public String getGameId() {
		return gameId;
	}

	public String getMsgKey() {
		return msgKeys.toString();
	}

	public List<Long> getMsgKeys() {
		return msgKeys;
	}

	public List<String> getMsgs() {
		return msgs;
	}
}
