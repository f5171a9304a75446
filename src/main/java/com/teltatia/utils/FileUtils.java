/*
 * Scans a folder tree for MP3 files, turns them into local Mp3Info entries, and writes streams to
 * files. The static scans sort each folder's entries and recurse into subfolders. A missing or
 * unreadable folder yields an empty list, not an error. Each entry takes its size from the file
 * and its duration from media metadata, and points to lyrics beside the file under the same name
 * with .lrc.
 */
package com.teltatia.utils;

import android.content.Context;
import android.media.MediaMetadataRetriever;

import com.teltatia.AppConstant;
import com.teltatia.model.Mp3Info;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * SD卡上的MP3文件操作
 */
public class FileUtils {

	/**
	 * 获取root下所有包含MP3文件的目录
	 */
	public static List<String> getPathListForMp3(Context context, String root) {
		List<String> pathList = new ArrayList<String>();
		File[] files = new File(root).listFiles();
		if (files == null) {
			return pathList;
		}
		// Sorting by path keeps the listed order the same across scans.
		Arrays.sort(files);
		boolean hasMp3 = false;
		for (File file : files) {
			if (file.isDirectory()) {
				pathList.addAll(getPathListForMp3(context, file.getAbsolutePath()));
			} else if (isMp3(file)) {
				hasMp3 = true;
			}
		}
		if (hasMp3) {
			// The folder is inserted at the front, after its subfolders were added, so a parent
			// comes before its children. For example, a root holding a.mp3 and a folder sub
			// holding b.mp3 gives [root, root/sub]. A folder with no MP3 of its own is not listed,
			// even when its subfolders are.
			pathList.add(0, new File(root).getAbsolutePath());
		}
		return pathList;
	}

	/**
	 * 获取目录中的MP3文件，withSubDir为true时包括子目录中的
	 */
	public static List<Mp3Info> getMp3ListFromPath(Context context, String path, boolean withSubDir) {
		List<Mp3Info> mp3Infos = new ArrayList<Mp3Info>();
		File[] files = new File(path).listFiles();
		if (files == null) {
			return mp3Infos;
		}
		Arrays.sort(files);
		for (File file : files) {
			// Without withSubDir, a folder fails isMp3 as well, so subfolders are skipped
			// entirely.
			if (file.isDirectory() && withSubDir) {
				mp3Infos.addAll(getMp3ListFromPath(context, file.getAbsolutePath(), true));
			} else if (isMp3(file)) {
				String mp3Path = file.getAbsolutePath();
				Mp3Info mp3Info = new Mp3Info();
				mp3Info.setMp3Src(AppConstant.LOCALMP3);
				mp3Info.setMp3Name(file.getName());
				mp3Info.setMp3Url(mp3Path);
				mp3Info.setMp3Size(String.valueOf(file.length()));
				mp3Info.setMp3Time(String.valueOf(getDuration(mp3Path)));
				// Replaces the last four characters, the .mp3 suffix that isMp3 guarantees, with
				// .lrc.
				mp3Info.setLrcUrl(mp3Path.substring(0, mp3Path.length() - 4) + ".lrc");
				mp3Infos.add(mp3Info);
			}
		}
		return mp3Infos;
	}

	/**
	 * MP3的时长，毫秒；读不出时为0
	 */
	private static int getDuration(String mp3Path) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(mp3Path);
			// A missing duration makes parseInt throw; the catch turns that into 0, like any other
			// read failure.
			return Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
		} catch (RuntimeException e) {
			return 0;
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static boolean isMp3(File file) {
		// The suffix check ignores case, so .MP3 files count too.
		return file.isFile() && file.getName().toLowerCase().endsWith(".mp3");
	}

	/**
	 * 判断文件是否存在
	 */
	public boolean isFileExist(String path, String fileName) {
		return new File(path, fileName).exists();
	}

	/**
	 * 将输入流写入path目录下的文件，失败时返回null
	 */
	public File write2SDFromInput(String path, String fileName, InputStream input) {
		File file = new File(path, fileName);
		OutputStream output = null;
		try {
			// Creates missing folders before opening the file; an existing file is overwritten.
			new File(path).mkdirs();
			output = new FileOutputStream(file);
			byte[] buffer = new byte[4 * 1024];
			int length;
			while ((length = input.read(buffer)) != -1) {
				output.write(buffer, 0, length);
			}
			output.flush();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (output != null) {
					output.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return file;
	}
}
