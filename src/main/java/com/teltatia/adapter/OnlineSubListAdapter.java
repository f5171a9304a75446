/*
 * Shows a list of Subject records as rows, each inflated from the onlinesubjectinfo_item layout
 * and filled with the subject name and its file URL. setListItem swaps the list. Count, item and
 * id all index that list by position, and the id is the position itself. The class also offers a
 * millisecond-to-mm:ss formatter and a short toast helper.
 */
package com.teltatia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.teltatia.AppConstant;
import com.teltatia.R;
import com.teltatia.model.Subject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OnlineSubListAdapter extends BaseAdapter {
	
	private Context context;
	private List<Subject> listSubject;
	
	private Map<Integer, View> rowViews = new HashMap<Integer, View>();
	private ListView listView = null;
    private LayoutInflater inflater;
    private SimpleAdapter adapter;
   
	public OnlineSubListAdapter(Context context, List<Subject> listSubject) {
		this.context = context;
		this.listSubject = listSubject;
	}
	
	public void setListItem(List<Subject> listSubject) {
		this.listSubject = listSubject;
	}
 
	@Override
	public int getCount() {
		return listSubject.size();
	}
	
	@Override
	public Object getItem(int position) {
		return listSubject.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = rowViews.get(position);
		if (rowView == null) {
			rowView = LayoutInflater.from(context).inflate(R.layout.onlinesubjectinfo_item, null);
			Subject s = listSubject.get(position);
			
			// 设置专辑名
			TextView subName = (TextView) rowView.findViewById(R.id.sub_name);
			// A name longer than AppConstant.SubNameLength shows its first SubNameLength
			// characters followed by "..."; unlike mp3 names, no extension is stripped first.
			if (s.getSubname().length() > AppConstant.SubNameLength)
				subName.setText(s.getSubname().substring(0, AppConstant.SubNameLength) + "...");
			else
				subName.setText(s.getSubname());
			
			// 设置专辑文件URL
			TextView subFileSize = (TextView) rowView.findViewById(R.id.subfile_url);
			subFileSize.setText(s.getSubfileurl());
		}
		return rowView;
	}
	
	/**
	* 时间转换
	*/
	public String toTime(int time) {
		// 90000 ms gives minute 1 and second 30, shown as "01:30"; whole hours are dropped because
		// minutes are reduced modulo 60.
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
}
