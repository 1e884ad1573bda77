package com.zennenix.ftp;

public class Defaults 
{
	// the sdcard is the FTP client's root unless the "chrootDir" preference names another dir
	public static final String chrootDir = "/sdcard";
	public static final int portNumber = 2121;
}
