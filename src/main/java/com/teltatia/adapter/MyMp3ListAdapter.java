/*
 * Lists Mp3Info items and, for the item clicked, opens a centred popup of actions: play, remove,
 * close, and a list of TingTing lists to add the item to. A row click stores the item in mp3Info
 * and the new popup in operationPop, and the play, remove, close and add handlers read those two
 * fields, so they work only after a row click has built the popup. Playing starts PlayerActivity
 * with the position and PLAY_MSG, and network items play only when a network is up. Removing drops
 * the item from the list and AppConstant.MP3LIST, then deletes files or database rows as
 * adapterType decides.
 */
package com.teltatia.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.teltatia.AppConstant;
import com.teltatia.PlayerActivity;
import com.teltatia.R;
import com.teltatia.db.LatelyMp3InfoDaoImpl;
import com.teltatia.db.Mp3InfoDaoImpl;
import com.teltatia.db.TingTingListDaoImpl;
import com.teltatia.model.Mp3Info;
import com.teltatia.model.TingTingList;
import com.teltatia.utils.NetUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * MP3文件列表适配器
 */
public class MyMp3ListAdapter extends BaseAdapter{

	private Context context;		//运行上下文
	private List<Mp3Info> listMp3Info; //音频文件集合
	private LayoutInflater inflater;
	/**
	 * Selects what a removal deletes; it is compared with AppConstant.mytingtingAdapter,
	 * latelyAdapter and tingtingAdapter, and stays 0 until setAdapterType is called.
	 */
	private int adapterType ;// 列表类型 

	// 缓存项视图
	private Map<Integer,View> rowViews = new HashMap<Integer,View>();
	
	private ListView listView = null;
	/**
	 * Popup built by the latest row click; it is null until then, and the close, play, remove and
	 * add-to-list handlers dismiss it.
	 */
	private PopupWindow operationPop=null;
	
	private List<TingTingList> tingtingListData = null;//听听列表表实体类列表
	private String  mp3Name =null;
	private String 	lrcName=null;
	private String 	mp3Url=null;
	/**
	 * Item of the latest row click, read by the play and add-to-list handlers.
	 */
	private Mp3Info mp3Info = null;
	/**
	 * Both forms of the TingTing lists are loaded on each row click; the map form feeds the popup
	 * list, and the model form is indexed by the position chosen there.
	 */
	private List<TingTingList> tingTingListModelData = null;
	private List<Map<String,String>> tingTingListMapData = null;
	
	
	public int getAdapterType() {
		return adapterType;
	}


	public void setAdapterType(int adapterType) {
		this.adapterType = adapterType;
	}


	public MyMp3ListAdapter(Context context,List<Mp3Info> listMp3Info){
		this.context = context;
		this.listMp3Info = listMp3Info;
		// Published so AppConstant.MP3LIST refers to the same list whose positions the play
		// intents carry; setListItem does not update it.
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
		// An empty list yields null; otherwise the row shows a number, the name without its last
		// four characters cut to AppConstant.Mp3NameLength, a duration, and hidden URLs.
		if(listMp3Info.size()>0){
			rowView= rowViews.get(position);
			
			if(rowView==null){
				rowView = LayoutInflater.from(context).inflate(R.layout.mymp3info_item, null);
				Mp3Info m=listMp3Info.get(position);
				TextView mp3No=(TextView)rowView.findViewById(R.id.mp3_no);
				mp3No.setText((position+1)+".");
				
				String NameStr=m.getMp3Name().substring(0, m.getMp3Name().length() - 4);
				TextView mp3Name=(TextView)rowView.findViewById(R.id.mp3_name);

				if(NameStr.length()>AppConstant.Mp3NameLength){
					mp3Name.setText(NameStr.substring(0,AppConstant.Mp3NameLength)+"...");
				}else{
					mp3Name.setText(NameStr);
				}

				TextView mp3Time=(TextView)rowView.findViewById(R.id.mp3_time);
				// Local durations are milliseconds held in a string, so "225000" becomes "03:45";
				// network durations are shown as stored.
				if(m.getMp3Src() == AppConstant.LOCALMP3){
					mp3Time.setText(toTime(Integer.parseInt(m.getMp3Time())));
				}
				if(m.getMp3Src() == AppConstant.NETMP3){
					mp3Time.setText(m.getMp3Time());
				}
				TextView mp3Url=(TextView)rowView.findViewById(R.id.mp3_url);
				mp3Url.setText(m.getMp3Url());
				mp3Url.setVisibility(View.GONE);
				TextView lrc_url=(TextView)rowView.findViewById(R.id.lrc_url);
				lrc_url.setText(m.getLrcUrl());
				lrc_url.setVisibility(View.GONE);
	
				rowView.setOnClickListener(new ClickListener(position));
			}
	
		}

		return rowView;
	}
	
	private class ClickListener implements View.OnClickListener{
		private int position = 0;
		
		public ClickListener(int position){
			this.position = position;
		}
		
		@Override
		public void onClick(final View v) {
			System.out.println(position+"-----------is clicked");
			
			// Replacing mp3Info here is what lets the popup's play and add handlers act on this
			// item.
			mp3Info=listMp3Info.get(position);//获得mp3信息
			LayoutInflater inflaterDl = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			View layout = inflaterDl.inflate(
					R.layout.localmp3operation, null);
	    	Button play_btn = (Button)layout.findViewById(R.id.play_btn);
	    	Button remove_btn = (Button)layout.findViewById(R.id.remove_btn);
	    	Button localmp3operation_close_btn = (Button)layout.findViewById(R.id.localmp3operation_close_btn);
			ListView tingtinglistView = (ListView)layout.findViewById(R.id.tingtinglist);
			SimpleAdapter adapter = null;
			// 查询听听列表数据
            TingTingListDaoImpl ttlDao = new TingTingListDaoImpl(context);
            // The position chosen in the popup list indexes the model list, so both queries must
            // return the lists in the same order.
            tingTingListModelData = ttlDao.queryAllTingTingListByModel();  
            tingTingListMapData = ttlDao.queryAllTingTingListByMap();
            adapter = new SimpleAdapter(context, tingTingListMapData, R.layout.poptingting ,new String[] {"id", "listname" }, new int[] { R.id.ttid, R.id.ttname });
			tingtinglistView.setFocusable(true);//使用触屏和键盘进入到listview进行选择时，只有可以获取焦点才能触发条目的点击事件。
			tingtinglistView.setItemsCanFocus(true);//使listview的子view的焦点开放
			tingtinglistView.setAdapter(adapter);
			tingtinglistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {  

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					// This position is the row in the TingTing list view and shadows the song
					// position; the song is given that list's id as ttid and inserted as a new
					// Mp3Info row.
					TingTingList ttl = tingTingListModelData.get(position);
					Mp3InfoDaoImpl mlttDao = new Mp3InfoDaoImpl(context);	
					mp3Info.setTtid(ttl.getId());
					mlttDao.insert(mp3Info);
					operationPop.dismiss();
					toastShow("加入到"+ttl.getListname()+"成功");
				}
			});
			
	    	play_btn.setOnClickListener(new Mp3PlayEvent(position));
	    	remove_btn.setOnClickListener(new Mp3RemoveEvent(position));
	    	
	    	localmp3operation_close_btn.setOnClickListener(new OperationPopCloseEvent());
				// Each click makes a new popup that replaces the field; it is 300 pixels wide, as
				// tall as its content and focusable so its buttons and list take input, and it is
				// centred over the clicked row's window.
				operationPop=new PopupWindow(v.getContext());
		    	operationPop.setContentView(layout);
		    	operationPop.setWidth(300);
		    	operationPop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		    	operationPop.setTouchable(true);
		    	operationPop.setFocusable(true);
		    	operationPop.showAtLocation(v, Gravity.CENTER, 0, 0);

		}
		
	}

/*关闭事件*/
	private class OperationPopCloseEvent implements View.OnClickListener{


		public OperationPopCloseEvent(){
			
		}
		@Override
		public void onClick(View v) {
			operationPop.dismiss();
		}
		
	}

	
	private class Mp3PlayEvent implements View.OnClickListener{
		private int position = 0;
		
		public Mp3PlayEvent(int position){
			this.position = position;
		}
		
		@Override
		public void onClick(View v) {
			

			//开始播放音乐
			if(mp3Info.getMp3Src() == AppConstant.NETMP3){//综合
				// Network items play only if NetUtils reports a network or an active WiFi
				// connection; otherwise a toast asks for the network and the popup stays open.
				if(NetUtils.isNetworkAvailable(context) || NetUtils.isWiFiActive(context)){//判断是否有网络
					
						// Before PlayerActivity starts, the position is recorded in
						// AppConstant.IsPlayingMp3Id and the popup is closed.
						AppConstant.IsPlayingMp3Id = position;
                        System.out.println("AppConstant.IsPlayingMp3Id==========="+AppConstant.IsPlayingMp3Id);
                        operationPop.dismiss();
						Intent intent = new Intent();
			    		intent.putExtra(AppConstant.ID, position);
			    		intent.putExtra(AppConstant.MSG, AppConstant.PlayerMsg.PLAY_MSG);
			    		intent.setClass(context,PlayerActivity.class );
						context.startActivity(intent);

				}else{
					toastShow("此听听为在线听听，请开启网络");
				}
			}
			// Local items skip the network check; a source that is neither NETMP3 nor LOCALMP3
			// does nothing.
			if(mp3Info.getMp3Src() == AppConstant.LOCALMP3){//本地
	
				AppConstant.IsPlayingMp3Id = position;
                System.out.println("AppConstant.IsPlayingMp3Id==========="+AppConstant.IsPlayingMp3Id);
                operationPop.dismiss();
				Intent intent = new Intent();
	    		intent.putExtra(AppConstant.ID, position);
	    		intent.putExtra(AppConstant.MSG, AppConstant.PlayerMsg.PLAY_MSG);
	    		intent.setClass(context,PlayerActivity.class );
				context.startActivity(intent);
			}
		
		}
		
	}

	private class Mp3RemoveEvent implements View.OnClickListener{
		private int position = 0;
		public Mp3RemoveEvent(int position){
			this.position = position;
		}
		
		@Override
		public void onClick(View v) {
			
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("删除操作");
			builder.setMessage("确实要进行删除操作吗？");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The item is read before removal because the deletes below need its URLs;
					// remove(int) removes by index, and the shortened list is republished to
					// AppConstant.MP3LIST.
					Mp3Info mp3Info = listMp3Info.get(position);
					listMp3Info.remove(position);
					AppConstant.MP3LIST = listMp3Info;
					notifyDataSetChanged();//刷新listview
					
					// For mytingtingAdapter the audio and lyric files are deleted if present, and
					// rows with that URL are removed from both the recent and Mp3Info tables;
					// latelyAdapter clears only the recent table and tingtingAdapter only the
					// Mp3Info table, and both leave the files on disk.
					if(adapterType == AppConstant.mytingtingAdapter){
						File file = new File(mp3Info.getMp3Url());
						if(file.exists()){
							file.delete();
						}
						File file1= new File(mp3Info.getLrcUrl());
						if(file1.exists()){
							file1.delete();
						}
						LatelyMp3InfoDaoImpl latelyMp3Dao = new LatelyMp3InfoDaoImpl(context);
						latelyMp3Dao.deleteMp3ByMp3Url(mp3Info.getMp3Url());
						Mp3InfoDaoImpl mp3Dao = new Mp3InfoDaoImpl(context);
						mp3Dao.deleteMp3ByMp3Url(mp3Info.getMp3Url());
					}
					if(adapterType == AppConstant.latelyAdapter){
						LatelyMp3InfoDaoImpl latelyMp3Dao = new LatelyMp3InfoDaoImpl(context);
						latelyMp3Dao.deleteMp3ByMp3Url(mp3Info.getMp3Url());
					}
					if(adapterType == AppConstant.tingtingAdapter){
						Mp3InfoDaoImpl mp3Dao = new Mp3InfoDaoImpl(context);
						mp3Dao.deleteMp3ByMp3Url(mp3Info.getMp3Url());
					}
					toastShow("删除成功");
					operationPop.dismiss();
				}
			}).setNegativeButton("取消", null).show();

		}
		
	}

	/**
	 * Formats milliseconds as mm:ss and leaves hours out, so 3725000 becomes 3725 s, then 62 min %
	 * 60 = 2, giving "02:05".
	 */
	public String toTime(int time){
		time /= 1000;
		int minute = time/60;
		int hour = minute/60;
		int second = time%60;
		minute %= 60;
        return String.format("%02d:%02d", minute,second);

	}
	
	/*处理输出信息*/
	public void toastShow(String msg){
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
	
	
	/**
	 * 根据本地路径删除最近列表或者听听列表中相应的不存在的MP3
	 * @param filePath 文件路径
	 */
	public void deleteMp3FromTingTingForNoExistFile(String filePath){
		//如果有SD卡
		if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
			// Only reached with external storage mounted, so an unmounted card never makes entries
			// look missing; in each table, rows with this URL are deleted only when some exist and
			// the file is gone.
			LatelyMp3InfoDaoImpl latelyMp3Dao = new LatelyMp3InfoDaoImpl(context);
			//如果最近列表中包含不存在的本地歌曲
			if(latelyMp3Dao.queryMp3ByMp3Url(filePath).size() > 0){
				File f = new File(filePath);
				//如果文件不存在
				if(!f.exists()){
					latelyMp3Dao.deleteMp3ByMp3Url(filePath);
				}
			}
			//如果听听中包含不存在的本地歌曲
			Mp3InfoDaoImpl mp3Dao = new Mp3InfoDaoImpl(context);
			if(mp3Dao.queryMp3ByMp3Url(filePath).size() > 0){
				File f = new File(filePath);
				//如果文件不存在
				if(!f.exists()){
					mp3Dao.deleteMp3ByMp3Url(filePath);
				}
			}
		}
		
	}
	
}
