/*
 * Builds online Mp3Info entries from an MP3 list document into the caller's list. An mp3 start tag
 * begins a new entry marked NETMP3, the child end tags fill its fields, and the mp3 end tag
 * appends it. Child tags are expected only inside an mp3 element, since they write to the current
 * entry.
 */
package com.teltatia.xml;

import com.teltatia.AppConstant;
import com.teltatia.model.Mp3Info;

import java.util.List;

/**
 * 解析MP3列表，每个mp3元素一个在线Mp3Info
 */
public class Mp3ListContentHandler extends ElementTextHandler {

	private List<Mp3Info> infos;
	private Mp3Info mp3Info = null;

	public Mp3ListContentHandler(List<Mp3Info> infos) {
		this.infos = infos;
	}

	@Override
	protected void startElement(String name) {
		if (name.equals("mp3")) {
			mp3Info = new Mp3Info();
			mp3Info.setMp3Src(AppConstant.NETMP3);
		}
	}

	@Override
	protected void endElement(String name, String value) {
		if (name.equals("mp3name")) {
			mp3Info.setMp3Name(value);
		} else if (name.equals("mp3url")) {
			mp3Info.setMp3Url(value);
		} else if (name.equals("mp3size")) {
			mp3Info.setMp3Size(value);
		} else if (name.equals("mp3Time")) {
			mp3Info.setMp3Time(value);
		} else if (name.equals("lrcurl")) {
			mp3Info.setLrcUrl(value);
		} else if (name.equals("mp3")) {
			infos.add(mp3Info);
		}
	}
}
