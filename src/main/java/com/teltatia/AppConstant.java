/*
 * Holds app-wide constants and mutable static state: broadcast action names, intent extra keys,
 * server locations, storage paths under the external storage root, and the currently playing
 * track. The non-final statics act as global variables, read and written from other classes, such
 * as AboutActivity's exit handler, which resets several of them. The path constants are computed
 * once when the class is first loaded, from the external storage directory at that moment.
 */
package com.teltatia;

import android.os.Environment;

import com.teltatia.model.Mp3Info;

import java.util.ArrayList;
import java.util.List;

public class AppConstant {
	public static final String PlayProgress = "com.teltatia.playprogress";
	public static final String PhoneStatReceiver = "PhoneStatReceiver";
	public static final String SeekBar = "com.teltatia.SeekBar";
	public static final String SeekBarPosition = "seekBarPosition";
	public static final String POSITION = "position";
	public static final String TOTAL = "total";
	public static final String LrcList="lrclist";
	public static final String LrcIndex="lrcindex";
	public static final String MSG="MSG";
	public static final String ID="ID";
	public static final String MP3SRC="mp3src";
	public static final int LOCALMP3 = 1;
	public static final int NETMP3 = 2;
	public static final String LRC_MESSAGE_ACTION = "lrc_message_action";
	public static final String tingtingxml="http://www.listen.example/tingting.xml";
	/**
	 * 获取SDcard根目录
	 */
	public static final String SDPath = Environment.getExternalStorageDirectory().getAbsolutePath();
	/**
	 * 下载目录
	 */
	public static final String MP3DIR = SDPath + "/tingting/"+"download/";
	/**
	 * App目录
	 */
	public static final String APPDIR = SDPath+"/tingting/";
	/**
	 * 缓存目录
	 */
	public static final String CacheDir = SDPath + "/tingting/"+"/cathe/";
	/**
	 * Starts null, and AboutActivity's exit handler sets it back to null, so readers must handle a
	 * null list.
	 */
	public static List<Mp3Info> MP3LIST = null;
	/**
	 * -1 is both the starting value and the value the exit handler restores for this field and
	 * IsPlayingMp3Type, alongside setting IsPlaying to false.
	 */
	public static int IsPlayingMp3Id = -1;
	public static String IsPlayingMp3Url = "";
	public static int IsPlayingMp3Type = -1;
	public static Mp3Info PlayingMp3 = null;
	public static final String Mp3Info="mp3Info";
	public static int PlayingMp3Src = 0;
	public static String DownProgressBar = "com.teltatia.ProgressBar";
	public static int DownLoadThreadNum = 5;
	public static String DownProgress = "DownProgress";
	public static String DownMsg = "DownMsg";
	public static String DownFileName = "DownFileName";
	public static String SubjectUrl = "http://www.listen.example/tt/";
	/**
	 * These start as empty lists, but the exit handler assigns null to both.
	 */
	public static List<String> TingType = new ArrayList<String>();
	public static List<String> TingXmlFile = new ArrayList<String>();
	public static int mytingtingAdapter = 0;
	public static int latelyAdapter = 1;
	public static int tingtingAdapter = 2;
	public static String PlayCompletion="com.teltatia.PlayCompletion";
	public static String PlayModel = "com.teltatia.PlayModel";
	public static String SimpleLoop = "SimpleLoop";
	public static String RandomLoop = "RandomLoop";
	public static String SequentialLoop = "SequentialLoop";
	public static String Mp3Name = "Mp3Name";
	public static String DefaultTingTingList = "默认听听列表";
	public static int Mp3NameLength = 25;
	public static int SubNameLength = 22;
	public static String FileType = "FileType";
	public static String Mp3File = "Mp3File";
	public static String DirFile = "DirFile";
	public static int FileNameLength = 22;
	public static boolean IsTingTingResume = false;
	public static boolean IsPlaying = false;
	/**
	 * An empty string means no notice. AboutActivity shows its notice view only when this is
	 * non-empty, and resets it to an empty string on exit.
	 */
	public  static String GONGGAO = "";
	/**
	 * A non-static inner class may declare these static members only because each is a
	 * compile-time constant int.
	 */
	public class PlayerMsg{
		public static final int PLAY_MSG = 1;
		public static final int PAUSE_MSG = 2;
		public static final int STOP_MSG = 3;
		public static final int BACK_MSG = 4;
	}
}
