/*
 * Supplies the rows of a list of Mp3Info items. The constructor publishes the list to
 * AppConstant.MP3LIST, and getView builds each row with a number, a shortened name, a duration and
 * hidden URL fields. A click on a row records its position in AppConstant.IsPlayingMp3Id and
 * PlayerActivity.mp3ID, sends that position with PLAY_MSG to PlayerService and closes
 * PlayerActivity.popWin.
 */
package com.teltatia.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltatia.AppConstant;
import com.teltatia.PlayerActivity;
import com.teltatia.R;
import com.teltatia.model.Mp3Info;
import com.teltatia.model.TingTingList;
import com.teltatia.service.PlayerService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 播放列表适配器
 */
public class ListInPlayerAdapter extends BaseAdapter{

	private Context context;		//运行上下文
	private List<Mp3Info> listMp3Info; //音频文件集合
	private LayoutInflater inflater;
	// 缓存项视图
	private Map<Integer,View> rowViews = new HashMap<Integer,View>();
	
	private ListView listView = null;
	
	private List<TingTingList> tingtingListData = null;//听听列表表实体类列表
	private String  mp3Name =null;
	private String 	lrcName=null;
	private String 	mp3Url=null;
	private Mp3Info mp3Info = null;
	private List<TingTingList> tingTingListModelData = null;
	private List<Map<String,String>> tingTingListMapData = null;

	public ListInPlayerAdapter(Context context,List<Mp3Info> listMp3Info){
		this.context = context;
		this.listMp3Info = listMp3Info;
		// Row positions sent on click index this list, so it is also published to
		// AppConstant.MP3LIST; setListItem replaces only the field and leaves AppConstant.MP3LIST
		// as it was.
		AppConstant.MP3LIST = this.listMp3Info;
	}
	
	public void setListItem(List<Mp3Info> listMp3Info){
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
		View rowView = null;
		// On an empty list no row is built and null is returned.
		if(listMp3Info.size()>0){
			rowView= rowViews.get(position);
			
			if(rowView==null){
				rowView = LayoutInflater.from(context).inflate(R.layout.mymp3info_item, null);
				Mp3Info m=listMp3Info.get(position);
				TextView mp3No=(TextView)rowView.findViewById(R.id.mp3_no);
				mp3No.setText((position+1)+".");
				
				// Drops the last four characters, so "song.mp3" becomes "song"; a name shorter
				// than four characters makes substring throw.
				String NameStr=m.getMp3Name().substring(0, m.getMp3Name().length() - 4);
				TextView mp3Name=(TextView)rowView.findViewById(R.id.mp3_name);

				// Long names are cut to AppConstant.Mp3NameLength characters plus "...": with a
				// limit of 10, "abcdefghijkl" shows as "abcdefghij...".
				if(NameStr.length()>AppConstant.Mp3NameLength){
					mp3Name.setText(NameStr.substring(0,AppConstant.Mp3NameLength)+"...");
				}else{
					mp3Name.setText(NameStr);
				}

				TextView mp3Time=(TextView)rowView.findViewById(R.id.mp3_time);
				// Local items store the duration as milliseconds in a string, which is parsed here
				// and formatted by toTime, and a non-numeric value throws NumberFormatException;
				// network items store ready-to-show text, and any other source leaves the layout's
				// default text.
				if(m.getMp3Src() == AppConstant.LOCALMP3){
					mp3Time.setText(toTime(Integer.parseInt(m.getMp3Time())));
				}
				if(m.getMp3Src() == AppConstant.NETMP3){
					mp3Time.setText(m.getMp3Time());
				}
				// The file and lyric URLs are kept in the row but hidden from view.
				TextView mp3Url=(TextView)rowView.findViewById(R.id.mp3_url);
				mp3Url.setText(m.getMp3Url());
				mp3Url.setVisibility(View.GONE);
				TextView lrc_url=(TextView)rowView.findViewById(R.id.lrc_url);
				lrc_url.setText(m.getLrcUrl());
				lrc_url.setVisibility(View.GONE);
				
				// The listener keeps the position the row was built for.
				rowView.setOnClickListener(new Mp3PlayEvent(position));
			}
	
		}

		return rowView;
	}
	/*播放事件*/
	private class Mp3PlayEvent implements View.OnClickListener{
		private int position = 0;
		
		public Mp3PlayEvent(int position){
			this.position = position;
		}
		
		@Override
		public void onClick(View v) {
            // The position goes into two static fields and into the intent, and the service
            // receives it together with PLAY_MSG through startService.
            AppConstant.IsPlayingMp3Id = position;
            System.out.println("AppConstant.IsPlayingMp3Id===========" + AppConstant.IsPlayingMp3Id);
            Intent intent = new Intent();
            intent.putExtra(AppConstant.ID, position);
            intent.putExtra(AppConstant.MSG, AppConstant.PlayerMsg.PLAY_MSG);
            PlayerActivity.mp3ID=position;
            intent.setClass(context, PlayerService.class);
            context.startService(intent);
            // PlayerActivity.popWin is static and must be non-null when a row is clicked.
            PlayerActivity.popWin.dismiss();
	
		}
		
	}
	
	/**
	 * Formats milliseconds as mm:ss, so 225000 becomes 225 s and then "03:45"; hours are not
	 * shown, so 3725000 ms gives "02:05".
	 */
	public String toTime(int time){
		time /= 1000;
		int minute = time/60;
		int hour = minute/60;
		int second = time%60;
		minute %= 60;
        return String.format("%02d:%02d", minute,second);

	}
	
	
	/**处理输出信息*/
	public void toastShow(String msg){
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
	
}
