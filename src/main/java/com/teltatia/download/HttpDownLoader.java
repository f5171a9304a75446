/*
 * Fetches content from URLs in two ways. downloadString reads a whole HTTP response as UTF-8 text,
 * and downFile streams a response into a file through FileUtils unless that file is already there.
 * getInputStreamFromUrl opens the raw stream that downFile passes to FileUtils, and downFile
 * closes it in its finally block. No state is kept between calls; main prints the text of one
 * fetch.
 */
package com.teltatia.download;

import com.teltatia.utils.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class HttpDownLoader{
    /**
     * readLine strips line breaks and lines are appended with no separator, so a body of "a\nb"
     * comes back as "ab". A malformed URL fails before anything is read, so it is printed and the
     * method returns "". Other I/O errors propagate after the reader is closed.
     */
    public String downloadString(String urlstr) throws Exception {
        BufferedReader buffer = null;
        StringBuffer strBuff = new StringBuffer();
        try {
            URL url = new URL(urlstr);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            buffer = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));//如果打开网页的格式为GBK，要将UTF-8改一下

            String s = "";
            while((s = buffer.readLine()) != null) {
                strBuff.append(s);
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } finally {
            if (buffer != null) {
                buffer.close();
            }
        }
        System.out.println(strBuff.toString());
        return strBuff.toString();
    }
    //返回0：文件下载成功，1：文件已存在，-1：文件下载失败
    public int downFile(String urlStr, String path, String filename) {
        InputStream inputStream = null;
        try {
            FileUtils fileUtils = new FileUtils();
            //判断文件是否已存在
            if (fileUtils.isFileExist(path, filename)) {
                return 1;
            } else {
                inputStream = getInputStreamFromUrl(urlStr);
                File resultFile = fileUtils.write2SDFromInput(path, filename, inputStream);
                if (resultFile == null) {
                    return -1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            try {
                inputStream.close();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return 0;
    }
    /**
     * Uses plain URLConnection, so any scheme the platform supports is accepted, not only HTTP.
     * The caller owns the returned stream and must close it.
     */
    public InputStream getInputStreamFromUrl(String urlStr) throws IOException {
        URL url  =new URL(urlStr);
        URLConnection urlConn = url.openConnection();
        InputStream inputStream = urlConn.getInputStream();
        return inputStream;
    }
	public static void main(String[] args) throws Exception
	{
        HttpDownLoader httpDownLoader = new HttpDownLoader();
        String str = httpDownLoader.downloadString("http://www.musicsite.example/tingting.xml");
        System.out.println(str);
	}
}
