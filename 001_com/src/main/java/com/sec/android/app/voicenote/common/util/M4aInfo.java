/*
 * Plain record of where atoms sit in an M4A file and how long they are, plus flags about what it
 * holds; M4aReader.readFile returns one.
 */
package com.sec.android.app.voicenote.common.util;

public class M4aInfo {
	public String path;

	public int fileMoovLength = -1;
	public int fileUdtaLength = -1;
	
	public int fileBookLength = 0;
	public int fileBnumLength = 0;
	public int fileMemoLength = 0;
	public int fileImagLength = 0;
	
	public int fileThumLength = 0;
	public int fileTextLength = 0;
	public int fileSttdLength = 0;

	public long moovPos = -1;
	public long udtaPos = -1;
	
	public long bookPos = -1;
	public long bnumPos = -1;
	public long memoPos = -1;
	public long filePos = -1;
	
	public long thumPos = -1;
	public long textPos = -1;
	/**
	 * Unlike every other position field, which starts at -1, sttdPos starts at 0.
	 */
	public long sttdPos = 0;

	public boolean hasBookmarks = false;
	public boolean hasMemo = false;
	public boolean hasSttd = false;
	public boolean usedToWrite = false;
}
