/*
 * Base for the SAX list handlers: subclasses see only element names and each element's trimmed
 * text. The buffer is cleared at every start tag, so an end tag passes only the text gathered
 * since the most recent start tag.
 */
package com.teltatia.xml;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 为下面的列表解析器收集元素文字：文字可能分几次characters到达，在元素结束时一并交出
 */
abstract class ElementTextHandler extends DefaultHandler {

	private StringBuilder text = new StringBuilder();

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// The subclass hook runs before the buffer is cleared.
		startElement(qName);
		text.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		endElement(qName, text.toString().trim());
	}

	protected abstract void startElement(String name);

	protected abstract void endElement(String name, String text);
}
