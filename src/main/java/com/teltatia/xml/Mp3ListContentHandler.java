package com.teltatia.xml;

import com.teltatia.AppConstant;
import com.teltatia.model.Mp3Info;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.List;

/**
 * 解析MP3列表，每个mp3元素一个在线Mp3Info
 */
public class Mp3ListContentHandler extends DefaultHandler {

	private List<Mp3Info> infos;
	private Mp3Info mp3Info = null;
	private StringBuilder text = new StringBuilder();

	public Mp3ListContentHandler(List<Mp3Info> infos) {
		this.infos = infos;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if (qName.equals("mp3")) {
			mp3Info = new Mp3Info();
			mp3Info.setMp3Src(AppConstant.NETMP3);
		}
		text.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		String value = text.toString().trim();
		if (qName.equals("mp3name")) {
			mp3Info.setMp3Name(value);
		} else if (qName.equals("mp3url")) {
			mp3Info.setMp3Url(value);
		} else if (qName.equals("mp3size")) {
			mp3Info.setMp3Size(value);
		} else if (qName.equals("mp3Time")) {
			mp3Info.setMp3Time(value);
		} else if (qName.equals("lrcurl")) {
			mp3Info.setLrcUrl(value);
		} else if (qName.equals("mp3")) {
			infos.add(mp3Info);
		}
	}
}
