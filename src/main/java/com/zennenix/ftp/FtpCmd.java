package com.zennenix.ftp;

import android.util.Log;

import java.util.Locale;

public abstract class FtpCmd implements Runnable 
{
	private static final String TAG = FtpCmd.class.getSimpleName();
	protected SessionThread sessionThread;

	public FtpCmd(SessionThread sessionThread) 
	{
		this.sessionThread = sessionThread;
	}

	/** Turns one command line into the matching command and runs it; an unknown verb gets 502. */
	public static void dispatchCommand(SessionThread session, String inputString) 
	{
		String verb = inputString.trim().split(" ", 2)[0].toUpperCase(Locale.US);
		FtpCmd cmd;
		switch (verb) 
		{
		case "USER": cmd = new CmdUSER(session, inputString); break;
		case "PASS": cmd = new CmdPASS(session, inputString); break;
		case "SYST": cmd = new CmdSYST(session, inputString); break;
		case "FEAT": cmd = new CmdFEAT(session, inputString); break;
		case "PWD": cmd = new CmdPWD(session, inputString); break;
		case "CWD": cmd = new CmdCWD(session, inputString); break;
		case "TYPE": cmd = new CmdTYPE(session, inputString); break;
		case "PASV": cmd = new CmdPASV(session, inputString); break;
		case "PORT": cmd = new CmdPORT(session, inputString); break;
		case "LIST": cmd = new CmdLIST(session, inputString); break;
		case "RETR": cmd = new CmdRETR(session, inputString); break;
		case "STOR": cmd = new CmdSTOR(session, inputString); break;
		case "QUIT": cmd = new CmdQUIT(session, inputString); break;
		default:
			Log.d(TAG, "Unrecognized command: " + verb);
			session.writeString("502 Command not recognized\r\n");
			return;
		}
		cmd.run();
	}

	/** The text after the command's verb. */
	public static String getParameter(String input) 
	{
		int space = input.indexOf(' ');
		return space < 0 ? "" : input.substring(space + 1).trim();
	}
}
