package com.zennenix.ftp;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class CmdPORT extends FtpCmd implements Runnable 
{
	private String input;

	public CmdPORT(SessionThread sessionThread, String input) 
	{
		super(sessionThread);
		this.input = input;
	}

	public void run() 
	{
		// h1,h2,h3,h4,p1,p2: the client's address and port, each a number from 0 to 255
		String[] fields = getParameter(input).split(",");
		byte[] addr = new byte[4];
		int port = 0;
		try 
		{
			if (fields.length != 6) 
			{
				throw new NumberFormatException();
			}
			for (int i = 0; i < 6; i++) 
			{
				int value = Integer.parseInt(fields[i].trim());
				if (value < 0 || value > 255) 
				{
					throw new NumberFormatException();
				}
				if (i < 4) 
				{
					addr[i] = (byte) value;
				} 
				else 
				{
					port = port * 256 + value;
				}
			}
			if (sessionThread.onPort(InetAddress.getByAddress(addr), port)) 
			{
				sessionThread.writeString("200 PORT command successful\r\n");
			} 
			else 
			{
				sessionThread.writeString("504 PORT to another address than the client's\r\n");
			}
		} 
		catch (NumberFormatException | UnknownHostException e) 
		{
			sessionThread.writeString("501 Malformed PORT argument\r\n");
		}
	}
}
