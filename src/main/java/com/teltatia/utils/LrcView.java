/*
 * Draws the lines of a parsed lyric around the view's vertical centre. The player service hands
 * over the line list and the index to highlight, then invalidates the view. onDraw paints the
 * current line in larger yellow text at the centre and its neighbours in white, 32 pixels apart,
 * as far as they fit. With no list, or an index past its end, the view falls back to ordinary
 * TextView drawing.
 */
package com.teltatia.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.teltatia.lrc.LrcProcessor;

import java.util.List;

/**
 * 显示歌词：当前句高亮居中，前后各句在其上下；没有歌词时只显示自身文字
 */
public class LrcView extends TextView {

	private List<LrcProcessor.LrcContent> sentenceEntities = null;
	private int index = 0;
	private Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint otherPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float lineHeight = 32;

	public LrcView(Context context, AttributeSet attrs) {
		super(context, attrs);
		currentPaint.setTextAlign(Paint.Align.CENTER);
		currentPaint.setColor(Color.YELLOW);
		currentPaint.setTextSize(24);
		otherPaint.setTextAlign(Paint.Align.CENTER);
		otherPaint.setColor(Color.WHITE);
		otherPaint.setTextSize(20);
	}

	public void setSentenceEntities(List<LrcProcessor.LrcContent> sentenceEntities) {
		this.sentenceEntities = sentenceEntities;
	}

	public void SetIndex(int index) {
		this.index = index;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (sentenceEntities == null || index >= sentenceEntities.size()) {
			super.onDraw(canvas);
			return;
		}
		float x = getWidth() / 2;
		float y = getHeight() / 2;
		canvas.drawText(sentenceEntities.get(index).getLrc(), x, y, currentPaint);
		// Earlier lines go upward from the centre and stop at the top edge. A height of 200 puts
		// the centre at 100, so only three earlier lines fit, at 68, 36 and 4; later lines stop at
		// the bottom the same way.
		for (int i = index - 1; i >= 0 && y - (index - i) * lineHeight > 0; i--) {
			canvas.drawText(sentenceEntities.get(i).getLrc(), x, y - (index - i) * lineHeight, otherPaint);
		}
		for (int i = index + 1; i < sentenceEntities.size() && y + (i - index) * lineHeight < getHeight(); i++) {
			canvas.drawText(sentenceEntities.get(i).getLrc(), x, y + (i - index) * lineHeight, otherPaint);
		}
	}
}
