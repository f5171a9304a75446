/*
 * Draws a vertical volume bar of maxVolume segments for the music stream and lets a touch pick a
 * level. The level and the maximum are read from AudioManager once, at construction. A touch
 * updates index, tells the registered listener, and redraws; the listener decides what to do with
 * the level.
 */
package com.teltatia;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.view.MotionEvent;
import android.view.View;

/**
 * 音量条：每格一个音量级，触摸选定音量级并通知监听器
 */
public class SoundView extends View {

	public interface OnVolumeChangedListener {
		void setYourVolume(int index);
	}

	private OnVolumeChangedListener mOnVolumeChangedListener = null;
	private int maxVolume;
	private int index;
	private Drawable lineOn;
	private Drawable lineOff;

	public SoundView(Context context) {
		super(context);
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		index = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		lineOn = context.getResources().getDrawable(R.drawable.sound_line);
		lineOff = context.getResources().getDrawable(R.drawable.sound_line1);
	}

	public void setOnVolumeChangeListener(OnVolumeChangedListener listener) {
		mOnVolumeChangedListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The top of the bar is the loudest step, the bottom is silent.
		int step = maxVolume - (int) (event.getY() * (maxVolume + 1) / getHeight());
		// With maxVolume 15 and a height of 320, a touch at y 0 gives step 15, and a touch at y
		// 319 gives 15 - (int) 15.95 = 0. Clamping keeps touches above or below the view within
		// 0..maxVolume.
		index = Math.max(0, Math.min(maxVolume, step));
		if (mOnVolumeChangedListener != null) {
			mOnVolumeChangedListener.setYourVolume(index);
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Segment i counts up from the bottom and is lit when i < index, so level 0 lights none
		// and maxVolume lights all. Each segment leaves a 2-pixel gap at its top. For example, a
		// height of 300 with a maximum of 15 gives 20-pixel segments. Math.max avoids dividing by
		// a maximum of 0.
		int lineHeight = getHeight() / Math.max(1, maxVolume);
		for (int i = 0; i < maxVolume; i++) {
			Drawable line = i < index ? lineOn : lineOff;
			int bottom = getHeight() - i * lineHeight;
			line.setBounds(0, bottom - lineHeight + 2, getWidth(), bottom);
			line.draw(canvas);
		}
	}
}
