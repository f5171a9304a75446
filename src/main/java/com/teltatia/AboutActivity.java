/*
 * Shows an about screen with an optional notice and three image buttons, each of which downloads
 * one vocabulary text file into the external storage root. A click opens a progress dialog and
 * runs the download on a background thread. The thread then signals a handler on the main thread,
 * which closes the dialog and toasts the result. The dialog and result text are activity fields
 * shared by all three buttons. Back asks before exiting and, on confirm, resets shared state in
 * AppConstant before ending the process.
 */
package com.teltatia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltatia.service.PlayerService;
import com.teltatia.utils.NetUtils;

public class AboutActivity extends Activity{
	private ImageView sjdownload,ljdownload,kydownload;
	private String downfilename;
	private TextView gonggao;
	
	private ProgressDialog myDialog = null;
	private String message;
	/**
	 * Created on the main thread, so handleMessage runs there; it relies on myDialog having been
	 * set by the click that started the download, and on message being written before the message
	 * is sent.
	 */
	private Handler messageHandler = new Handler() {        	
        @Override
        public void handleMessage(Message msg) {  
        	myDialog.dismiss();
        	Toast.makeText(AboutActivity.this,message,Toast.LENGTH_SHORT).show();
        }
     };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		sjdownload = (ImageView)this.findViewById(R.id.sjdownload);
		ljdownload = (ImageView)this.findViewById(R.id.ljdownload);
		kydownload = (ImageView)this.findViewById(R.id.kydownload);
		gonggao = (TextView)this.findViewById(R.id.gonggao);
		// The notice keeps its layout visibility unless GONGGAO holds text; an empty string means
		// no notice.
		if(!AppConstant.GONGGAO.equals("")){
			gonggao.setVisibility(View.VISIBLE);
			gonggao.setText("        "+AppConstant.GONGGAO);
		}
		String TXT_URL = "http://www.listen.example/cihui/";
		sjdownload.setOnClickListener(new DownEvent(TXT_URL+"exam4.txt",AppConstant.SDPath + "/大学四级词汇.txt"));
		ljdownload.setOnClickListener(new DownEvent(TXT_URL+"exam6.txt",AppConstant.SDPath + "/大学六级词汇.txt"));
		kydownload.setOnClickListener(new DownEvent(TXT_URL+"kaoyan.txt",AppConstant.SDPath + "/最新考研词汇.txt"));
	}
	/**   
     * 点击后下载词汇文件并保存到SD卡   
     */    	
	private class DownEvent implements View.OnClickListener{
		private String urlstr;
		private String savefilename;
		public DownEvent(String urlstr,String savefilename){
			this.urlstr = urlstr;
			this.savefilename = savefilename;
		}
		public void onClick(View v) {
			// The toast appears only when both checks return false; if either one passes, the
			// download starts.
			if(!NetUtils.isNetworkAvailable(AboutActivity.this)&&!NetUtils.isWiFiActive(AboutActivity.this)){//网络不可用或者WIFI不启用时
				Toast.makeText(AboutActivity.this, 
						"没开启网络连接，不能下载在线词汇", Toast.LENGTH_SHORT).show();
			}else{
				downfilename = savefilename;
				myDialog = ProgressDialog.show(AboutActivity.this, "词汇文件下载", "词汇文件正在下载中，请稍等...", true);
				Thread thread = new Thread(saveFileRunnable);  
				thread.start();
			}
		}
		private Runnable saveFileRunnable = new Runnable() {        	
            public void run() {   
            	// Runs off the main thread. The boolean from getContext picks the success or
            	// failure suffix. message is assigned before the handler is signalled, so
            	// handleMessage reads the finished text.
            	message = "词汇文件:"+savefilename+(NetUtils.getContext(urlstr,savefilename) ? ",保存成功！" : ",下载失败！");
            	messageHandler.sendMessage(messageHandler.obtainMessage());
            }
        };
	}
	/**
	 * Back asks for confirmation before exiting and is consumed. Every other key gets the default
	 * handling.
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	AlertDialog.Builder builder = new AlertDialog.Builder(this);
        	builder.setTitle("退出软件");
        	builder.setMessage("确实要退出听听吗？");
        	builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
        		public void onClick(DialogInterface dialog, int which) {
        			// Resets shared static state before the process is killed. TingType and
        			// TingXmlFile become null here rather than the empty lists AppConstant starts
        			// with, and IsPlayingMp3Url becomes null rather than an empty string.
        			PlayerService.mediaPlayer = null;
        			AppConstant.MP3LIST = null;
        			AppConstant.TingType = null;
        			AppConstant.TingXmlFile = null;
        			AppConstant.IsPlayingMp3Type = -1 ;
        			AppConstant.IsPlayingMp3Id = -1;
        			AppConstant.IsPlayingMp3Url = null;
        			AppConstant.IsPlaying = false;
        			AppConstant.GONGGAO = "";
        			System.exit(0);
				}
			});
			builder.setNegativeButton("取消",null);
			builder.show();
			return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
