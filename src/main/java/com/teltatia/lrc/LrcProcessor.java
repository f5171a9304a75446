/*
 * Parses LRC lyric text into entries sorted by playback time. readLRC decodes the stream as GB2312
 * and splits each line on its bracketed time tags. It converts each tag to milliseconds with
 * TimeStr and appends one LrcContent per tag to LrcList, which getLrcContent returns. The list is
 * kept across calls, so parsing a second stream on the same instance adds to the earlier entries
 * and re-sorts them all. downloadString is a separate helper that fetches text as GB2312.
 */
package com.teltatia.lrc;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LrcProcessor {

	/*
	 * 歌词内容封装
	 */
	private LrcContent mLrcContent = new LrcContent();
	private List<LrcContent> LrcList = new ArrayList<LrcContent>();// 存放歌词列表对象

	/**
	 * 读取歌词
	 */
	public String readLRC(InputStream inputStream) {
		// On success this returns an empty string. The text only holds the fallback message when
		// reading or parsing throws, and any entries added before the failure stay in the list.
		StringBuilder stringBuilder = new StringBuilder();
		try {
			InputStreamReader inputReader = new InputStreamReader(inputStream, "GB2312");
			BufferedReader br = new BufferedReader(inputReader);
			while(true) {
					String s = br.readLine();
					if (s == null) break;
					// 去掉"["，把"]"替换为"@"，然后再根据"@"拆分
					String[] splitLrc_data = s.replace("[", "").replace("]", "@").split("@");				
					// 一行可有多个时间，歌词在最后，每个时间各存一条
					for (int i = 0; i < splitLrc_data.length - 1; i++) {
						// For "[00:12.30][01:05.00]Hello" the split gives "00:12.30", "01:05.00"
						// and "Hello", so the loop runs twice and both entries carry "Hello". A
						// line with no tag, or a tag-only line like "[00:12.30]" whose trailing
						// empty part split drops, yields one part and adds nothing.
						mLrcContent.setLrc(splitLrc_data[splitLrc_data.length - 1]);// 获得歌词
						// 转换时间
						int LrcTime = TimeStr(splitLrc_data[i]);
						// 把时间设置进歌词对象
						mLrcContent.setLrc_time(LrcTime);
						LrcList.add(mLrcContent);
						// 从新new对象，不然只会存最后更新的一个
						mLrcContent = new LrcContent();
					}
			}
			// 按时间排序，多个时间的行各自落在自己的位置
			Collections.sort(LrcList, new Comparator<LrcContent>() {
				public int compare(LrcContent a, LrcContent b) {
					// Sorts ascending by milliseconds. Collections.sort is stable, so entries with
					// equal times keep their file order.
					return a.getLrc_time() - b.getLrc_time();
				}
			});
			br.close();
			inputReader.close();
		} catch (Exception e) {
			e.printStackTrace();
			stringBuilder.append("木有歌词文件，赶紧去下载！...");
		}
		return stringBuilder.toString();
	}
	/**
	 * Works like HttpDownLoader.downloadString but decodes GB2312 and prints nothing. Line breaks
	 * are dropped from the joined text.
	 */
	public String downloadString(String urlstr) throws Exception {
        BufferedReader buffer = null;
        StringBuffer strBuff = new StringBuffer();
        try {
            URL url = new URL(urlstr);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            buffer = new BufferedReader(new InputStreamReader(conn.getInputStream(), "GB2312"));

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
        return strBuff.toString();
    }
	/**
	 * 解析歌词时间 歌词内容时间格式分 秒 毫秒 为了方便控制歌词的显示，我们需要把它转成毫秒
	 */
	public int TimeStr( String timeString){
		// Both ':' and '.' become separators, so "mm:ss.xx" splits into three parts. A time with no
		// fraction, "mm:ss", has two, and its fraction counts as 0.
		String[] timeData = timeString.replace(":", ".").replace(".", "@").split("@");// 将时间的格式统一替换成"@"分隔符
		// For "01:05.5" the parts are "01", "05" and "5", giving (1*60+5)*1000+500 = 65500. A
		// non-numeric part such as "ar" in a tag like "ar:Name" throws NumberFormatException,
		// which readLRC catches, so the remaining lines are not read.
		int minute = Integer.parseInt(timeData[0]);// 分
		int second = Integer.parseInt(timeData[1]);// 秒
		// The fraction is read as thousandths: ".5" is 500, ".45" is 450 and ".456" is 456.
		int millisecond = Integer.parseInt(((timeData.length > 2 ? timeData[2] : "") + "000").substring(0, 3));// 毫秒
		// 把时间转换为毫秒数
		int currentTime = (minute * 60 + second) * 1000 + millisecond;
		return currentTime;
	}
	public List<LrcContent> getLrcContent() {
			return LrcList;
	}
	/**
	 * 内容类 内部类
	 * */
	public class LrcContent{
		private String Lrc;
		/**
		 * Milliseconds from the start of the track, as computed by TimeStr.
		 */
		private int Lrc_time;
		public String getLrc() {
			return Lrc;
		}
		public void setLrc(String lrc) {
			Lrc = lrc;
		}
		public int getLrc_time() {
			return Lrc_time;
		}
		public void setLrc_time(int lrc_time) {
			Lrc_time = lrc_time;
		}
	}


}
