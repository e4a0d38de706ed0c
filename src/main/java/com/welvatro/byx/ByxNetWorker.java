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

	// ---- journal ----

	/** 获取日志: one page of the user's journal of the day date ("yyyy-M-d"; today where empty). */
	public void getJournal(String token, String date, String page) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("date", date);
		params.put("page", page);
		executeTask(new ByxNetTask(ByxHttpInformation.GET_JOURNAL, params) {
			@Override
			public Object parse(JSONObject jsonObject) throws DataParseException {
				return new ByxPageArrayJournalResult<com.welvatro.byx.entity.VisitPlan>(jsonObject) {
					@Override
					public com.welvatro.byx.entity.VisitPlan parse(JSONObject item) throws DataParseException {
						return new com.welvatro.byx.entity.VisitPlan(item);
					}
				};
			}
		});
	}

	/** 日志详情 */
	public void journalDetail(String token, String id) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("id", id);
		executeTask(new ArrayTask<com.welvatro.byx.entity.VisitPlan>(ByxHttpInformation.JOURNAL_DETAIL, params) {
			@Override
			protected com.welvatro.byx.entity.VisitPlan parseObject(JSONObject item) throws DataParseException {
				return new com.welvatro.byx.entity.VisitPlan(item);
			}
		});
	}

	/** 修改日志: its customer and content; the picture, where one is given, goes up with them. */
	public void journalEdit(String id, String customer_id, String content, String temp_file) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		params.put("customer_id", customer_id);
		params.put("content", content);
		HashMap<String, String> files = null;
		if (temp_file != null && temp_file.length() > 0) {
			files = new HashMap<String, String>();
			files.put("temp_file", temp_file);
		}
		executeTask(new BaseTask(ByxHttpInformation.JOURNAL_EDIT, params, files));
	}

	/** 删除日志 */
	public void delJournal(String token, String id) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("id", id);
		executeTask(new BaseTask(ByxHttpInformation.DEL_JOURNAL, params));
	}

	/** 获取总结: one page of the user's monthly summaries, of the month date ("yyyy-M") or all. */
	public void getSummary(String token, String date, String page) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("date", date);
		params.put("page", page);
		executeTask(new PageTask<com.welvatro.byx.entity.Summary>(ByxHttpInformation.GET_SUMMARY_LIST, params) {
			@Override
			protected com.welvatro.byx.entity.Summary parseObject(JSONObject item) throws DataParseException {
				return new com.welvatro.byx.entity.Summary(item);
			}
		});
	}

	/** 删除总结 */
	public void delSummary(String token, String id) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("id", id);
		executeTask(new BaseTask(ByxHttpInformation.DEL_SUMMARY, params));
	}

	/** 总结详情: the summary of the month date ("yyyy-MM"). */
	public void summaryDetail(String token, String date) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("date", date);
		executeTask(new ArrayTask<com.welvatro.byx.entity.Summary>(ByxHttpInformation.SUMMARY_DETAIL, params) {
			@Override
			protected com.welvatro.byx.entity.Summary parseObject(JSONObject item) throws DataParseException {
				return new com.welvatro.byx.entity.Summary(item);
			}
		});
	}

	/** 总结添加: the note on a summary. */
	public void summaryConAdd(String token, String content, String summary_id) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("content", content);
		params.put("summary_id", summary_id);
		executeTask(new BaseTask(ByxHttpInformation.SUMMARY_CON_ADD, params));
	}
}
