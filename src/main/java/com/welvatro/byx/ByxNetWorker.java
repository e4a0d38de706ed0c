package com.welvatro.byx;

import android.content.Context;

import com.welvatro.byx.entity.SysInitInfo;
import com.welvatro.byx.entity.User;

import org.json.JSONObject;

import java.util.HashMap;

import xtom.frame.exception.DataParseException;
import xtom.frame.net.XtomNetWorker;

/**
 * One method for each interface of the web service: it fills the request's fields and says how
 * its answer is parsed. Results reach the listener as ByxBaseResult or one of its subclasses.
 */
public class ByxNetWorker extends XtomNetWorker {

	public ByxNetWorker(Context context) {
		super(context);
	}

	/** A task whose answer carries no objects. */
	private static class BaseTask extends ByxNetTask {
		BaseTask(ByxHttpInformation information, HashMap<String, String> params) {
			super(information, params);
		}

		BaseTask(ByxHttpInformation information, HashMap<String, String> params,
				HashMap<String, String> files) {
			super(information, params, files);
		}

		@Override
		public Object parse(JSONObject jsonObject) throws DataParseException {
			return new ByxBaseResult(jsonObject);
		}
	}

	/** A task whose answer lists objects, each parsed by parseObject. */
	private abstract static class ArrayTask<T> extends ByxNetTask {
		ArrayTask(ByxHttpInformation information, HashMap<String, String> params) {
			super(information, params);
		}

		ArrayTask(ByxHttpInformation information, HashMap<String, String> params,
				HashMap<String, String> files) {
			super(information, params, files);
		}

		@Override
		public Object parse(JSONObject jsonObject) throws DataParseException {
			return new ByxArrayResult<T>(jsonObject) {
				@Override
				public T parse(JSONObject item) throws DataParseException {
					return parseObject(item);
				}
			};
		}

		protected abstract T parseObject(JSONObject item) throws DataParseException;
	}

	/** A task whose answer is one page of a list, each object parsed by parseObject. */
	private abstract static class PageTask<T> extends ByxNetTask {
		PageTask(ByxHttpInformation information, HashMap<String, String> params) {
			super(information, params);
		}

		@Override
		public Object parse(JSONObject jsonObject) throws DataParseException {
			return new ByxPageArrayResult<T>(jsonObject) {
				@Override
				public T parse(JSONObject item) throws DataParseException {
					return parseObject(item);
				}
			};
		}

		protected abstract T parseObject(JSONObject item) throws DataParseException;
	}

	/** A task whose answer lists strings, read from the given field of each object. */
	private static class StringTask extends ArrayTask<String> {
		private final String field;

		StringTask(ByxHttpInformation information, HashMap<String, String> params, String field) {
			super(information, params);
			this.field = field;
		}

		@Override
		protected String parseObject(JSONObject item) throws DataParseException {
			return item.optString(field, null);
		}
	}

	/** 系统初始化 */
	public void init() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("devicetype", "2");
		params.put("lastloginversion", "1.0");
		executeTask(new ArrayTask<SysInitInfo>(ByxHttpInformation.INIT, params) {
			@Override
			protected SysInitInfo parseObject(JSONObject item) throws DataParseException {
				return new SysInitInfo(item);
			}
		});
	}

	/** 登录 */
	public void clientLogin(String username, String password) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		params.put("password", password);
		params.put("devicetype", "2");
		params.put("lastloginversion", "1.0");
		executeTask(new ArrayTask<User>(ByxHttpInformation.CLIENT_LOGIN, params) {
			@Override
			protected User parseObject(JSONObject item) throws DataParseException {
				return new User(item);
			}
		});
	}

	/** 用户注册: the answer holds the new account's token. */
	public void clientAdd(String temp_token, String username, String realname,
			String password, String nickname, String sex, String district_name,
			String selfsign, String email, String province, String city,
			String district, String invite_num) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("temp_token", temp_token);
		params.put("username", username);
		params.put("realname", realname);
		params.put("password", password);
		params.put("nickname", nickname);
		params.put("sex", sex);
		params.put("district_name", district_name);
		params.put("selfsign", selfsign);
		params.put("email", email);
		params.put("province", province);
		params.put("city", city);
		params.put("district", district);
		params.put("invite_num", invite_num);
		executeTask(new StringTask(ByxHttpInformation.CLIENT_ADD, params, "token"));
	}

	/** 获取用户个人资料 */
	public void clientGet(String token, String id) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("id", id);
		executeTask(new ArrayTask<User>(ByxHttpInformation.CLIENT_GET, params) {
			@Override
			protected User parseObject(JSONObject item) throws DataParseException {
				return new User(item);
			}
		});
	}

	// ---- calc ----

	/** 求缴费: the yearly payment that gives year_get a year from get_start to get_end. */
	public void forPay(String token, String year_get, String rate, String pay_start,
			String pay_years, String get_start, String get_end) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("year_get", year_get);
		params.put("rate", rate);
		params.put("pay_start", pay_start);
		params.put("pay_years", pay_years);
		params.put("get_start", get_start);
		params.put("get_end", get_end);
		executeTask(new StringTask(ByxHttpInformation.FOR_PAY, params, "year_pay"));
	}

	/** 求领取: the yearly income that year_pay a year for pay_years years gives. */
	public void forGet(String token, String year_pay, String rate, String pay_start,
			String pay_years, String get_start, String get_end) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("year_pay", year_pay);
		params.put("rate", rate);
		params.put("pay_start", pay_start);
		params.put("pay_years", pay_years);
		params.put("get_start", get_start);
		params.put("get_end", get_end);
		executeTask(new StringTask(ByxHttpInformation.FOR_GET, params, "year_get"));
	}

	/** 添加客户: the photo, where one is given, goes up with the fields. */
	public void customerAdd(String token, String temp_file, String main_type,
			String sec_type, String name, String mobile, String sex, String birthday,
			String company, String company_address, String company_lng,
			String company_lat, String company_phone, String salary,
			String home_address, String home_lng, String home_lat, String home_phone,
			String hobby, String remind) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("main_type", main_type);
		params.put("sec_type", sec_type);
		params.put("name", name);
		params.put("mobile", mobile);
		params.put("sex", sex);
		params.put("birthday", birthday);
		params.put("company", company);
		params.put("company_address", company_address);
		params.put("company_lng", company_lng);
		params.put("company_lat", company_lat);
		params.put("company_phone", company_phone);
		params.put("salary", salary);
		params.put("home_address", home_address);
		params.put("home_lng", home_lng);
		params.put("home_lat", home_lat);
		params.put("home_phone", home_phone);
		params.put("hobby", hobby);
		params.put("remind", remind);
		HashMap<String, String> files = null;
		if (temp_file != null && temp_file.length() > 0) {
			files = new HashMap<String, String>();
			files.put("temp_file", temp_file);
		}
		executeTask(new BaseTask(ByxHttpInformation.CUSTOMER_ADD, params, files));
	}

	// ---- forum ----

	/**
	 * 帖子列表, one page: keytype 1 by type (main_type 4 the forum's posts of sec_type, 5 the
	 * user's drafts, others the articles of that type), 2 the user's posts, 3 the user's
	 * collections, 5 the posts the user replied to.
	 */
	public void blogList(String token, String keytype, String keyid, String main_type,
			String sec_type, String orderby, String page) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("keytype", keytype);
		params.put("keyid", keyid);
		params.put("main_type", main_type);
		params.put("sec_type", sec_type);
		params.put("orderby", orderby);
		params.put("page", page);
		executeTask(new PageTask<com.welvatro.byx.entity.Tie>(ByxHttpInformation.BLOG_LIST, params) {
			@Override
			protected com.welvatro.byx.entity.Tie parseObject(JSONObject item) throws DataParseException {
				return new com.welvatro.byx.entity.Tie(item);
			}
		});
	}

	/** 帖子类型列表 */
	public void blogTypeList(String token) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		executeTask(new ArrayTask<com.welvatro.byx.entity.BlogType>(ByxHttpInformation.BLOG_TYPE_LIST, params) {
			@Override
			protected com.welvatro.byx.entity.BlogType parseObject(JSONObject item) throws DataParseException {
				return new com.welvatro.byx.entity.BlogType(item);
			}
		});
	}

	/** 添加帖子: main_type 5 keeps it as a draft; the picture, where one is given, goes up with it. */
	public void blogAdd(String token, String title, String main_type, String sec_type,
			String temp_file, String content) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("title", title);
		params.put("main_type", main_type);
		params.put("sec_type", sec_type);
		params.put("content", content);
		HashMap<String, String> files = null;
		if (temp_file != null && temp_file.length() > 0) {
			files = new HashMap<String, String>();
			files.put("temp_file", temp_file);
		}
		executeTask(new BaseTask(ByxHttpInformation.BLOG_ADD, params, files));
	}

	/** 保存帖子操作: keytype 1 delete, 3 collect, 5 cancel the collection. */
	public void blogSaveOperate(String token, String blog_id, String keytype) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("blog_id", blog_id);
		params.put("keytype", keytype);
		executeTask(new BaseTask(ByxHttpInformation.BLOG_SAVEOPERATE, params));
	}

	/** 获取帖子详情信息 */
	public void blogGet(String token, String blog_id) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("blog_id", blog_id);
		executeTask(new ArrayTask<com.welvatro.byx.entity.Tie>(ByxHttpInformation.BLOG_GET, params) {
			@Override
			protected com.welvatro.byx.entity.Tie parseObject(JSONObject item) throws DataParseException {
				return new com.welvatro.byx.entity.Tie(item);
			}
		});
	}

	/** 添加回复 to the object keyid of keytype (2: a post); parentid is the reply answered, 0 none. */
	public void replyAdd(String token, String keyid, String keytype, String content,
			String parentid) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("keyid", keyid);
		params.put("keytype", keytype);
		params.put("content", content);
		params.put("parentid", parentid);
		executeTask(new BaseTask(ByxHttpInformation.REPLY_ADD, params));
	}

	/** 获取回复列表, one page. */
	public void replyList(String keyid, String keytype, String page) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("keyid", keyid);
		params.put("keytype", keytype);
		params.put("page", page);
		executeTask(new PageTask<com.welvatro.byx.entity.Reply>(ByxHttpInformation.REPLY_LIST, params) {
			@Override
			protected com.welvatro.byx.entity.Reply parseObject(JSONObject item) throws DataParseException {
				return new com.welvatro.byx.entity.Reply(item);
			}
		});
	}

	/** 删除回复 */
	public void replyRemove(String token, String id) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("id", id);
		executeTask(new BaseTask(ByxHttpInformation.REPLY_REMOVE, params));
	}

	/** 清空收藏: type 1 the collected posts, 2 the collected articles. */
	public void collectClean(String token, String type) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("type", type);
		executeTask(new BaseTask(ByxHttpInformation.COLLECT_CLEAN, params));
	}

	/** 清空草稿: type 2 the post drafts, 1 the WeChat drafts. */
	public void sketchClean(String token, String type) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("type", type);
		executeTask(new BaseTask(ByxHttpInformation.SKETCH_CLEAN, params));
	}

	/** 微信存草稿: the post with the card chosen for it. */
	public void weixinSketch(String token, String blog_id, String card_id) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("blog_id", blog_id);
		params.put("card_id", card_id);
		executeTask(new BaseTask(ByxHttpInformation.WEIXIN_SKETCH, params));
	}

	/** 微信草稿列表, one page. */
	public void weixinSketchList(String token, String page) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("page", page);
		executeTask(new PageTask<com.welvatro.byx.entity.Tie>(ByxHttpInformation.WEIXIN_SKETCH_LIST, params) {
			@Override
			protected com.welvatro.byx.entity.Tie parseObject(JSONObject item) throws DataParseException {
				return new com.welvatro.byx.entity.Tie(item);
			}
		});
	}

	// ---- message ----

	/** 获取用户通知列表, one page. */
	public void noticeList(String token, String page) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("page", page);
		executeTask(new PageTask<com.welvatro.byx.entity.Notice>(ByxHttpInformation.NOTICE_LIST, params) {
			@Override
			protected com.welvatro.byx.entity.Notice parseObject(JSONObject item) throws DataParseException {
				return new com.welvatro.byx.entity.Notice(item);
			}
		});
	}

	/**
	 * 保存用户通知操作: operatetype 1 read, 2 all read, 3 delete, 4 delete all, 5 agree to the
	 * friend request.
	 */
	public void noticeSaveoperate(String token, String id, String keytype, String keyid,
			String operatetype) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("id", id);
		params.put("keytype", keytype);
		params.put("keyid", keyid);
		params.put("operatetype", operatetype);
		executeTask(new BaseTask(ByxHttpInformation.NOTICE_SAVEOPERATE, params));
	}
}
