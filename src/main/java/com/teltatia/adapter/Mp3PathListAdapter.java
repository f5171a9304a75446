/*
 * Supplies rows that each show one path string from mp3PathList in the mp3path_item layout.
 * getCount, getItem and getItemId read that list directly, so a list given to setListItem is used
 * the next time the list view asks for rows.
 */
package com.teltatia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.teltatia.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*MP3文件列表适配器*/

public class Mp3PathListAdapter extends BaseAdapter{

	private Context context;		//运行上下文
	private List<String> mp3PathList;
	private LayoutInflater inflater;
	// 缓存项视图
	private Map<Integer,View> rowViews = new HashMap<Integer,View>();
	
	private ListView listView = null;
	private PopupWindow operationPop=null;
	
	
	public Mp3PathListAdapter(Context context,List<String> mp3PathList){
		this.context = context;
		this.mp3PathList = mp3PathList;
	}
	
	public void setListItem(List<String> mp3PathList){
		this.mp3PathList = mp3PathList;
	}
	
	@Override
	public int getCount() {
		// The count follows whatever list was last supplied, so a null list makes it throw.
		return mp3PathList.size();
	}

	@Override
	public Object getItem(int position) {
		return mp3PathList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = null;
		
		// Each call inflates a row and sets its text to the path at that position; no click
		// listener is attached.
		rowView= rowViews.get(position);
		if(rowView==null){
			rowView = LayoutInflater.from(context).inflate(R.layout.mp3path_item, null);
			String pathName=mp3PathList.get(position);
			TextView fileName=(TextView) rowView.findViewById(R.id.pathname);
			fileName.setText(pathName);
		}
		
		return rowView;
	}
	/*处理输出信息*/
	public void toastShow(String msg){
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
	
	
}
