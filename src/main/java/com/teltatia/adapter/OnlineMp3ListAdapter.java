/*
 * Shows a list of Mp3Info records as list rows, each inflated from the onlinemp3info_item layout
 * and filled with a 1-based number, a shortened name, the size and the mp3 and lyric URLs.
 * Building the adapter also puts the list into the static AppConstant.MP3LIST. Two click listener
 * classes work per row position. One starts DownloadService for a file not yet in
 * AppConstant.MP3DIR. The other opens PlayerActivity with the position and a play message.
 */
package com.teltatia.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.teltatia.AppConstant;
import com.teltatia.PlayerActivity;
import com.teltatia.R;
import com.teltatia.model.Mp3Info;
import com.teltatia.service.DownloadService;
import com.teltatia.utils.FileUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OnlineMp3ListAdapter extends BaseAdapter {
	
	private Context context;
	private List<Mp3Info> listMp3Info;
	
	private Map<Integer, View> rowViews = new HashMap<Integer, View>();
	private ListView listView = null;
    LayoutInflater inflater;
    SimpleAdapter adapter;
    ListView listView1;
   
	public OnlineMp3ListAdapter(Context context, List<Mp3Info> listMp3Info) {
		this.context = context;
		this.listMp3Info = listMp3Info;
		// The same list reference goes into the static AppConstant.MP3LIST as well; setListItem
		// later changes only this adapter's field, not that static.
		AppConstant.MP3LIST = listMp3Info;
	}
	
	public void setListItem(List<Mp3Info> listMp3Info) {
		this.listMp3Info = listMp3Info;
	}

	@Override
	public int getCount() {
		return listMp3Info.size();
	}
	
	@Override
	public Object getItem(int position) {
		return listMp3Info.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = rowViews.get(position);
		if (rowView == null) {
			rowView = LayoutInflater.from(context).inflate(R.layout.onlinemp3info_item, null);
			Mp3Info m = listMp3Info.get(position);
			
			// 设置序列号
			TextView mp3No = (TextView) rowView.findViewById(R.id.mp3_no);
			// Rows are numbered from 1, so position 0 shows "1、".
			mp3No.setText(String.valueOf(position+1) + "、");
			
			// 设置歌名
			TextView mp3Name = (TextView) rowView.findViewById(R.id.mp3_name);
			// Drops the last four characters of the name, so "lesson.mp3" becomes "lesson"; a name
			// shorter than four characters makes substring throw StringIndexOutOfBoundsException.
			String NameStr = m.getMp3Name().substring(0, m.getMp3Name().length()-4);
			// A name longer than AppConstant.Mp3NameLength is cut to exactly that many characters
			// and gets "..." added; a name at or under the limit is shown whole.
			if (NameStr.length() > AppConstant.Mp3NameLength)
				mp3Name.setText(NameStr.substring(0, AppConstant.Mp3NameLength) + "...");
			else
				mp3Name.setText(NameStr);

			// 设置mp3大小
			TextView mp3Size = (TextView) rowView.findViewById(R.id.mp3_size);
			mp3Size.setText(m.getMp3Size());
			
			// 设置MP3URL
			TextView mp3Url = (TextView) rowView.findViewById(R.id.mp3_url);
			mp3Url.setText(m.getMp3Url());
			
			// 设置LrcURL
			TextView lrc_url = (TextView) rowView.findViewById(R.id.lrc_url);
			lrc_url.setText(m.getLrcUrl());
		}
		return rowView;
	}
	
	/**
	* 时间转换
	*/
	public String toTime(int time) {
		// Input is in milliseconds: 125000 gives minute 2 and second 5, shown as "02:05". Minutes
		// wrap at 60, so 3725000 also shows "02:05".
		int minute = time / 60000; // 分
		int hour = minute / 60; // 小时
		int second = (time % 60000) / 1000; // 秒

		minute %= 60;
		
		return String.format("%02d:%02d", minute, second);
	}
	
	/**
	* 消息信息显示
	*/
	public void toastShow(String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
	
	// 下载事件
	private class DownloadEvent implements View.OnClickListener {

		int position = 0;

		public DownloadEvent(int position) {
			this.position = position;
		}
		
		public void onClick(View v) {
			// The item is looked up when the click happens, so it comes from the list the adapter
			// holds at that moment.
			Mp3Info mp3Info = listMp3Info.get(position);
			FileUtils fu = new FileUtils();
			// Presence is judged only by file name inside AppConstant.MP3DIR; any same-named file
			// there counts as downloaded, and only a toast is shown.
			if(fu.isFileExist(AppConstant.MP3DIR, mp3Info.getMp3Name())) {
				toastShow("此听力已下载！");
			} else {
				// 创建service
				Intent intent = new Intent();
				intent.putExtra(AppConstant.Mp3Info, mp3Info);
				intent.setClass(context, DownloadService.class);
				context.startService(intent);
			}
		}
	}
	
	// 播放事件
	private class PlayEvent implements View.OnClickListener {

		int position = 0;

		public PlayEvent(int position) {
			this.position = position;
		}
		
		public void onClick(View v) {
			Intent intent = new Intent();
			// Only the position and PLAY_MSG are sent; no Mp3Info travels with this intent.
			intent.putExtra(AppConstant.ID, position);
			intent.putExtra(AppConstant.MSG, AppConstant.PlayerMsg.PLAY_MSG);
			intent.setClass(context, PlayerActivity.class);
			context.startActivity(intent);
		}
	}
}
