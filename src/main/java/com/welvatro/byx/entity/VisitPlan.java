/*
 * Holds one visit plan or journal entry as fourteen strings, filled either from a JSON object or
 * from a Parcel. writeToParcel and the private Parcel constructor must handle the fields in the
 * same order, because a Parcel is read back by position. CREATOR connects that constructor to
 * Android's unparcelling. Only the position, address and coordinates have setters, so the location
 * can be replaced after parsing while the rest stays as received.
 */
package com.welvatro.byx.entity;

import java.io.Serializable;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * A visit plan or a journal entry of a visit, read from one flat JSON object.
 * The list screens send their plans to the map screens with putExtra (a Serializable ArrayList)
 * and the map screens read them with getParcelableArrayListExtra, so it is both Parcelable and
 * Serializable; the parcel carries every field in declaration order.
 */
public class VisitPlan extends XtomObject implements Parcelable, Serializable {
	private String id;// 计划/日志id
	private String customer_id;// 客户id
	private String name;// 客户姓名
	private String avatar;// 客户头像
	private String main_type;// 客户类型 1:准客户，2：客户，3：亲友
	private String sec_type;// 准客户类别 1:A，2：B类，3：C类，4：Z类
	private String time;// 时间
	private String content;// 内容
	private String isvisited;// 是否已拜访 1:是，0:否
	private String position;// 定位地点
	private String address;// 拜访地址
	/**
	 * Latitude and longitude stay strings; code that plots them must parse them and cope with null
	 * or non-numeric values.
	 */
	private String lat;// 纬度
	private String lng;// 经度
	private String pic;// 图片

	/**
	 * A null object leaves every field null. A JSONException on any key becomes
	 * DataParseException.
	 */
	public VisitPlan(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				id = get(jsonObject, "id");
				customer_id = get(jsonObject, "customer_id");
				name = get(jsonObject, "name");
				avatar = get(jsonObject, "avatar");
				main_type = get(jsonObject, "main_type");
				sec_type = get(jsonObject, "sec_type");
				time = get(jsonObject, "time");
				content = get(jsonObject, "content");
				isvisited = get(jsonObject, "isvisited");
				position = get(jsonObject, "position");
				address = get(jsonObject, "address");
				lat = get(jsonObject, "lat");
				lng = get(jsonObject, "lng");
				pic = get(jsonObject, "pic");
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	/**
	 * Reads the fields back in exactly the order writeToParcel wrote them. Adding, removing or
	 * swapping a field in one method but not the other shifts every later value into the wrong
	 * field.
	 */
	private VisitPlan(Parcel in) {
		id = in.readString();
		customer_id = in.readString();
		name = in.readString();
		avatar = in.readString();
		main_type = in.readString();
		sec_type = in.readString();
		time = in.readString();
		content = in.readString();
		isvisited = in.readString();
		position = in.readString();
		address = in.readString();
		lat = in.readString();
		lng = in.readString();
		pic = in.readString();
	}

	public String getId() {
		return id;
	}

	public String getCustomer_id() {
		return customer_id;
	}

	public String getName() {
		return name;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getMain_type() {
		return main_type;
	}

	public String getSec_type() {
		return sec_type;
	}

	public String getTime() {
		return time;
	}

	public String getContent() {
		return content;
	}

	public String getIsvisited() {
		return isvisited;
	}

	public String getPosition() {
		return position;
	}

	/**
	 * The four location setters are the only mutators on this type; every other field keeps the
	 * value it was parsed with.
	 */
	public void setPosition(String position) {
		this.position = position;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getPic() {
		return pic;
	}

	/**
	 * No file descriptors are written, so no special content flags are returned.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes all fourteen fields in declaration order. writeString accepts null, so fields left
	 * null by a null JSON object come back as null.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(customer_id);
		dest.writeString(name);
		dest.writeString(avatar);
		dest.writeString(main_type);
		dest.writeString(sec_type);
		dest.writeString(time);
		dest.writeString(content);
		dest.writeString(isvisited);
		dest.writeString(position);
		dest.writeString(address);
		dest.writeString(lat);
		dest.writeString(lng);
		dest.writeString(pic);
	}

	/**
	 * Android finds this static field by its required name, CREATOR, to rebuild single instances
	 * and arrays from a parcel. Single instances go through the private Parcel constructor.
	 */
	public static final Parcelable.Creator<VisitPlan> CREATOR = new Parcelable.Creator<VisitPlan>() {
		@Override
		public VisitPlan createFromParcel(Parcel source) {
			return new VisitPlan(source);
		}

		@Override
		public VisitPlan[] newArray(int size) {
			return new VisitPlan[size];
		}
	};
}
