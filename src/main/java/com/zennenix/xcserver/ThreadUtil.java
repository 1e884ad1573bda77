package com.zennenix.xcserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

class ThreadUtil implements Runnable 
{  
    private List<String> list;  
    private InputStream inputStream;  
    private String character = "GB2312";  
  
    public ThreadUtil(InputStream inputStream, List<String> list) 
    {  
        this.inputStream = inputStream;  
        this.list = list;  
    }  
  
    public void start() 
    {  
        Thread thread = new Thread(this);  
        thread.setDaemon(true);  
        thread.start();  
    }  
  
    public void run() 
    {  
        BufferedReader br = null;  
        try 
        {  
            br = new BufferedReader(new InputStreamReader(inputStream,  
                    character));  
            String line = null;  
            while ((line = br.readLine()) != null) 
            {  
                if (line != null)  
                    list.add(line);  
            }  
        } 
        catch (IOException e) 
        {  
            e.printStackTrace();  
        }
        finally
        {
            try 
            {  
            	inputStream.close();  
                br.close();  
            } 
            catch (IOException e) 
            {  
                e.printStackTrace();  
            }  
        }
    }  
}
