package com.zennenix.ftp;

import android.content.Context;
import android.util.Log;

import com.zennenix.xcserver.PreferenceUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

/** One FTP client's session: reads its command lines and keeps its working dir inside the chroot dir. */
public class SessionThread extends Thread 
{
	private static final String TAG = SessionThread.class.getSimpleName();
	private Socket cmdSocket;
	private DataSocketFactory dataSocketFactory;
	private File chrootDir;
	private File workingDir;

	public SessionThread(Socket socket, DataSocketFactory dataSocketFactory, Context context) 
	{
		this.cmdSocket = socket;
		this.dataSocketFactory = dataSocketFactory;
		chrootDir = canonical(new File(PreferenceUtils.getPrefString(context, "chrootDir", Defaults.chrootDir)));
		workingDir = chrootDir;
	}

	public void run() 
	{
		writeString("220 XcServer FTP ready\r\n");
		try 
		{
			BufferedReader in = new BufferedReader(new InputStreamReader(cmdSocket.getInputStream(), "UTF-8"));
			String line;
			while ((line = in.readLine()) != null) 
			{
				Log.d(TAG, "Received line: " + line);
				FtpCmd.dispatchCommand(this, line);
			}
		} 
		catch (IOException e) 
		{
			Log.d(TAG, "Session ended: " + e);
		}
		closeSocket();
	}

	public void writeString(String str) 
	{
		try 
		{
			OutputStream out = cmdSocket.getOutputStream();
			out.write(str.getBytes("UTF-8"));
			out.flush();
		} 
		catch (IOException e) 
		{
			Log.d(TAG, "Write to client failed: " + e);
		}
	}

	public void closeSocket() 
	{
		try 
		{
			cmdSocket.close();
		} 
		catch (IOException e) 
		{
			Log.d(TAG, "Close failed: " + e);
		}
	}

	public File getWorkingDir() 
	{
		return workingDir;
	}

	public void setWorkingDir(File dir) 
	{
		workingDir = dir;
	}

	/** The file that a client's path names, or null when it lies outside the chroot dir. */
	public File resolvePath(String param) 
	{
		File file = canonical(param.startsWith("/") ? new File(chrootDir, param) : new File(workingDir, param));
		String root = chrootDir.getPath();
		if (file.getPath().equals(root) || file.getPath().startsWith(root.endsWith("/") ? root : root + "/")) 
		{
			return file;
		}
		Log.d(TAG, "Chroot violation: " + param);
		return null;
	}

	/** How the client sees a file inside the chroot dir: "/" for the dir itself. */
	public String clientPath(File file) 
	{
		String path = file.getPath().substring(chrootDir.getPath().length());
		return path.startsWith("/") ? path : "/" + path;
	}

	public boolean onPort(InetAddress dest, int port) 
	{
		// data connections go only to the client's own address
		return dest.equals(cmdSocket.getInetAddress()) && dataSocketFactory.onPort(dest, port);
	}

	public int onPasv() 
	{
		return dataSocketFactory.onPasv();
	}

	public InetAddress getDataSocketPasvIp() 
	{
		return dataSocketFactory.getPasvIp();
	}

	/** Copies over a new data connection, from in when it is given, else into out; answers the client. */
	public void transferData(InputStream in, OutputStream out) 
	{
		writeString("150 Opening data connection\r\n");
		Socket dataSocket = dataSocketFactory.onTransfer();
		if (dataSocket == null) 
		{
			writeString("425 Can't open data connection\r\n");
			return;
		}
		try (Socket socket = dataSocket) 
		{
			InputStream from = in != null ? in : socket.getInputStream();
			OutputStream to = in != null ? socket.getOutputStream() : out;
			byte[] buf = new byte[65536];
			long total = 0;
			int n;
			while ((n = from.read(buf)) != -1) 
			{
				to.write(buf, 0, n);
				total += n;
			}
			to.flush();
			dataSocketFactory.reportTraffic(total);
			writeString("226 Transfer complete\r\n");
		} 
		catch (IOException e) 
		{
			Log.d(TAG, "Transfer failed: " + e);
			writeString("426 Transfer aborted\r\n");
		}
	}

	private static File canonical(File file) 
	{
		try 
		{
			return file.getCanonicalFile();
		} 
		catch (IOException e) 
		{
			return file.getAbsoluteFile();
		}
	}
}
