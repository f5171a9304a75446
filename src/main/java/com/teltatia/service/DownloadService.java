/*
 * Downloads one MP3 per start request into AppConstant.MP3DIR using several HTTP range requests at
 * once, then fetches its lyric file and reports progress by broadcast. Each start command runs on
 * its own thread. That thread reads the size, presizes the file, starts one RangeThread per
 * configured thread count, joins them all, and stops the service for that start id. The threads
 * share a one-element byte counter, locked on itself, so percentages cover the whole file. An
 * error in any thread is rethrown after the joins and deletes the partial file.
 */
package com.teltatia.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.teltatia.AppConstant;
import com.teltatia.download.HttpDownLoader;
import com.teltatia.model.Mp3Info;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 多线程下载MP3到AppConstant.MP3DIR，再下载其歌词，并广播下载进度
 */
public class DownloadService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		final Mp3Info mp3Info = (Mp3Info) intent.getSerializableExtra(AppConstant.Mp3Info);
		new Thread() {
			@Override
			public void run() {
				download(mp3Info);
				// stopSelf with this start id stops the service only if no later start has
				// arrived, so parallel downloads are not cut short.
				stopSelf(startId);
			}
		}.start();
		return START_NOT_STICKY;
	}

	private void download(Mp3Info mp3Info) {
		String mp3Name = mp3Info.getMp3Name();
		File file = new File(AppConstant.MP3DIR, mp3Name);
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(mp3Info.getMp3Url()).openConnection();
			// This first connection only reads the length; that length then sizes the file and
			// splits the ranges.
			long total = conn.getContentLengthLong();
			conn.disconnect();
			new File(AppConstant.MP3DIR).mkdirs();
			RandomAccessFile raf = new RandomAccessFile(file, "rw");
			// Presizing lets every thread seek to its own offset and write there independently.
			raf.setLength(total);
			raf.close();
			int threadNum = AppConstant.DownLoadThreadNum;
			// For example, a 1,000,003-byte file with 5 threads gives a block of 200000 and the
			// ranges 0-199999 through 800000-1000002.
			long block = total / threadNum;
			// A one-element array lets all threads update one shared byte count.
			long[] done = new long[1];
			RangeThread[] threads = new RangeThread[threadNum];
			for (int i = 0; i < threadNum; i++) {
				// The last range also takes the bytes left over by the division.
				long end = i == threadNum - 1 ? total - 1 : (i + 1) * block - 1;
				threads[i] = new RangeThread(mp3Info, file, i * block, end, total, done);
				threads[i].start();
			}
			// The joins run in index order, so the lowest-numbered failing thread decides which
			// exception is thrown. No lyric download or completion message happens unless every
			// range finished.
			for (RangeThread thread : threads) {
				thread.join();
				if (thread.error != null) {
					throw thread.error;
				}
			}
			// Drops the last four characters of the name, so song.mp3 becomes song.lrc, saved next
			// to the MP3.
			String lrcName = mp3Name.substring(0, mp3Name.length() - 4) + ".lrc";
			new HttpDownLoader().downFile(mp3Info.getLrcUrl(), AppConstant.MP3DIR, lrcName);
			sendProgress(mp3Name, 100, mp3Name + " 下载完成：100%");
		} catch (Exception e) {
			e.printStackTrace();
			file.delete();
			// Progress 0 with a failure message tells listeners that the download ended without a
			// file.
			sendProgress(mp3Name, 0, mp3Name + " 下载失败");
		}
	}

	/**
	 * Every message carries the file name so receivers can tell concurrent downloads apart.
	 */
	private void sendProgress(String mp3Name, int progress, String message) {
		Intent intent = new Intent(AppConstant.DownProgressBar);
		intent.putExtra(AppConstant.DownProgress, progress);
		intent.putExtra(AppConstant.DownMsg, message);
		intent.putExtra(AppConstant.DownFileName, mp3Name);
		sendBroadcast(intent);
	}

	/** 下载start到end（含）的字节，写入文件的相同位置 */
	private class RangeThread extends Thread {
		private Mp3Info mp3Info;
		private File file;
		private long start, end, total;
		private long[] done;
		private Exception error = null;

		RangeThread(Mp3Info mp3Info, File file, long start, long end, long total, long[] done) {
			this.mp3Info = mp3Info;
			this.file = file;
			this.start = start;
			this.end = end;
			this.total = total;
			this.done = done;
		}

		@Override
		public void run() {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(mp3Info.getMp3Url()).openConnection();
				// The Range header asks the server for only this thread's inclusive byte span.
				conn.setRequestProperty("Range", "bytes=" + start + "-" + end);
				InputStream input = conn.getInputStream();
				RandomAccessFile raf = new RandomAccessFile(file, "rw");
				raf.seek(start);
				byte[] buffer = new byte[8 * 1024];
				int length;
				while ((length = input.read(buffer)) != -1) {
					raf.write(buffer, 0, length);
					int before, after;
					synchronized (done) {
						// before and after are computed under the same lock as the increment, so
						// only one thread sees each percentage step. For example, with a total of
						// 1000, going from 95 to 105 bytes moves from 9% to 10% and sends one
						// message. A jump over several steps sends only the latest.
						before = (int) (done[0] * 100 / total);
						done[0] += length;
						after = (int) (done[0] * 100 / total);
					}
					// 100 is sent once the lyrics are in place too.
					if (after > before && after < 100) {
						sendProgress(mp3Info.getMp3Name(), after, mp3Info.getMp3Name() + " 下载中：" + after + "%");
					}
				}
				raf.close();
				input.close();
			} catch (Exception e) {
				error = e;
			}
		}
	}
}
