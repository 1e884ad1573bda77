package com.zennenix.ftp;

import android.util.Log;

public class CmdFEAT extends FtpCmd implements Runnable 
{
	public static final String message = "TEMPLATE!!";
	private static final String TAG = CmdFEAT.class.getSimpleName();
	
	public CmdFEAT(SessionThread sessionThread, String input) 
	{
		super(sessionThread);
	}

	public void run() 
	{
		// feature response format: " <FEATURE>[ <PARAMETERS>]"
		// note the separating spaces
		sessionThread.writeString("211-Features supported\r\n");
		sessionThread.writeString(" UTF8\r\n");
		sessionThread.writeString("211 End\r\n");
		Log.d(TAG, "Gave FEAT response");
	}

}
