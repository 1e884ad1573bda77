/*
 * Writes an IP address string into the ip_addr column of a fixed content-provider URI when run on
 * an executor or thread. It queries the URI first. If the column is absent it writes nothing. If
 * the last row's value is null or empty, it updates and then inserts when no row changed.
 * Otherwise it updates directly. Exceptions raised during the work are caught and logged rather
 * than passed to the caller.
 */
package com.zennenix.xcserver.event;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.zennenix.xcserver.Log;

public class AddIpRunable implements Runnable{
	private static final String TAG = "xcserver";
	/**
	 * Both fields are set only by the constructor; a null context makes run log and skip all
	 * provider access.
	 */
	Context mCtx = null;
	String mIpAddr = "";
	public AddIpRunable(Context ctx,String ip_addr) {
		mCtx = ctx;
		mIpAddr = ip_addr;
	}	
	@Override
	public void run() {

		ContentValues values = new ContentValues();
		values.put("ip_addr", mIpAddr);
		
		try 
		{
			Uri uri =  Uri.parse("content://com.cloud.androidserviceauto.AndroidSdkProvider/ipaddr/1");
			if (mCtx != null) {
				Log.d(TAG, "begin query cursor");
				Cursor cursor =  mCtx.getContentResolver()
						.query(uri, null, null, null, null);
				Log.d(TAG, "after query cursor and begin getColumnIndex ");
				// getColumnIndex returns -1 when the query result lacks the column, and that case
				// is treated as nothing to write.
				int ipAddrIndex = cursor.getColumnIndex("ip_addr");
				
				if(ipAddrIndex == -1)
				{
					Log.d(TAG, " key ip_addr  not exists and return");
				}
				else
				{
					String result = "";
					// Only the last row's value survives the loop; with zero rows, result stays
					// empty and the update-then-insert path is taken.
					while(cursor.moveToNext() )
					{
						Log.d(TAG, "cursor.moveToNext");
						result = cursor.getString(ipAddrIndex);					
					}
					cursor.close();					

					if(result == null || result.isEmpty())
					{
						Log.d(TAG, " key ip_addr exists but value is null and begin update value");				
				
						// update returns the number of changed rows, so 0 means nothing matched
						// the URI and the value is inserted instead.
						int num =mCtx.getContentResolver().update(uri, values, null, null); 
						if(num>0)
						{
							Log.d(TAG, "update success ");
						}
						else
						{
							Log.d(TAG, "update failed, try to insert!");
							mCtx.getContentResolver().insert(uri, values);
						}
					}
					else
					{
						Log.d(TAG, " key ip_addr exists and begin update");
						mCtx.getContentResolver().update(uri, values, null, null); 
					}
						

				}
				
			} else {
				Log.d(TAG, "write ipaddr failed because mCtx == null");
			}
		} 
		catch (Exception e) {
		
			e.printStackTrace();
			Log.Hd(TAG, "write ipaddr failed");
		}

	}

}
