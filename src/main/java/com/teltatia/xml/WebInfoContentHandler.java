package com.teltatia.xml;

import com.teltatia.model.WebInfo;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.List;

/**
 * 解析听听索引tingting.xml，每个webinfo元素一个WebInfo
 */
public class WebInfoContentHandler extends DefaultHandler {

	private List<WebInfo> infos;
	private WebInfo webInfo = null;
	private StringBuilder text = new StringBuilder();

	public WebInfoContentHandler(List<WebInfo> infos) {
		this.infos = infos;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if (qName.equals("webinfo")) {
			webInfo = new WebInfo();
		}
		text.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// Text may arrive in several calls, so it is joined until the element ends.
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		String value = text.toString().trim();
		if (qName.equals("typename")) {
			webInfo.setTypename(value);
		} else if (qName.equals("typexmlfile")) {
			webInfo.setTypexmlfile(value);
		} else if (qName.equals("gonggao")) {
			webInfo.setGonggao(value);
		} else if (qName.equals("webinfo")) {
			infos.add(webInfo);
		}
	}
}
