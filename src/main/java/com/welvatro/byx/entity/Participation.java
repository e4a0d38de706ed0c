/*
 * Reads three text values from one JSON object (two counts and a type) and exposes them through
 * getters and setters.
 */
package com.welvatro.byx.entity;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class Participation extends XtomObject {
	private String partner_num;
	private String artical_num;
	private String matin_type;
	
	
	
	public Participation(JSONObject jsonObject) throws DataParseException {
		// Null input leaves all three fields null, and a read error surfaces as
		// DataParseException.
		if (jsonObject!=null){
			try {
				partner_num = get(jsonObject, "partner_num");
				artical_num  = get(jsonObject, "artical_num");
				// The JSON key is main_type while the field and its accessors use the spelling
				// matin_type; renaming either side must keep this mapping.
				matin_type  = get(jsonObject, "main_type");
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}
	public String getMatin_type() {
		return matin_type;
	}
	public void setMatin_type(String matin_type) {
		this.matin_type = matin_type;
	}
	public String getPartner_num() {
		return partner_num;
	}
	public void setPartner_num(String partner_num) {
		this.partner_num = partner_num;
	}
	public String getArtical_num() {
		return artical_num;
	}
	public void setArtical_num(String artical_num) {
		this.artical_num = artical_num;
	}
	
	
}
