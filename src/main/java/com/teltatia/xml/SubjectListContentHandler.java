package com.teltatia.xml;

import com.teltatia.model.Subject;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.List;

/**
 * 解析主题列表，每个subject元素一个Subject
 */
public class SubjectListContentHandler extends DefaultHandler {

	private List<Subject> subs;
	private Subject subject = null;
	private StringBuilder text = new StringBuilder();

	public SubjectListContentHandler(List<Subject> subs) {
		this.subs = subs;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if (qName.equals("subject")) {
			subject = new Subject();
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
		if (qName.equals("subname")) {
			subject.setSubname(value);
		} else if (qName.equals("subfileurl")) {
			subject.setSubfileurl(value);
		} else if (qName.equals("subject")) {
			subs.add(subject);
		}
	}
}
