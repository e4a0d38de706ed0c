/*
 * Builds a plain holder of four text values (name, title, main_type and sec_type) from one JSON
 * object. All reading happens once in the constructor, and the fields are then exposed through
 * getters and setters.
 */
package com.welvatro.byx.entity;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class CommunictionChild extends XtomObject{
	private String name ;
	private String title;
	private String main_type;
	private String sec_type;
	public CommunictionChild(JSONObject jsonObject) throws DataParseException {
		// A null object is accepted and leaves every field null, with nothing logged.
		if (jsonObject!=null){
			try {
				name = get(jsonObject, "name");
				title  = get(jsonObject, "title");
				main_type = get(jsonObject, "main_type");
				sec_type = get(jsonObject, "sec_type");
				
				log_i(toString());
			} catch (JSONException e) {
				// Any JSONException from reading a key is rethrown as DataParseException, so
				// callers handle a single checked type.
				throw new DataParseException(e);
			}
		}
	}
	public String getSec_type() {
		return sec_type;
	}
	public void setSec_type(String sec_type) {
		this.sec_type = sec_type;
	}
	public String getMain_type() {
		return main_type;
	}
	public void setMain_type(String main_type) {
		this.main_type = main_type;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
	
	
}
