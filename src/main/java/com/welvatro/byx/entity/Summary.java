/*
 * Holds one summary record of eighteen text values read from a JSON object. These cover an id, a
 * period given as separate year, month and date strings, fees, and several customer and visit
 * counts. The constructor performs all reading in one pass and logs the result; afterwards the
 * object is a plain set of getters and setters with no derived values.
 */
package com.welvatro.byx.entity;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class Summary extends XtomObject {
	private String id;
	private String fee;
	private String year;
	private String month;
	private String date;
	private String pro_cus_add;//专业客户
	/**
	 * visit_num and visited_num are distinct fields read from distinct keys; neither is computed
	 * from the other.
	 */
	private String visit_num;
	private String cus_add;
	private String content;
	private String possible_num;
	/**
	 * total_possible_num is read from its own key, not summed from possible_num.
	 */
	private String total_possible_num;
	private String A_total;
	private String Z_total;
	private String bill_num;
	private String bill_fee;
	/**
	 * year_bill_fee comes straight from the JSON like bill_fee; no yearly sum is built from other
	 * values here.
	 */
	private String year_bill_fee;
	private String cus_num;
	private String visited_num;
	public Summary(JSONObject jsonObject) throws DataParseException {
		// With null input all eighteen fields stay null and no log is written.
		if (jsonObject!=null){
			try {
				id = get(jsonObject, "id");
				fee = get(jsonObject, "fee");
				year  = get(jsonObject, "year");
				month = get(jsonObject, "month");
				date = get(jsonObject, "date");
				pro_cus_add = get(jsonObject, "pro_cus_add");
				visit_num = get(jsonObject, "visit_num");
				cus_add = get(jsonObject, "cus_add");
				content = get(jsonObject, "content");
				possible_num = get(jsonObject, "possible_num");
				total_possible_num = get(jsonObject, "total_possible_num");
				A_total  = get(jsonObject, "A_total");
				Z_total  = get(jsonObject, "Z_total");
				bill_num  = get(jsonObject, "bill_num");
				bill_fee  = get(jsonObject, "bill_fee");
				year_bill_fee  = get(jsonObject, "year_bill_fee");
				cus_num  = get(jsonObject, "cus_num");
				visited_num  = get(jsonObject, "visited_num");
				log_i(toString());
			} catch (JSONException e) {
				// A JSONException from any key rejects the whole record, so no Summary exists with
				// only the earlier keys filled.
				throw new DataParseException(e);
			}
		}
	}
	public String getPossible_num() {
		return possible_num;
	}
	public void setPossible_num(String possible_num) {
		this.possible_num = possible_num;
	}
	public String getTotal_possible_num() {
		return total_possible_num;
	}
	public void setTotal_possible_num(String total_possible_num) {
		this.total_possible_num = total_possible_num;
	}
	public String getA_total() {
		return A_total;
	}
	/**
	 * The parameter is lowercase a_total, so the uppercase field can be assigned without this;
	 * renaming the parameter to A_total would shadow the field and make this line assign the
	 * parameter to itself.
	 */
	public void setA_total(String a_total) {
		A_total = a_total;
	}
	public String getZ_total() {
		return Z_total;
	}
	/**
	 * Follows the same pattern as setA_total: the lowercase parameter keeps the assignment aimed
	 * at the field.
	 */
	public void setZ_total(String z_total) {
		Z_total = z_total;
	}
	public String getBill_num() {
		return bill_num;
	}
	public void setBill_num(String bill_num) {
		this.bill_num = bill_num;
	}
	public String getBill_fee() {
		return bill_fee;
	}
	public void setBill_fee(String bill_fee) {
		this.bill_fee = bill_fee;
	}
	public String getYear_bill_fee() {
		return year_bill_fee;
	}
	public void setYear_bill_fee(String year_bill_fee) {
		this.year_bill_fee = year_bill_fee;
	}
	public String getCus_num() {
		return cus_num;
	}
	public void setCus_num(String cus_num) {
		this.cus_num = cus_num;
	}
	public String getVisited_num() {
		return visited_num;
	}
	public void setVisited_num(String visited_num) {
		this.visited_num = visited_num;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getPro_cus_add() {
		return pro_cus_add;
	}
	public void setPro_cus_add(String pro_cus_add) {
		this.pro_cus_add = pro_cus_add;
	}
	public String getVisit_num() {
		return visit_num;
	}
	public void setVisit_num(String visit_num) {
		this.visit_num = visit_num;
	}
	public String getCus_add() {
		return cus_add;
	}
	public void setCus_add(String cus_add) {
		this.cus_add = cus_add;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getFee() {
		return fee;
	}
	public void setFee(String fee) {
		this.fee = fee;
	}
	public String getYear() {
		return year;
	}
	public void setYear(String year) {
		this.year = year;
	}
	public String getMonth() {
		return month;
	}
	public void setMonth(String month) {
		this.month = month;
	}
	
	
	
}
