/*
 * Plain holder for one city row; all six values are set once in the constructor and only read
 * afterwards, since there are no setters.
 */
package com.welvatro.byx.entity;

/**
 * A city of the city list: its id, name, parent, node path, index letter and pinyin.
 */
public class Cityinfo {
	private String id;
	private String name;
	private String parentid;
	private String nodepath;
	/**
	 * Taken as given; nothing here checks that it matches the first letter of pinyin.
	 */
	private String charindex;
	private String pinyin;

	public Cityinfo(String id, String name, String parentid, String nodepath,
			String charindex, String pinyin) {
		this.id = id;
		this.name = name;
		this.parentid = parentid;
		this.nodepath = nodepath;
		this.charindex = charindex;
		// pinyin arrives ready-made; it is not derived from name here.
		this.pinyin = pinyin;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getParentid() {
		return parentid;
	}

	public String getNodepath() {
		return nodepath;
	}

	public String getCharindex() {
		return charindex;
	}

	public String getPinyin() {
		return pinyin;
	}
}
