/*
 * Collects Subject entries from a subject list document into the caller's list. A subject start
 * tag begins an entry, the subname and subfileurl end tags fill it, and the subject end tag adds
 * it; other tags are ignored.
 */
package com.teltatia.xml;

import com.teltatia.model.Subject;

import java.util.List;

/**
 * 解析主题列表，每个subject元素一个Subject
 */
public class SubjectListContentHandler extends ElementTextHandler {

	private List<Subject> subs;
	private Subject subject = null;

	public SubjectListContentHandler(List<Subject> subs) {
		this.subs = subs;
	}

	@Override
	protected void startElement(String name) {
		if (name.equals("subject")) {
			subject = new Subject();
		}
	}

	@Override
	protected void endElement(String name, String value) {
		if (name.equals("subname")) {
			subject.setSubname(value);
		} else if (name.equals("subfileurl")) {
			subject.setSubfileurl(value);
		} else if (name.equals("subject")) {
			subs.add(subject);
		}
	}
}
