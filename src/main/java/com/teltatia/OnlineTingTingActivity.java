/*
 * Lets the user browse a remote catalogue in three steps, all held in one ViewFlipper: a type list
 * from AppConstant, then a subject list, then an MP3 list, each of the last two fetched as XML
 * over HTTP. Each fetch runs on a worker thread, and the result is parsed with SAX and bound to
 * its list on the UI thread. Tapping an MP3 opens a popup that can start playback in
 * PlayerActivity, start DownloadService, or save the MP3 into a local list through the DAOs. A
 * broadcast receiver, registered only while the activity is resumed, drives the download progress
 * bar.
 */
package com.teltatia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.teltatia.adapter.OnlineMp3ListAdapter;
import com.teltatia.adapter.OnlineSubListAdapter;
import com.teltatia.db.Mp3InfoDaoImpl;
import com.teltatia.db.TingTingListDaoImpl;
import com.teltatia.download.HttpDownLoader;
import com.teltatia.model.Mp3Info;
import com.teltatia.model.Subject;
import com.teltatia.model.TingTingList;
import com.teltatia.service.DownloadService;
import com.teltatia.service.PlayerService;
import com.teltatia.utils.FileUtils;
import com.teltatia.xml.Mp3ListContentHandler;
import com.teltatia.xml.SubjectListContentHandler;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Fields here are shared state between the inner listeners. The fetched lists, the selected MP3
 * and the popup are replaced on each new selection, and all of them are read and written on the UI
 * thread.
 */
public class OnlineTingTingActivity extends Activity{
	   private Button onlineMp3Return_btn;
	   private Button download_btn;
	   private Button online_play_btn;
	   /**
	    * Replaced each time a subject is opened; the row listener and PlayEvent index it by row
	    * position.
	    */
	   private List<Mp3Info> mp3Infos = null;                    //查询到的MP3信息列表
	   private List<Subject> subs = null;                        //查询到的主题信息  
	   private Button onlineSubjectReturn_btn = null;
	   private ListView onlinetingtypelistview=null;
       private Button online_close_btn = null;
       private ViewFlipper viewFlipper = null;
       private ListView mp3ListView = null;
       private ListView subListView=null;
       private ImageButton dialog_btn = null;
       
       private OnlineMp3ListAdapter mp3ListAdapter = null;      //MP3列表适配器
       private OnlineSubListAdapter subListAdapter = null;
	   private final int ITEM_MODIFY   = 0;
	   private final int ITEM_DELETE   = 1;
	   private final int ITEM_DOWNLOAD = 2;
	   
	   private ProgressBar downloadProgressBar=null;
	   private TextView progressMessage=null;
	   /**
	    * A new instance is made and registered on every resume, and unregistered on every pause.
	    */
	   private DownProgressBroadCastReceiver downProgressReceiver = null;
	   private IntentFilter intentFilter=null;			
	   private IntentFilter intentfilter=null;
	   
	   /**
	    * Set when an MP3 row is tapped, then read by the popup's download and add-to-list
	    * handlers.
	    */
	   private Mp3Info currentMp3Info = null;    //当前操作的MP3信息
	   private PopupWindow operationPop = null; 	//操作界面
	   
	   /*
	    * 听听库
	    */
	   private List<Map<String, String>> tingTingListMapData=null;
	   /**
	    * Holds the same rows as tingTingListMapData; a tap in the popup list uses the map-backed
	    * row position to index this list, so the two queries must return rows in the same order.
	    */
	   private List<TingTingList> tingTingListModelData=null;
	   
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.onlinetingting);
		 //获取界面句柄
        onlineMp3Return_btn = (Button)findViewById(R.id.onlineMp3Return_btn);
        onlineMp3Return_btn.setOnClickListener(new ClickEvent());
        onlineSubjectReturn_btn = (Button)findViewById(R.id.onlineSubjectReturn_btn);
        onlineSubjectReturn_btn.setOnClickListener(new ClickEvent());
        viewFlipper = (ViewFlipper)findViewById(R.id.onlineViewflipper);
        mp3ListView = (ListView)findViewById(R.id.onlineMp3ListView);
        subListView = (ListView)findViewById(R.id.onlineSubjectListView);
        progressMessage=(TextView)findViewById(R.id.progressMessage);    //初始化注册下载进度条组件
   	    downloadProgressBar=(ProgressBar)findViewById(R.id.downloadProgressBar);
   	    // The bar stays hidden until the first progress broadcast arrives; its max of 100 matches
   	    // the receiver's completion check.
   	    downloadProgressBar.setVisibility(View.GONE);                   //设置进度条为不可见
   	    downloadProgressBar.setMax(100);
   	    downloadProgressBar.setProgress(0);
        onlinetingtypelistview=(ListView)findViewById(R.id.onlinetingtypelistview);
        System.out.println("1");
        // Rows come from AppConstant.TingType, and a tap on row n later reads entry n of
        // AppConstant.TingXmlFile, so both lists must stay the same length and order.
        ArrayAdapter<String>  adapter =new ArrayAdapter<String>(this,R.layout.onlinetingtypeitem,R.id.onlinetingtypename,AppConstant.TingType);
        System.out.println("2");
        onlinetingtypelistview.setAdapter(adapter);
        System.out.println("5");
        onlinetingtypelistview.setOnItemClickListener(new SelectTypeEvent());
        // Child 0 is the type list, child 2 the subject list and child 1 the MP3 list.
        viewFlipper.setDisplayedChild(0);
	}
	
	@Override
	protected void onPause() {
		// Pairs with the registration in onResume, so progress broadcasts sent while the activity
		// is paused are not received.
		unregisterReceiver(downProgressReceiver);
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		      downProgressReceiver = new DownProgressBroadCastReceiver();
		      intentFilter=new IntentFilter(AppConstant.DownProgressBar);
		      registerReceiver(downProgressReceiver, intentFilter);
			   super.onResume();
		}
	
	   
	   private class DownloadEvent implements OnClickListener {
		        int position =0;
		        /**
		         * The position is kept, but the download works from currentMp3Info, which the row
		         * tap set before this popup was built.
		         */
		        public DownloadEvent(int position){
		        	this.position=position;
		        }
				@Override
				public void onClick(View v) {
					FileUtils fu=new FileUtils();
					// No download is started if a file with the MP3's name already exists in
					// AppConstant.MP3DIR.
					if(fu.isFileExist(AppConstant.MP3DIR, currentMp3Info.getMp3Name())){
						toastShow("此听力已下载！");
					} else {
						Intent intent = new Intent();
						intent.putExtra(AppConstant.Mp3Info, currentMp3Info);
						intent.setClass(OnlineTingTingActivity.this, DownloadService.class);
						startService(intent);
					}
					// The popup closes whether a download was started or not.
					operationPop.dismiss();
				}
		    }

	   private class OperationPopCloseEvent implements OnClickListener {
	        
	        public OperationPopCloseEvent(){
	        } 

			@Override
			public void onClick(View v) {
				operationPop.dismiss();
			}
	    }

	   private class PlayEvent implements OnClickListener {
	        int position =0;
	        public PlayEvent(int position){
	        	this.position=position;
	        }
			@Override
			public void onClick(View v) {
				// PlayerActivity reads the list through this static field, and the passed ID is
				// the row position within it, so the two must come from the same list.
				AppConstant.MP3LIST = mp3Infos;
				Intent intent = new Intent();
				intent.putExtra(AppConstant.ID, position);				
				intent.putExtra(AppConstant.MSG, AppConstant.PlayerMsg.PLAY_MSG);
				intent.setClass(OnlineTingTingActivity.this, PlayerActivity.class);
				startActivity(intent);
				operationPop.dismiss();
			}
	    }
	    
	    private class SelectTypeEvent implements OnItemClickListener {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
	            // For example, a tap on row 0 loads AppConstant.SubjectUrl followed by
	            // AppConstant.TingXmlFile.get(0).
	            String tingxml = AppConstant.TingXmlFile.get(position);
	            updateSubjectListView(AppConstant.SubjectUrl+tingxml);
			}	    	
	    }
	   /*******************************************************************
	     * 刷新mp3List
	     */
	    private void refreshView() {
	    	// Rebinds the current mp3Infos to a fresh adapter without setting a row listener.
	    	mp3ListAdapter= new OnlineMp3ListAdapter(this, mp3Infos);
	    	mp3ListView.setAdapter(mp3ListAdapter);
	    }
	   /*******************************************************************
	     * 根据网络返回的xml刷新mp3List
	     */
	    private void updateMp3ListView(final String UrlStr) {
	    	// The XML is fetched on a worker thread and the list is shown on the UI thread.
	    	new Thread() { public void run() {
	    	// The blocking HTTP call happens here, off the UI thread; parsing and all view updates
	    	// follow inside runOnUiThread.
	    	final String xmlstr = downloadXML(UrlStr);
	    	runOnUiThread(new Runnable() { public void run() {
	    	System.out.println(xmlstr);
	    	
			try {
				// Parsing runs on the UI thread. Any exception from it skips the adapter and
				// flipper updates below and only shows the failure toast.
				mp3Infos = mp3InfoParse(xmlstr);     //解析XML信息的Mp3Info
                mp3ListAdapter = new OnlineMp3ListAdapter(OnlineTingTingActivity.this, mp3Infos);
		    	mp3ListView.setAdapter(mp3ListAdapter);
		    	 mp3ListView.setOnItemClickListener(new OnItemClickListener() {   //设置列表项选择监听器
						@Override
						public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
							 // Each tap rebuilds the whole popup, including fresh queries of the
							 // saved lists, so lists created elsewhere appear the next time it
							 // opens.
							 currentMp3Info = mp3Infos.get(position);
							 LayoutInflater mInflater=(LayoutInflater)OnlineTingTingActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							 View localmp3operation = mInflater.inflate(R.layout.onlinemp3operation,null);
				             online_play_btn=(Button)localmp3operation.findViewById(R.id.online_play_btn); 
				             download_btn=(Button)localmp3operation.findViewById(R.id.download_btn);     //获取界面句柄
				             online_close_btn=(Button)localmp3operation.findViewById(R.id.online_close_btn); 
				             ListView tingtinglistView=(ListView)localmp3operation.findViewById(R.id.tingtinglist);
				             TingTingListDaoImpl ttlDao = new TingTingListDaoImpl(OnlineTingTingActivity.this);
				             // Two queries back the popup list: the map rows feed the
				             // SimpleAdapter through the "id" and "listname" keys, and the model
				             // rows supply the object used on click.
				             tingTingListModelData = ttlDao.queryAllTingTingListByModel();
				             tingTingListMapData = ttlDao.queryAllTingTingListByMap();
				             SimpleAdapter adapter= new SimpleAdapter(OnlineTingTingActivity.this, tingTingListMapData,  
								     R.layout.poptingting,  
								     new String[]{"id","listname"},  
								     new int[]{R.id.ttid,R.id.ttname} );  
				       
					    	 tingtinglistView.setFocusable(true);
					    	 tingtinglistView.setItemsCanFocus(true);
					    	 tingtinglistView.setAdapter(adapter);
					    	 tingtinglistView.setOnItemClickListener(new OnItemClickListener(){

								@Override
								public void onItemClick(AdapterView<?> listView, View itemView, int listPosition, long itemId) {
									/*
									 * 根据位置获得听听库，并把当前MP3加入其中
									 */
									TingTingList ttl =tingTingListModelData.get(listPosition);
									System.out.println(currentMp3Info.toString());
									Mp3InfoDaoImpl mlttDao=new Mp3InfoDaoImpl(OnlineTingTingActivity.this);
									// The chosen list's id is stored in the MP3 before the insert,
									// which is how the saved row is tied to that list.
									currentMp3Info.setTtid(ttl.getId());
									mlttDao.insert(currentMp3Info);
									toastShow("加入到"+ttl.getListname()+"成功");
								}
					    		 
					    	 });
					         
					             online_play_btn.setOnClickListener(new PlayEvent(position));
					             download_btn.setOnClickListener(new DownloadEvent(position));
					             online_close_btn.setOnClickListener(new OperationPopCloseEvent()); 
					             // A new PopupWindow replaces the field each time, and the button
					             // handlers dismiss whichever popup is current.
					             operationPop = new PopupWindow(view.getContext());
					             operationPop.setContentView(localmp3operation);
					             // Fixed width of 300 pixels, with the height following the
					             // inflated layout.
					             operationPop.setWidth(300);
					             operationPop.setHeight(LayoutParams.WRAP_CONTENT);
					             operationPop.setTouchable(true); 
					             // Being focusable lets the popup take key and touch focus from
					             // the list underneath.
					             operationPop.setFocusable(true);
					             operationPop.showAtLocation(view, Gravity.CENTER, 0, 0); 
						}
		        	 
		         });
				// The flipper shows the MP3 list (child 1) only once it has been loaded.
				viewFlipper.setDisplayedChild(1);
			} catch (Exception e) {
				e.printStackTrace();
				toastShow("获取听力列表失败");
			}	    	
	    	}});
	    	}}.start();
	    }
	    
	    /*******************************************************************
	     * 更新主题列表
	     */
	    private void updateSubjectListView(final String UrlStr) {
	    	// The XML is fetched on a worker thread and the list is shown on the UI thread.
	    	new Thread() { public void run() {
	    	final String xmlstr = downloadXML(UrlStr);
	    	runOnUiThread(new Runnable() { public void run() {
	    	System.out.println(xmlstr);
			// Same flow as the MP3 list: a parse failure leaves the flipper where it was and shows
			// a toast.
			try {
				subs =subjectParse(xmlstr);     //解析网络信息的xml
				System.out.println("updateSubjectListView subs" + subs);
		    	subListAdapter =new OnlineSubListAdapter(OnlineTingTingActivity.this, subs);
		    	subListView.setAdapter(subListAdapter);
		        subListView.setOnItemClickListener(new OnItemClickListener(){

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
						Subject sub=subs.get(position);
						String UrlStr=sub.getSubfileurl();
						// updateMp3ListView loads the MP3 list first and switches the flipper
						// only afterwards, so child 1 shows the new list.
						updateMp3ListView(UrlStr);
					}			
				});
		        // The flipper shows the subject list (child 2) only once it has been loaded.
		        viewFlipper.setDisplayedChild(2);
			} catch (Exception e) {
				e.printStackTrace();
				toastShow("获取主题列表失败");
			}	    	
	    	}});
	    	}}.start();
	    }
	    
	    /*
	     * 获取网络上的XML信息
	     */
	    private String downloadXML(String urlStr){
	      // A new downloader is made per call, and the call blocks, so callers run it on a worker
	      // thread.
	      HttpDownLoader httpDownloader = new HttpDownLoader();
		  String result = null;
		  try {
			// Any download failure is logged and null is returned: the caller's parse then fails
			// and the caller tells the user.
			result = httpDownloader.downloadString(urlStr);
		  } catch (Exception e) {
			e.printStackTrace();
		  }
		  // Null when downloading failed, otherwise the body as returned by HttpDownLoader.
		  return result;
	    }
	    
	    /*
	     * 关闭外部实体的解析，解析器不支持时保持默认设置
	     */
	    private void disableExternalEntities(XMLReader xmlReader) {
	    	try {
	    		// Both features are switched off before parsing. SAXNotRecognizedException and
	    		// SAXNotSupportedException are SAXExceptions, so a reader that rejects either
	    		// feature is only logged and keeps its defaults.
	    		xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    		xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    	} catch (SAXException e) {
	    		e.printStackTrace();
	    	}
	    }
	    
	    /*
	     * 解析Mp3XML信息
	     */
		private List<Mp3Info> mp3InfoParse(String xmlStr) throws Exception {
			SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
			List<Mp3Info> infos=new ArrayList<Mp3Info>();
			try {
				// A fresh parser is made per call, so nothing carries over between parses.
				XMLReader xmlReader = saxParserFactory.newSAXParser().getXMLReader();
				disableExternalEntities(xmlReader);
				// The handler appends parsed entries straight into infos, which is the list this
				// method returns.
				Mp3ListContentHandler mp3ListContentHandler = new Mp3ListContentHandler(infos);
				xmlReader.setContentHandler(mp3ListContentHandler);
				// If downloadXML returned null, new StringReader(null) throws here. That exception
				// reaches the caller's catch and the views stay as they were.
				InputSource insrc=new InputSource(new StringReader(xmlStr));
				xmlReader.parse(insrc);
				// The loop only prints each parsed entry to standard output.
				Iterator<Mp3Info> iter=infos.iterator();
				while (iter.hasNext()) {
			        	Mp3Info mp3Info =iter.next();
			        	System.out.println(mp3Info);
			        }

			} catch (SAXException e) {
				// Malformed XML is a failure too, not a shorter list.
				throw e;
			} catch (ParserConfigurationException e) {
					// A parser configuration failure is only logged; the method then returns the
					// list as it stands, empty if parsing never ran, and the caller shows it and
					// switches the flipper.
					e.printStackTrace();
			} 
			return infos;
		}
		
	    /*
	     * 解析Subject XML信息
	     */
		private List<Subject> subjectParse(String xmlStr) throws Exception {
			// Mirrors mp3InfoParse, with SubjectListContentHandler filling the subject list.
			SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
			List<Subject> subs=new ArrayList<Subject>();
			try {
				XMLReader xmlReader = saxParserFactory.newSAXParser().getXMLReader();
				disableExternalEntities(xmlReader);
				SubjectListContentHandler subjectListContentHandler = new SubjectListContentHandler(subs);
				xmlReader.setContentHandler(subjectListContentHandler);
				InputSource insrc=new InputSource(new StringReader(xmlStr));
				xmlReader.parse(insrc);
				Iterator<Subject> iter=subs.iterator();
				while (iter.hasNext()) {
			        	Subject s =iter.next();
			        	System.out.println(s);
			        }

			} catch (SAXException e) {
				// Malformed XML is a failure too, not a shorter list.
				throw e;
			} catch (ParserConfigurationException e) {
					e.printStackTrace();
			} 
			// On a configuration failure this list is empty, and the caller still binds it and
			// shows the subject view.
			return subs;
		}
	    /*******************************************************************
	     * 自定义Toast提示
	     */
		public void toastShow(String text){
			// Short-duration toast made against this activity's context; callers invoke it from
			// the UI thread.
			Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
			toast.show();
			
		}
		
		public boolean onKeyDown(int keyCode,KeyEvent event){
			// Back shows this dialog instead of finishing the activity. Every other key gets the
			// default handling.
			if(keyCode==KeyEvent.KEYCODE_BACK){                //按返回键弹出退出确认框
		          AlertDialog.Builder builder = new AlertDialog.Builder(this);
		          builder.setTitle("退出软件");
		          builder.setMessage("确实要退出听听吗？");
		          builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
		                         
		              public void onClick(DialogInterface dialog, int which) {
		            	   // Static playback and catalogue state is cleared before the process
		            	   // ends.
		            	   PlayerService.mediaPlayer=null;
                           AppConstant.MP3LIST=null;
                           AppConstant.TingType=null;
                           AppConstant.TingXmlFile=null;
                           AppConstant.IsPlayingMp3Type=-1;
                           AppConstant.IsPlayingMp3Id=-1;
                           AppConstant.IsPlayingMp3Url=null;
                           AppConstant.IsPlaying=false;
                           AppConstant.GONGGAO="";
		                   // Ends the whole process, including any running services in it, rather
		                   // than finishing only this activity.
		                   System.exit(0);
		              }
		          })
		          .setNegativeButton("取消", null)
		          .show();
		          // Returning true consumes Back so the activity stays open while the dialog is
		          // up.
		          return true;
			  }
			return super.onKeyDown(keyCode, event);
		}
		private class ClickEvent implements OnClickListener {

			@Override
			public void onClick(View v) {
				// Back navigation between flipper pages: the MP3 page returns to the subject list
				// (child 2), and the subject page returns to the type list (child 0).
				if(v == onlineMp3Return_btn){
					viewFlipper.setDisplayedChild(2);
				}
				if(onlineSubjectReturn_btn == v){
					viewFlipper.setDisplayedChild(0);
				}
			}			
		}
     	
		/*******************************************************************
		 * 下载进度广播接收类
		 */
		 public class DownProgressBroadCastReceiver extends BroadcastReceiver {
			   @Override
			   public void onReceive(Context context, Intent intent) {
		                // Missing extras give a null message and progress 0, which shows the bar
		                // at 0.
		                final String downMsg=intent.getStringExtra(AppConstant.DownMsg);
		                final int downProgress=intent.getIntExtra(AppConstant.DownProgress, 0);
		                // Only a value of exactly 100 hides the bar and message; any other value,
		                // including values above 100, shows them.
		                if(downProgress==100){
		                	downloadProgressBar.setVisibility(View.GONE);     //进度到达100%就消失
		            	    progressMessage.setVisibility(View.GONE);
		                }
		                else{
		                	downloadProgressBar.setVisibility(View.VISIBLE);       //设置进度条可见
		                	progressMessage.setVisibility(View.VISIBLE);
		                }      	
		            	// The progress and text are set in both branches, so the final 100 is
		            	// applied just as the views are hidden.
		            	downloadProgressBar.setProgress(downProgress);       //更新进度等信息
		            	progressMessage.setText(downMsg);			         
		           }
		}
}
