/*
 * Plain in-memory holder of three strings: typename, gonggao and typexmlfile. It has no
 * annotations, so it is not mapped to a table, and every field starts null.
 */
package com.teltatia.model;

public class WebInfo {

	private String typename;
	
	private String gonggao;
	
	private String typexmlfile;

	public String getTypename() {
		return typename;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}

	public String getGonggao() {
		return gonggao;
	}

	public void setGonggao(String gonggao) {
		this.gonggao = gonggao;
	}

	public String getTypexmlfile() {
		return typexmlfile;
	}

	public void setTypexmlfile(String typexmlfile) {
		this.typexmlfile = typexmlfile;
	}
	
}
