package com.welvatro.byx;

import android.content.Context;

import com.welvatro.byx.entity.AlipayTrade;
import com.welvatro.byx.entity.BlogType;
import com.welvatro.byx.entity.CarInsure;
import com.welvatro.byx.entity.Company;
import com.welvatro.byx.entity.Content;
import com.welvatro.byx.entity.Customer;
import com.welvatro.byx.entity.IdCard;
import com.welvatro.byx.entity.LifeInsure;
import com.welvatro.byx.entity.Magazine;
import com.welvatro.byx.entity.Notice;
import com.welvatro.byx.entity.Reply;
import com.welvatro.byx.entity.ScoreRecord;
import com.welvatro.byx.entity.Settling;
import com.welvatro.byx.entity.Summary;
import com.welvatro.byx.entity.SysInitInfo;
import com.welvatro.byx.entity.Tie;
import com.welvatro.byx.entity.Type;
import com.welvatro.byx.entity.UnionTrade;
import com.welvatro.byx.entity.User;
import com.welvatro.byx.entity.UserIntroduce;
import com.welvatro.byx.entity.Video;
import com.welvatro.byx.entity.VipAdvan;
import com.welvatro.byx.entity.VipPrice;
import com.welvatro.byx.entity.VisitNum;
import com.welvatro.byx.entity.VisitPlan;
import com.welvatro.byx.entity.Workspace;
import com.welvatro.hm_FrameWork.model.Image;

import org.json.JSONObject;

import java.util.HashMap;

import xtom.frame.exception.DataParseException;
import xtom.frame.net.XtomNetWorker;
import com.welvatro.byx.entity.Cityinfo;
import com.welvatro.byx.entity.District;
import com.welvatro.byx.entity.Ranking;
import com.welvatro.byx.entity.UrlXls;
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

	// ---- vip ----

	/** 积分记录: one page (from 0) of the user's score changes. */
	public void scoreHistoryList(String token, String page) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("page", page);
		executeTask(new PageTask<ScoreRecord>(ByxHttpInformation.SCORE_HISTORY_LIST, params) {
			@Override
			protected ScoreRecord parseObject(JSONObject item) throws DataParseException {
				return new ScoreRecord(item);
			}
		});
	}

	/** 积分价格表: the packs of score on sale and their prices. */
	public void scorePriceList() {
		executeTask(new ArrayTask<VipPrice>(ByxHttpInformation.SCORE_PRICE_LIST,
				new HashMap<String, String>()) {
			@Override
			protected VipPrice parseObject(JSONObject item) throws DataParseException {
				return new VipPrice(item);
			}
		});
	}

	/** 价格列表: the VIP types and their prices. */
	public void priceList() {
		executeTask(new ArrayTask<VipPrice>(ByxHttpInformation.PRICE_LIST,
				new HashMap<String, String>()) {
			@Override
			protected VipPrice parseObject(JSONObject item) throws DataParseException {
				return new VipPrice(item);
			}
		});
	}

	/**
	 * 获取支付宝交易签名串: the service makes a trade of total_fee for what paytype buys (2: a VIP
	 * type, 3: score, 4: VIP) and answers the signed order.
	 */
	public void alipay(String token, String paytype, String total_fee, String keyid) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("paytype", paytype);
		params.put("total_fee", total_fee);
		params.put("keyid", keyid);
		executeTask(new ArrayTask<AlipayTrade>(ByxHttpInformation.ALIPAY, params) {
			@Override
			protected AlipayTrade parseObject(JSONObject item) throws DataParseException {
				return new AlipayTrade(item);
			}
		});
	}

	/** 获取银联交易签名串: as alipay, answering the trade's number (tn). */
	public void unionpay(String token, String paytype, String total_fee, String keyid) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("paytype", paytype);
		params.put("total_fee", total_fee);
		params.put("keyid", keyid);
		executeTask(new ArrayTask<UnionTrade>(ByxHttpInformation.UNIONPAY, params) {
			@Override
			protected UnionTrade parseObject(JSONObject item) throws DataParseException {
				return new UnionTrade(item);
			}
		});
	}

	/** 积分开通会员: the price in score is taken from the user's score. */
	public void vipByScore(String token) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		executeTask(new BaseTask(ByxHttpInformation.VIP_BY_SCORE, params));
	}

	/** 激活码开通会员 */
	public void open_member_by_code(String code, String token) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("code", code);
		params.put("token", token);
		executeTask(new BaseTask(ByxHttpInformation.SEND_CODE, params));
	}

	/** 专业版优势 */
	public void vipAdvanGet() {
		executeTask(new ArrayTask<VipAdvan>(ByxHttpInformation.GET_VIP_DESC,
				new HashMap<String, String>()) {
			@Override
			protected VipAdvan parseObject(JSONObject item) throws DataParseException {
				return new VipAdvan(item);
			}
		});
	}

	/** 提醒时间设置: remind_time as "hour:minute". */
	public void timeSet(String token, String remind_time) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("remind_time", remind_time);
		executeTask(new BaseTask(ByxHttpInformation.TIME_SET, params));
	}
	// ---- account ----

	/** 修改并保存密码: keytype "1" is the login password; the old one must match. */
	public void passwordSave(String token, String keytype, String old_password,
			String new_password) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("keytype", keytype);
		params.put("old_password", old_password);
		params.put("new_password", new_password);
		executeTask(new BaseTask(ByxHttpInformation.PASSWORD_SAVE, params));
	}

	/** 退出登录: the token is no longer in force. */
	public void clientLoginout(String token) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		executeTask(new BaseTask(ByxHttpInformation.CLIENT_LOGINOUT, params));
	}

	/** 关于我们: the answer holds the page's address. */
	public void aboutUs() {
		HashMap<String, String> params = new HashMap<String, String>();
		executeTask(new StringTask(ByxHttpInformation.ABOUT_US, params, "url"));
	}

	/** 意见反馈 */
	public void adviceAdd(String token, String content) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("content", content);
		executeTask(new BaseTask(ByxHttpInformation.ADVICE_ADD, params));
	}

	/** 使用说明: every entry for an empty id, else the entry of that id. */
	public void introduce(String id) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		executeTask(new ArrayTask<UserIntroduce>(ByxHttpInformation.INTRODUCE, params) {
			@Override
			protected UserIntroduce parseObject(JSONObject item) throws DataParseException {
				return new UserIntroduce(item);
			}
		});
	}

	// ---- custedit ----

	/** xls导入: the .xls file goes up; the service adds the customers its rows hold. */
	public void xlsUpload(String token, String temp_file) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		HashMap<String, String> files = new HashMap<String, String>();
		files.put("temp_file", temp_file);
		executeTask(new BaseTask(ByxHttpInformation.XLS_UPLOAD, params, files));
	}

	// ---- personal ----

	/** 保存用户资料: the avatar file, where one is given, goes up with the fields. */
	public void clientSave(String token, String nickname, String realname, String mobile,
			String temp_file, String sex, String sign, String birthday, String company,
			String company_id, String introduce) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("nickname", nickname);
		params.put("realname", realname);
		params.put("mobile", mobile);
		params.put("sex", sex);
		params.put("sign", sign);
		params.put("birthday", birthday);
		params.put("company", company);
		params.put("company_id", company_id);
		params.put("introduce", introduce);
		HashMap<String, String> files = null;
		if (temp_file != null && temp_file.length() > 0) {
			files = new HashMap<String, String>();
			files.put("temp_file", temp_file);
		}
		executeTask(new BaseTask(ByxHttpInformation.CLIENT_SAVE, params, files));
	}

	/** 选择公司: the companies under parent_id (the top ones where it is empty). */
	public void companyChoose(String token, String parent_id) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("parent_id", parent_id);
		executeTask(new ArrayTask<Company>(ByxHttpInformation.COMPANY_CHOOSE, params) {
			@Override
			protected Company parseObject(JSONObject item) throws DataParseException {
				return new Company(item);
			}
		});
	}

	/** 名片列表: the user's ID cards. */
	public void cardList(String token) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		executeTask(new ArrayTask<IdCard>(ByxHttpInformation.CARD_LIST, params) {
			@Override
			protected IdCard parseObject(JSONObject item) throws DataParseException {
				return new IdCard(item);
			}
		});
	}

	/** 微信详情: the address of the page that shows the blog with the chosen ID card. */
	public void blogShow(String token, String blog_id, String card_id, String type) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("blog_id", blog_id);
		params.put("card_id", card_id);
		params.put("type", type);
		executeTask(new ArrayTask<Tie>(ByxHttpInformation.BLOG_SHOW, params) {
			@Override
			protected Tie parseObject(JSONObject item) throws DataParseException {
				return new Tie(item);
			}
		});
	}

	// ---- policy ----

	/** 客户详情: the customer of that id, its notes joined into content. */
	public void getDetail(String token, String id) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("id", id);
		executeTask(new ArrayTask<Customer>(ByxHttpInformation.GET_DETAIL, params) {
			@Override
			protected Customer parseObject(JSONObject item) throws DataParseException {
				return new Customer(item);
			}
		});
	}

	/** 获取寿险列表: the life policies of the customer of that id. */
	public void getListLifeInsure(String token, String id) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("id", id);
		executeTask(new ArrayTask<LifeInsure>(ByxHttpInformation.GET_LIST_LIFE_INSURE, params) {
			@Override
			protected LifeInsure parseObject(JSONObject item) throws DataParseException {
				return new LifeInsure(item);
			}
		});
	}

	/** 获取车险列表: the car policies of the customer of that id. */
	public void getListCarInsure(String token, String id) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("id", id);
		executeTask(new ArrayTask<CarInsure>(ByxHttpInformation.GET_LIST_CAR_INSURE, params) {
			@Override
			protected CarInsure parseObject(JSONObject item) throws DataParseException {
				return new CarInsure(item);
			}
		});
	}

	/** 基本信息保存: the new photo, where one is given, goes up with the fields. */
	public void baseDataSave(String token, String id, String temp_file, String main_type,
			String sec_type, String name, String mobile, String sex, String birthday,
			String company, String company_address, String company_lng,
			String company_lat, String company_phone, String salary,
			String home_address, String home_lng, String home_lat, String home_phone,
			String hobby, String content) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("id", id);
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
		params.put("content", content);
		HashMap<String, String> files = null;
		if (temp_file != null && temp_file.length() > 0) {
			files = new HashMap<String, String>();
			files.put("temp_file", temp_file);
		}
		executeTask(new BaseTask(ByxHttpInformation.BASE_DATA_SAVE, params, files));
	}

	/** 寿险详情 */
	public void getLifeInsure(String token, String id) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("id", id);
		executeTask(new ArrayTask<LifeInsure>(ByxHttpInformation.GET_LIFE_INSURE, params) {
			@Override
			protected LifeInsure parseObject(JSONObject item) throws DataParseException {
				return new LifeInsure(item);
			}
		});
	}

	/** 寿险保存: id names the policy, or the customer a new policy is added to. */
	public void lifeInsureSave(String token, String id, String insure_date, String date_start,
			String date_end, String month_num, String insure_fee, String insure_money,
			String in_id, String in_name, String in_sex, String in_age, String in_birthday,
			String in_mobile, String in_company, String in_company_address, String in_hobby,
			String in_content, String in_relation, String be_id, String be_name, String be_sex,
			String be_birthday, String be_age, String be_mobile, String be_company,
			String be_company_address, String be_hobby, String be_content, String be_relation) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("id", id);
		params.put("insure_date", insure_date);
		params.put("date_start", date_start);
		params.put("date_end", date_end);
		params.put("month_num", month_num);
		params.put("insure_fee", insure_fee);
		params.put("insure_money", insure_money);
		params.put("in_id", in_id);
		params.put("in_name", in_name);
		params.put("in_sex", in_sex);
		params.put("in_age", in_age);
		params.put("in_birthday", in_birthday);
		params.put("in_mobile", in_mobile);
		params.put("in_company", in_company);
		params.put("in_company_address", in_company_address);
		params.put("in_hobby", in_hobby);
		params.put("in_content", in_content);
		params.put("in_relation", in_relation);
		params.put("be_id", be_id);
		params.put("be_name", be_name);
		params.put("be_sex", be_sex);
		params.put("be_birthday", be_birthday);
		params.put("be_age", be_age);
		params.put("be_mobile", be_mobile);
		params.put("be_company", be_company);
		params.put("be_company_address", be_company_address);
		params.put("be_hobby", be_hobby);
		params.put("be_content", be_content);
		params.put("be_relation", be_relation);
		executeTask(new BaseTask(ByxHttpInformation.LIFE_INSURE_SAVE, params));
	}

	/** 车险详情 */
	public void getCarInsure(String token, String id) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("id", id);
		executeTask(new ArrayTask<CarInsure>(ByxHttpInformation.GET_CAR_INSURE, params) {
			@Override
			protected CarInsure parseObject(JSONObject item) throws DataParseException {
				return new CarInsure(item);
			}
		});
	}

	/** 车险保存: id names the policy, or the customer a new policy is added to. */
	public void carInsureSave(String token, String id, String owner, String date_buy,
			String insure_fee, String insure_money, String insure_date, String car_brand,
			String car_type, String car_no, String engine_no, String chassis_no) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("id", id);
		params.put("owner", owner);
		params.put("date_buy", date_buy);
		params.put("insure_fee", insure_fee);
		params.put("insure_money", insure_money);
		params.put("insure_date", insure_date);
		params.put("car_brand", car_brand);
		params.put("car_type", car_type);
		params.put("car_no", car_no);
		params.put("engine_no", engine_no);
		params.put("chassis_no", chassis_no);
		executeTask(new BaseTask(ByxHttpInformation.CAR_INSURE_SAVE, params));
	}

	/** 理赔记录: one page of the settlement records of a car policy. */
	public void getRecord(String token, String car_id, String page) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("car_id", car_id);
		params.put("page", page);
		executeTask(new PageTask<Settling>(ByxHttpInformation.GET_RECORD, params) {
			@Override
			protected Settling parseObject(JSONObject item) throws DataParseException {
				return new Settling(item);
			}
		});
	}

	/** 添加/修改理赔记录: keytype "1" deletes record id; else an empty id adds, another changes. */
	public void recordOperate(String token, String id, String keytype, String car_id,
			String content, String date) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("id", id);
		params.put("keytype", keytype);
		params.put("car_id", car_id);
		params.put("content", content);
		params.put("date", date);
		executeTask(new BaseTask(ByxHttpInformation.RECORD_OPERATE, params));
	}

	/** 备注列表 of a customer, one page. */
	public void contentList(String token, String customer_id, String page) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("customer_id", customer_id);
		params.put("page", page);
		executeTask(new PageTask<Content>(ByxHttpInformation.CONTENT_LIST, params) {
			@Override
			protected Content parseObject(JSONObject item) throws DataParseException {
				return new Content(item);
			}
		});
	}

	/** 添加备注 */
	public void contentAdd(String token, String customer_id, String content) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("customer_id", customer_id);
		params.put("content", content);
		executeTask(new BaseTask(ByxHttpInformation.CONTENT_ADD, params));
	}

	/** 修改备注 */
	public void contentSave(String token, String id, String content) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("id", id);
		params.put("content", content);
		executeTask(new BaseTask(ByxHttpInformation.CONTENT_SAVE, params));
	}

	/** 删除备注 */
	public void contentRemove(String token, String id) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("id", id);
		executeTask(new BaseTask(ByxHttpInformation.CONTENT_REMOVE, params));
	}

	// ---- custlist ----

	/** A task whose answer is one page of customers. */
	private static class CustomerPageTask extends PageTask<Customer> {
		CustomerPageTask(ByxHttpInformation information, HashMap<String, String> params) {
			super(information, params);
		}

		@Override
		protected Customer parseObject(JSONObject item) throws DataParseException {
			return new Customer(item);
		}
	}

	/** 获取客户资料: one page of the customers of that main type. */
	public void getCusData(String token, String main_type, String page) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("main_type", main_type);
		params.put("page", page);
		executeTask(new CustomerPageTask(ByxHttpInformation.GET_CUS_LIST, params));
	}

	/** 客户查找: one page of the customers of that main type whose name holds the given text. */
	public void cusSearch(String token, String main_type, String name, String page) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("main_type", main_type);
		params.put("name", name);
		params.put("page", page);
		executeTask(new CustomerPageTask(ByxHttpInformation.CUS_SEARCH, params));
	}

	/**
	 * 条件查询: one page of the customers of that main type, narrowed by the class (sec_type),
	 * the sex and the year the customer was added (created), each where it is given.
	 */
	public void getListBySelect(String token, String main_type, String sec_type,
			String page, String sex, String created) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("main_type", main_type);
		params.put("sec_type", sec_type);
		params.put("page", page);
		params.put("sex", sex);
		params.put("created", created);
		executeTask(new CustomerPageTask(ByxHttpInformation.GET_LIST_BY_SELECT, params));
	}

	/** 客户删除 */
	public void customerDel(String token, String id) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("id", id);
		executeTask(new BaseTask(ByxHttpInformation.CUSTOMER_DEL, params));
	}

	/** 记录通话时间: the customer was called now. */
	public void callMarker(String token, String id) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("id", id);
		executeTask(new BaseTask(ByxHttpInformation.CALL_MARK, params));
	}

	// ---- visit ----

	/** 获取拜访计划: one page of the user's plans on the date ("" for every day). */
	public void getPlan(String token, String date, String page) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("date", date);
		params.put("page", page);
		executeTask(new ByxNetTask(ByxHttpInformation.GET_PLAN, params) {
			@Override
			public Object parse(JSONObject jsonObject) throws DataParseException {
				return new ByxPageArrayPlanResult<VisitPlan>(jsonObject) {
					@Override
					public VisitPlan parse(JSONObject item) throws DataParseException {
						return new VisitPlan(item);
					}
				};
			}
		});
	}

	/** 添加拜访计划: a visit to the customer at date and time, at the address and its coordinates. */
	public void addPlan(String token, String customer_id, String date, String time,
			String address, String lng, String lat) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("customer_id", customer_id);
		params.put("date", date);
		params.put("time", time);
		params.put("address", address);
		params.put("lng", lng);
		params.put("lat", lat);
		executeTask(new BaseTask(ByxHttpInformation.ADD_PLAN, params));
	}

	/** 删除拜访计划 */
	public void delPlan(String token, String id) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("id", id);
		executeTask(new BaseTask(ByxHttpInformation.DEL_PLAN, params));
	}

	/** 拜访计划数: how many visits are planned on each day ("" for every day). */
	public void getPlanNum(String token, String date) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("date", date);
		executeTask(new ArrayTask<VisitNum>(ByxHttpInformation.GET_PLAN_NUM, params) {
			@Override
			protected VisitNum parseObject(JSONObject item) throws DataParseException {
				return new VisitNum(item);
			}
		});
	}

	/** 上传位置确认: where the user is, for a customer ("" for none), with a remark and a photo. */
	public void positionUpload(String token, String customer_id, String position,
			String lng, String lat, String content, String temp_file) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("customer_id", customer_id);
		params.put("position", position);
		params.put("lng", lng);
		params.put("lat", lat);
		params.put("content", content);
		HashMap<String, String> files = null;
		if (temp_file != null && temp_file.length() > 0) {
			files = new HashMap<String, String>();
			files.put("temp_file", temp_file);
		}
		executeTask(new BaseTask(ByxHttpInformation.POSITION_UPLOAD, params, files));
	}

	/** 获取附近客户: the user's customers near the point, each with its address and coordinates. */
	public void getNearby(String token, String lat, String lng, String city, String district) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("lat", lat);
		params.put("lng", lng);
		params.put("city", city);
		params.put("district", district);
		executeTask(new ArrayTask<Customer>(ByxHttpInformation.GET_NEARBY, params) {
			@Override
			protected Customer parseObject(JSONObject item) throws DataParseException {
				return new Customer(item);
			}
		});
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
				return new ByxPageArrayJournalResult<VisitPlan>(jsonObject) {
					@Override
					public VisitPlan parse(JSONObject item) throws DataParseException {
						return new VisitPlan(item);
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
		executeTask(new ArrayTask<VisitPlan>(ByxHttpInformation.JOURNAL_DETAIL, params) {
			@Override
			protected VisitPlan parseObject(JSONObject item) throws DataParseException {
				return new VisitPlan(item);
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
		executeTask(new PageTask<Summary>(ByxHttpInformation.GET_SUMMARY_LIST, params) {
			@Override
			protected Summary parseObject(JSONObject item) throws DataParseException {
				return new Summary(item);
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
		executeTask(new ArrayTask<Summary>(ByxHttpInformation.SUMMARY_DETAIL, params) {
			@Override
			protected Summary parseObject(JSONObject item) throws DataParseException {
				return new Summary(item);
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
		executeTask(new PageTask<Tie>(ByxHttpInformation.BLOG_LIST, params) {
			@Override
			protected Tie parseObject(JSONObject item) throws DataParseException {
				return new Tie(item);
			}
		});
	}

	/** 帖子类型列表 */
	public void blogTypeList(String token) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		executeTask(new ArrayTask<BlogType>(ByxHttpInformation.BLOG_TYPE_LIST, params) {
			@Override
			protected BlogType parseObject(JSONObject item) throws DataParseException {
				return new BlogType(item);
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
		executeTask(new ArrayTask<Tie>(ByxHttpInformation.BLOG_GET, params) {
			@Override
			protected Tie parseObject(JSONObject item) throws DataParseException {
				return new Tie(item);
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
		executeTask(new PageTask<Reply>(ByxHttpInformation.REPLY_LIST, params) {
			@Override
			protected Reply parseObject(JSONObject item) throws DataParseException {
				return new Reply(item);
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
		executeTask(new PageTask<Tie>(ByxHttpInformation.WEIXIN_SKETCH_LIST, params) {
			@Override
			protected Tie parseObject(JSONObject item) throws DataParseException {
				return new Tie(item);
			}
		});
	}

	// ---- message ----

	/** 获取用户通知列表, one page. */
	public void noticeList(String token, String page) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("page", page);
		executeTask(new PageTask<Notice>(ByxHttpInformation.NOTICE_LIST, params) {
			@Override
			protected Notice parseObject(JSONObject item) throws DataParseException {
				return new Notice(item);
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

	// ---- media ----

	/**
	 * The token of the user logged in, where one is, for the calls whose answers say what that user
	 * has praised or read.
	 */
	private static void putUserToken(HashMap<String, String> params) {
		User user = ByxApplication.getInstance().getUser_2();
		if (user != null) {
			params.put("token", user.getToken());
		}
	}

	/** 工作平台: one page (from 0) of the members' work entries of that day ("2016-3-7"). */
	public void workspaceList(String date, String page) {
		HashMap<String, String> params = new HashMap<String, String>();
		putUserToken(params);
		params.put("date", date);
		params.put("page", page);
		executeTask(new PageTask<Workspace>(ByxHttpInformation.WORKSPACE_LIST, params) {
			@Override
			protected Workspace parseObject(JSONObject item) throws DataParseException {
				return new Workspace(item);
			}
		});
	}

	/** 赞: praises the work entry (keytype and its id), or takes the user's praise back. */
	public void praiseSwitch(String token, String keytype, String keyid) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("keytype", keytype);
		params.put("keyid", keyid);
		executeTask(new BaseTask(ByxHttpInformation.PRAISE_SWITCH, params));
	}

	/**
	 * 标记已读: type_id "1" the magazine entry, "31" a magazine (keyid), a video type's id a video
	 * (keyid), any other module's id the module itself (keyid "0"). A magazine or video read for
	 * the first time takes its score.
	 */
	public void blogMark(String type_id, String keyid) {
		HashMap<String, String> params = new HashMap<String, String>();
		putUserToken(params);
		params.put("type_id", type_id);
		params.put("keyid", keyid);
		executeTask(new BaseTask(ByxHttpInformation.BLOG_MARK, params));
	}

	/** 保险之星杂志列表: one page (from 0), newest first. */
	public void magazineList(String page) {
		HashMap<String, String> params = new HashMap<String, String>();
		putUserToken(params);
		params.put("page", page);
		executeTask(new PageTask<Magazine>(ByxHttpInformation.MAGAZINE_LIST, params) {
			@Override
			protected Magazine parseObject(JSONObject item) throws DataParseException {
				return new Magazine(item);
			}
		});
	}

	/** 保险之星杂志连接: the address of a magazine the user has bought. */
	public void magazineGet(String token, String id) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("id", id);
		executeTask(new StringTask(ByxHttpInformation.MAGAZINE_GET, params, "url"));
	}

	/** 视频列表: one page (from 0) of the videos of a type. */
	public void videoList(String type_id, String page) {
		HashMap<String, String> params = new HashMap<String, String>();
		putUserToken(params);
		params.put("type_id", type_id);
		params.put("page", page);
		executeTask(new PageTask<Video>(ByxHttpInformation.VIDEO_LIST, params) {
			@Override
			protected Video parseObject(JSONObject item) throws DataParseException {
				return new Video(item);
			}
		});
	}

	/** 获得广告图片: the ads of the banner. */
	public void AdGet() {
		executeTask(new ArrayTask<Image>(ByxHttpInformation.GET_AD_LIST,
				new HashMap<String, String>()) {
			@Override
			protected Image parseObject(JSONObject item) throws DataParseException {
				return new Image(item);
			}
		});
	}

	/** 首页分类列表: the types of the communication list and their modules. */
	public void mediaTypeList() {
		HashMap<String, String> params = new HashMap<String, String>();
		putUserToken(params);
		executeTask(new ArrayTask<Type>(ByxHttpInformation.MEDIA_TYPE_LIST, params) {
			@Override
			protected Type parseObject(JSONObject item) throws DataParseException {
				return new Type(item);
			}
		});
	}

	// ---- main ----

	/** 验证用户名是否合法: a mobile number not yet registered; the answer holds a temp_token for it. */
	public void clientVerify(String username) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		executeTask(new StringTask(ByxHttpInformation.CLIENT_VERIFY, params, "temp_token"));
	}

	/** 上传文件: keytype 1 is the user's avatar. */
	public void fileUpload(String token, String keytype, String keyid, String duration,
			String orderby, String temp_file) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("keytype", keytype);
		params.put("keyid", keyid);
		params.put("duration", duration);
		params.put("orderby", orderby);
		HashMap<String, String> files = new HashMap<String, String>();
		files.put("temp_file", temp_file);
		executeTask(new BaseTask(ByxHttpInformation.FILE_UPLOAD, params, files));
	}

	/** 硬件注册保存: the device's push id and channel, for the pushes to the user. */
	public void deviceSave(String token, String deviceid, String devicetype, String chanelid) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("deviceid", deviceid);
		params.put("devicetype", devicetype);
		params.put("chanelid", chanelid);
		executeTask(new BaseTask(ByxHttpInformation.DEVICE_SAVE, params));
	}

	/** 区域列表: the districts of the city of that name, the whole city (id "0") first. */
	public void districtGet(String city) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("city", city);
		executeTask(new ArrayTask<District>(ByxHttpInformation.GET_AREA_LIST, params) {
			@Override
			protected District parseObject(JSONObject item) throws DataParseException {
				return new District(item);
			}
		});
	}

	/** 地址保存: the province, city and district the user was first located in. */
	public void districtSave(String token, String province, String city, String district) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("province", province);
		params.put("city", city);
		params.put("district", district);
		executeTask(new BaseTask(ByxHttpInformation.DISTRICT_SAVE, params));
	}

	/** 签到: the day's sign-in, where the user is. */
	public void sign(String token, String address, String lng, String lat) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("address", address);
		params.put("lng", lng);
		params.put("lat", lat);
		executeTask(new BaseTask(ByxHttpInformation.SIGN, params));
	}

	/** 同步信息: shares the user's customers with the service. */
	public void sharedSet(String token) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		executeTask(new BaseTask(ByxHttpInformation.SHARED_SET, params));
	}

	/** xls导出: the address of an .xls file of the user's customers. */
	public void xlsDownload(String token) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		executeTask(new ArrayTask<UrlXls>(ByxHttpInformation.XLS_DOWNLOAD, params) {
			@Override
			protected UrlXls parseObject(JSONObject item) throws DataParseException {
				return new UrlXls(item);
			}
		});
	}

	/** 城市列表: every city, by its index letter. */
	public void allCityGet() {
		executeTask(new CityTask(ByxHttpInformation.GET_CITY_LIST_ALL));
	}

	/** 热门城市 */
	public void hotCityGet() {
		executeTask(new CityTask(ByxHttpInformation.GET_CITY_LIST_HOT));
	}

	/** A task whose answer lists cities. */
	private static class CityTask extends ArrayTask<Cityinfo> {
		CityTask(ByxHttpInformation information) {
			super(information, new HashMap<String, String>());
		}

		@Override
		protected Cityinfo parseObject(JSONObject item) throws DataParseException {
			return new Cityinfo(item.optString("id"), item.optString("name"),
					item.optString("parentid"), item.optString("nodepath"),
					item.optString("charindex"), item.optString("pinyin"));
		}
	}

	/** 全国排名: one page (from 0) of the users, highest total score first. */
	public void rankingList(String token, String page) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("page", page);
		executeTask(new PageTask<Ranking>(ByxHttpInformation.RANKING_LIST, params) {
			@Override
			protected Ranking parseObject(JSONObject item) throws DataParseException {
				return new Ranking(item);
			}
		});
	}
}
