package com.zennenix.ftp;

import java.net.InetAddress;
import java.net.Socket;

public abstract class DataSocketFactory 
{
	public abstract boolean onPort(InetAddress dest, int port);

	public abstract int onPasv();

	public abstract Socket onTransfer();

	public abstract InetAddress getPasvIp();

	public abstract void reportTraffic(long traffic);
}
