/*
 * The activity is the app's home screen. It keeps five panels in one ViewFlipper, switched by
 * index: child 0 is where the return buttons lead, 1 holds recently played songs, 2 the songs of a
 * chosen user list, 3 the folders holding mp3 files and 4 the songs in one folder. Lists come from
 * the DAO classes and are shown through MyMp3ListAdapter or a SimpleAdapter. The now-playing
 * button's visibility is decided from static AppConstant playback fields. scanSdCard registers one
 * scan receiver, and onDestroy unregisters it.
 */
package com.teltatia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.teltatia.adapter.Mp3PathListAdapter;
import com.teltatia.adapter.MyMp3ListAdapter;
import com.teltatia.db.LatelyMp3InfoDaoImpl;
import com.teltatia.db.Mp3InfoDaoImpl;
import com.teltatia.db.TingTingListDaoImpl;
import com.teltatia.model.FileInfo;
import com.teltatia.model.LatelyMp3Info;
import com.teltatia.model.Mp3Info;
import com.teltatia.model.TingTingList;
import com.teltatia.service.PlayerService;
import com.teltatia.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Every button gets its own ClickEvent instance, but ClickEvent tells buttons apart by comparing
 * the clicked view with the fields, so any instance handles any of them.
 */
public class MyTingTingActivity extends Activity{

	/**
	 * Children are picked by index with setDisplayedChild, so adding or reordering panels in the
	 * layout means changing every index used below.
	 */
	private ViewFlipper mViewFlipper=null;
	private Button fastStart_btn;
	private Button allMp3_btn;
	private Button createList_btn;
	private Button lately_btn;
	private Button lately_mp3listreturn_btn;
	private PopupWindow popupWindow;
	private PopupWindow operationPop;
	private LayoutInflater mLayoutInflater=null;
	private Button mp3pathlist_return_btn;
	private Button mp3inpath_return_btn;
	private Button mp3intingting_return_btn;
	private ListView tingtingListView;
	private ListView mp3intingtinglistView = null;
	private View mp3ListView = null;
	private List<Mp3Info> mp3InfoList = null;
	private PopupWindow tingTingPop = null;
	private EditText listNameTextEdit = null;
	private Button play_btn;
	private boolean fastIsPlaying = false;
	private List<Map<String,String>> mp3InfoMapList = null;
	/**
	 * Index-aligned with tingTingListMapData, which feeds the list view's adapter. Click handlers
	 * take the row position as an index into this model list, so both lists must be reloaded
	 * together, as updateTingTingList does.
	 */
	private List<TingTingList> tingTingListModelData = null;
	private List<Map<String,String>> tingTingListMapData;
	private ListView listView;
	private List<Mp3Info> mp3Infos;
	private List<FileInfo> fileList = null;
	private Button localmp3operation_close_btn = null;
	private Button remove_btn ;
	private Button addtolist_btn ;
	private Mp3Info currentMp3Info = null;
	private String currentFilePath = null;
	private int currentPosition = 0;
	/**
	 * The now-playing button, bound in onCreate.
	 */
	public Button isplaying_btn;
	private int delFileIndex = 0;
	/**
	 * Kept in a field because the dialog's confirm listener runs after onItemLongClick has
	 * returned and needs the list chosen by the long press.
	 */
	private TingTingList delete_ttl = null;
	private MyMp3ListAdapter mp3ListAdapter = null;
	/**
	 * Replaced on each tap of the all-songs button. The folder click handler indexes into whatever
	 * list is stored here at click time.
	 */
	private List<String> pathList = null;
	/**
	 * Stays null until the first scanSdCard call, which lets that call and onDestroy tell whether
	 * a receiver is registered.
	 */
	private ScanSdFilesReceiver scanReceiver = null;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mytingting);
		mViewFlipper = (ViewFlipper) this.findViewById(R.id.viewflipper);
		mLayoutInflater = LayoutInflater.from(this);		
		fastStart_btn = (Button) this.findViewById(R.id.fastStart_btn);
		allMp3_btn = (Button) this.findViewById(R.id.all_btn);
		lately_btn = (Button) this.findViewById(R.id.lately_btn);
		lately_mp3listreturn_btn = (Button) this.findViewById(R.id.lately_mp3listreturn_btn);
		createList_btn = (Button) this.findViewById(R.id.createList_btn);
		mp3intingting_return_btn = (Button) this.findViewById(R.id.mp3intingting_return_btn);
		mp3pathlist_return_btn = (Button) this.findViewById(R.id.mp3pathlist_return_btn);
		mp3inpath_return_btn = (Button) this.findViewById(R.id.mp3inpath_return_btn);
		allMp3_btn.setOnClickListener(new ClickEvent());
		lately_btn.setOnClickListener(new ClickEvent());
		lately_mp3listreturn_btn.setOnClickListener(new ClickEvent());
		createList_btn.setOnClickListener(new ClickEvent());
		fastStart_btn.setOnClickListener(new ClickEvent());
		mp3pathlist_return_btn.setOnClickListener(new ClickEvent());
		mp3intingting_return_btn.setOnClickListener(new ClickEvent());
		mp3inpath_return_btn.setOnClickListener(new ClickEvent());
		mp3intingting_return_btn.setOnClickListener(new ClickEvent());
		isplaying_btn = (Button) this.findViewById(R.id.isplaying_btn);
		// A local track shows the button only while its file still exists. When the URL is null,
		// the visibility is left as the layout set it. A network track always shows the button.
		if(AppConstant.IsPlayingMp3Type == AppConstant.LOCALMP3 
				&& AppConstant.IsPlayingMp3Url != null ){
			File file = new File(AppConstant.IsPlayingMp3Url);
			if(file.exists()){
				isplaying_btn.setVisibility(View.VISIBLE);
			}else{
				isplaying_btn.setVisibility(View.GONE);
			}			
			
		}
		if(AppConstant.IsPlayingMp3Type == AppConstant.NETMP3 ){
			isplaying_btn.setVisibility(View.VISIBLE);

		}
		isplaying_btn.setOnClickListener(new ClickEvent());
		tingtingListView = (ListView) this.findViewById(R.id.tingtinglistView);
		mp3intingtinglistView = (ListView) this.findViewById(R.id.mp3intingtinglistView);
		
		//设置单机事件
		updateTingTingList();
		// updateTingTingList has already filled tingTingListModelData before this listener is
		// attached, so a tapped position always has a row to read.
		tingtingListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				System.out.println("1----"+position+"--------"+tingTingListModelData.get(position).toString());
				TingTingList ttl = tingTingListModelData.get(position);
				System.out.println(ttl.getListname());
				mp3intingtinglistView = (ListView) findViewById(R.id.mp3intingtinglistView);
				int ttlid = ttl.getId();
				System.out.println(ttlid);
				Mp3InfoDaoImpl mlttDao = new Mp3InfoDaoImpl(MyTingTingActivity.this);
				// The map result is used only to test for emptiness. An empty list shows a toast
				// and leaves the flipper on its current panel; otherwise the same id is queried
				// again as models for the adapter.
				mp3InfoMapList = mlttDao.queryMp3ByTTIDForMap(ttlid);

                if(mp3InfoMapList.size()<1){
                    toastShow("此列表中为空");
                }else{
                	mp3InfoList = mlttDao.queryMp3ByTTIDForModel(ttlid);
					mp3ListAdapter = new MyMp3ListAdapter(MyTingTingActivity.this,mp3InfoList);
					// Each panel uses a different adapter type constant: the list type here, the
					// folder type in updateMyTingTingListView and the recent type in
					// updateLatelyListView.
					mp3ListAdapter.setAdapterType(AppConstant.tingtingAdapter);
     				mp3intingtinglistView.setAdapter(mp3ListAdapter);
     				mp3intingtinglistView.setFocusable(true);
    				mp3intingtinglistView.setItemsCanFocus(true);
        			mViewFlipper.setDisplayedChild(2);
                }								
		
			}});
		
		tingtingListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Show a Alert Dialog...
						System.out.println("1----"+position+"--------"+tingTingListModelData.get(position).toString());
						delete_ttl = tingTingListModelData.get(position);
						
						// The list named AppConstant.DefaultTingTingList can never be deleted this
						// way; only other names get the confirmation dialog.
						if(!delete_ttl.getListname().equals(AppConstant.DefaultTingTingList)){
							AlertDialog.Builder builder = new AlertDialog.Builder(MyTingTingActivity.this);
							builder.setTitle("删除操作");
							builder.setMessage("确实要进行删除操作吗？").setPositiveButton("确定", new DialogInterface.OnClickListener(){
								public void onClick(DialogInterface dialog, int which) {			
									TingTingListDaoImpl ttlDao = new TingTingListDaoImpl(MyTingTingActivity.this);
									// The list row is deleted and the on-screen lists reloaded
									// first, then the songs stored under that list id are removed,
									// so no song rows are left pointing at a list that no longer
									// exists.
									ttlDao.delete(delete_ttl.getId());
									updateTingTingList();
									Mp3InfoDaoImpl mlttDao = new Mp3InfoDaoImpl(MyTingTingActivity.this);
									mlttDao.deleteByTtId(delete_ttl.getId());
									MyTingTingActivity.this.toastShow("删除成功");
								}
								
							}).setNegativeButton("取消",null).show();
							// The long press is consumed, so no item click opens the list under
							// the dialog.
							return true;
						}
						// For the default list the long press is not consumed, so the press is
						// passed on to the normal item click handling.
						return false;
			}});
		
	}

	@Override
	protected void onResume() {
		// The rescan is requested on every resume, so files added or removed while the app was
		// away are picked up. The button check repeats onCreate's, but only while
		// AppConstant.IsPlaying is true.
		scanSdCard();
		if(AppConstant.IsPlaying){
			if(AppConstant.IsPlayingMp3Type == AppConstant.LOCALMP3 ){
				System.out.println("AppConstant.LOCALMP3================1");
				if(AppConstant.IsPlayingMp3Url != null ){
					System.out.println("AppConstant.IsPlayingMp3Url========"+AppConstant.IsPlayingMp3Url);
					File file = new File(AppConstant.IsPlayingMp3Url);
					if(file.exists()){
						isplaying_btn.setVisibility(View.VISIBLE);
						System.out.println(AppConstant.IsPlayingMp3Url+"exists");
					}else{
						isplaying_btn.setVisibility(View.GONE);
					}
					
				}
				
			}
			if(AppConstant.IsPlayingMp3Type == AppConstant.NETMP3 ){
				isplaying_btn.setVisibility(View.VISIBLE);

			}

		}
		super.onResume();
	}

	private class ClickEvent implements View.OnClickListener{

		public void onClick(View v) {

			// These checks are separate ifs rather than else-ifs, so each click is compared
			// against every button, and only the one that matches by identity acts.
			if(v == allMp3_btn){
				// The folder click listener reads this field, so it uses the list from the latest
				// tap.
				pathList = FileUtils.getPathListForMp3(MyTingTingActivity.this, AppConstant.SDPath);
				Mp3PathListAdapter mp3PathAdapter = new Mp3PathListAdapter(MyTingTingActivity.this,pathList);
				ListView pathlistView = (ListView) MyTingTingActivity.this.findViewById(R.id.mp3pathlist);
				pathlistView.setAdapter(mp3PathAdapter);
				pathlistView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The position indexes the current pathList field, which holds the paths
						// that Mp3PathListAdapter was built from on the latest tap.
						String pathName = pathList.get(position);
						updateMyTingTingListView(pathName);
					}});
				mViewFlipper.setDisplayedChild(3);
			}
			if(v == lately_btn){
				updateLatelyListView();
			}
			
			if(lately_mp3listreturn_btn == v){
				mViewFlipper.setDisplayedChild(0);					
			}
			if(v == mp3intingting_return_btn){
				mViewFlipper.setDisplayedChild(0);					
			}
			if(v == mp3inpath_return_btn){
				mViewFlipper.setDisplayedChild(3);					
			}
			if(v == mp3pathlist_return_btn){
				mViewFlipper.setDisplayedChild(0);					
			}
			if(v == isplaying_btn){
				// The static flag is set before startActivity, so it is already true when the
				// player screen starts.
				AppConstant.IsTingTingResume = true;
				Intent intent = new Intent();
				intent.setClass(MyTingTingActivity.this, PlayerActivity.class);
				MyTingTingActivity.this.startActivity(intent);			
			}		
			
			if(createList_btn == v){
		          LayoutInflater inflater=(LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
				  View view = inflater.inflate(R.layout.addlist, null, false);
		          //添加背景颜色和样式
				  view.setBackgroundResource(R.drawable.rounded_corners_view);
		          // The popup is 300 pixels wide and wraps its height. The last argument makes it
		          // focusable, so the name field can take keyboard input.
		          popupWindow = new PopupWindow(view, 300, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		          popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_corners_pop));
		          listNameTextEdit = (EditText) view.findViewById(R.id.listname_editText);
		          Button save_btn = (Button) view.findViewById(R.id.save_btn);
		          save_btn.setOnClickListener(new AddListEvent());
		          Button cancel_btn = (Button) view.findViewById(R.id.cancel_btn);
		          cancel_btn.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
					}});
		         popupWindow.showAtLocation(v,Gravity.CENTER, 0, 0);    
			}
		}		
	}
	
	public class AddListEvent implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// The typed text is inserted as it is. An empty or repeated name is not checked here
			// and goes straight to insert.
			String listname = listNameTextEdit.getText().toString();
			TingTingListDaoImpl ttlDao = new TingTingListDaoImpl(MyTingTingActivity.this);
			TingTingList ttl = new TingTingList();
			ttl.setListname(listname);
			ttlDao.insert(ttl);
			// The lists are reloaded before dismissing, so the new list is already on screen when
			// the popup closes.
			updateTingTingList();
			popupWindow.dismiss();
		}
    }
	
	private void updateMyTingTingListView(String pathname){		
		// A rescan is requested before the folder is read, though the broadcast only asks for a
		// scan and does not wait for it to finish.
		scanSdCard();
		List<Mp3Info> mp3Infos = FileUtils.getMp3ListFromPath(MyTingTingActivity.this,pathname,false);
		for(Mp3Info mp3:mp3Infos){
			System.out.println(mp3.getMp3Url());
		}
		// This local adapter does not replace the mp3ListAdapter field, which still holds the
		// adapter of the last opened user list.
		MyMp3ListAdapter mp3ListAdapter = new MyMp3ListAdapter(MyTingTingActivity.this,mp3Infos);
		mp3ListAdapter.setAdapterType(AppConstant.mytingtingAdapter);
		ListView mytingtinglistView = (ListView) findViewById(R.id.mp3inpathlistView);
		mytingtinglistView.setAdapter(mp3ListAdapter);
		mViewFlipper.setDisplayedChild(4);
	}
	
	private void updateLatelyListView(){	
		ListView listView = (ListView) findViewById(R.id.lately_mp3listView);
		LatelyMp3InfoDaoImpl latelyMp3Dao = new LatelyMp3InfoDaoImpl(MyTingTingActivity.this);
		// Each recent entry is copied field by field into an Mp3Info, because MyMp3ListAdapter
		// takes a list of Mp3Info. An empty result gives an empty list, and the recent panel still
		// opens.
		List<LatelyMp3Info> latelyMp3ModelData = latelyMp3Dao.queryTop10Mp3ByTTIDForModel();
		List<Mp3Info> mp3InfoList = new ArrayList<Mp3Info>();
		int ii = 0;
		for(LatelyMp3Info latelyMp3Info:latelyMp3ModelData){ 
			System.out.println("iiiiiiiiiiiii"+ii++);
			Mp3Info mp3Info = new Mp3Info();
			mp3Info.setMp3Name(latelyMp3Info.getMp3Name());
			mp3Info.setMp3Url(latelyMp3Info.getMp3Url());
			mp3Info.setMp3Size(latelyMp3Info.getMp3Size());
			mp3Info.setMp3Time(latelyMp3Info.getMp3Time());
			mp3Info.setLrcUrl(latelyMp3Info.getLrcUrl());
			mp3Info.setMp3Src(latelyMp3Info.getMp3Src());
			mp3InfoList.add(mp3Info);
		}	
		MyMp3ListAdapter mp3ListAdapter = new MyMp3ListAdapter(MyTingTingActivity.this,mp3InfoList);
		mp3ListAdapter.setAdapterType(AppConstant.latelyAdapter);
		listView.setAdapter(mp3ListAdapter);
		mViewFlipper.setDisplayedChild(1);
	}

	/**
	 * Reloads both list views of the same rows from TingTingListDaoImpl. SimpleAdapter binds each
	 * map's "id" and "listname" keys to the ttid and ttname views; for example, a map of id "3"
	 * and listname "Road" fills ttid with 3 and ttname with Road.
	 */
	public void updateTingTingList(){
		TingTingListDaoImpl ttlDao = new TingTingListDaoImpl(MyTingTingActivity.this);
		tingTingListModelData = ttlDao.queryAllTingTingListByModel();
		tingTingListMapData = ttlDao.queryAllTingTingListByMap();
		SimpleAdapter adapter = new SimpleAdapter(this,tingTingListMapData,
        		R.layout.tingting, new String[]{"id","listname"},
        		new int[]{R.id.ttid,R.id.ttname});
       tingtingListView.setFocusable(true);
       tingtingListView.setItemsCanFocus(true);
       tingtingListView.setAdapter(adapter);
      }

	public void toastShow(String text){
		Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * Removes a song's rows from the recent table and from the list table when the file at
	 * filePath is gone. The storage-state check comes first, so while the card is not mounted
	 * nothing is removed, and every file merely looks missing without being deleted.
	 */
	public void deleteMp3FromTingTingForNoExistFile(String filePath){
		  
		Mp3InfoDaoImpl mp3Dao = null;    
	    LatelyMp3InfoDaoImpl latelyMp3Dao=null;   
	        // 首先获取当前的路径状态  
	    String state = Environment.getExternalStorageState();    
	        // 判断手机外接的是否可用   
	   if (Environment.MEDIA_MOUNTED.equals(state)) {   
	        latelyMp3Dao= new LatelyMp3InfoDaoImpl(MyTingTingActivity.this);  
	        // The file is checked only when a row with this URL exists, and the same check then
	        // runs for the list table.
	        if(latelyMp3Dao.queryMp3ByMp3Url(filePath).size()>0){  
	            File f=new File(filePath);  
	            if(!f.exists()){  
	                latelyMp3Dao.deleteMp3ByMp3Url(filePath);  
	            }  
	        }   
	        mp3Dao = new Mp3InfoDaoImpl(MyTingTingActivity.this);  
	        if(mp3Dao.queryMp3ByMp3Url(filePath).size()>0){  
	            File f=new File(filePath);  
	            if(!f.exists()){  
	                mp3Dao.deleteMp3ByMp3Url(filePath);  
	            }  
	        }    
	     }  
	}  
	
	  //定义关于SD卡广播的接收者  
	  public class ScanSdFilesReceiver extends BroadcastReceiver{  
	      @Override  
	      public void onReceive(Context context, Intent intent) {  
	            String action = intent.getAction();  
	            if(Intent.ACTION_MEDIA_SCANNER_STARTED.equals(action)){  
	            }else if(Intent.ACTION_MEDIA_SCANNER_FINISHED.equals(action)){  
	            }  
	      }  
	  }  
	    
	  //服务重新扫描SD卡上的文件，同步状态  
	  public void scanSdCard(){
	      // Media scanner start and finish broadcasts carry a file URI as data, so the filter
	      // needs the "file" scheme to match them.
	      IntentFilter intentFilter = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_STARTED);  
	      intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);  
	      intentFilter.addDataScheme("file");  
	      // One receiver serves every scan; it is unregistered in onDestroy.
	      if (scanReceiver == null) {
	      scanReceiver = new ScanSdFilesReceiver();  
	      registerReceiver(scanReceiver, intentFilter);  
	      }
	      // Asks the media scanner to scan the storage root again. Only the system may send
	      // ACTION_MEDIA_MOUNTED, so the scan is asked for with ACTION_MEDIA_SCANNER_SCAN_FILE.
	      sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,   
	      Uri.parse("file://" + Environment.getExternalStorageDirectory().getAbsolutePath())));  
	  } 

	@Override
	protected void onDestroy() {
		// The guard is needed because the receiver exists only after scanSdCard has run, and
		// unregistering a receiver that was never registered throws IllegalArgumentException.
		if (scanReceiver != null) {
			unregisterReceiver(scanReceiver);
		}
		super.onDestroy();
	}
	 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back does not close the screen directly; it opens a confirmation dialog, and only its
		// confirm button ends the app.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
		AlertDialog.Builder builder = new AlertDialog.Builder(MyTingTingActivity.this);
		builder.setTitle("退出软件");
		builder.setMessage("确实要退出听听吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The static playback state shared with the player screens and the service is
				// cleared, and then the whole process ends with System.exit(0).
				PlayerService.mediaPlayer = null;
				AppConstant.MP3LIST = null;
				AppConstant.TingType = null;
				AppConstant.TingXmlFile = null;
				AppConstant.IsPlayingMp3Type = -1;
				AppConstant.IsPlayingMp3Id = -1;
				AppConstant.IsPlayingMp3Url = null;
				AppConstant.IsPlaying = false;
				AppConstant.GONGGAO= "";
				System.exit(0);
			}
		}).setNegativeButton("取消", null).show(); 
		// The key is consumed as soon as the dialog is shown, so cancelling leaves the activity
		// open as it was.
		return true;
		}
		// Back is consumed above, so it gets no default handling. Every other key does.
		return super.onKeyDown(keyCode, event);
	}
}
