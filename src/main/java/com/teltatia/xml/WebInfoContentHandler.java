/*
 * Fills the caller's list with one WebInfo per webinfo element of the index document that
 * MainActivity downloads at start. The typename, typexmlfile and gonggao end tags fill the current
 * entry, and the webinfo end tag adds it. A field missing from an element is never set here.
 */
package com.teltatia.xml;

import com.teltatia.model.WebInfo;

import java.util.List;

/**
 * 解析听听索引tingting.xml，每个webinfo元素一个WebInfo
 */
public class WebInfoContentHandler extends ElementTextHandler {

	private List<WebInfo> infos;
	private WebInfo webInfo = null;

	public WebInfoContentHandler(List<WebInfo> infos) {
		this.infos = infos;
	}

	@Override
	protected void startElement(String name) {
		if (name.equals("webinfo")) {
			webInfo = new WebInfo();
		}
	}

	@Override
	protected void endElement(String name, String value) {
		if (name.equals("typename")) {
			webInfo.setTypename(value);
		} else if (name.equals("typexmlfile")) {
			webInfo.setTypexmlfile(value);
		} else if (name.equals("gonggao")) {
			webInfo.setGonggao(value);
		} else if (name.equals("webinfo")) {
			infos.add(webInfo);
		}
	}
}
