package com.welvatro.byx;

import android.content.Context;

import com.welvatro.byx.entity.AlipayTrade;
import com.welvatro.byx.entity.Magazine;
import com.welvatro.byx.entity.ScoreRecord;
import com.welvatro.byx.entity.SysInitInfo;
import com.welvatro.byx.entity.Type;
import com.welvatro.byx.entity.UnionTrade;
import com.welvatro.byx.entity.User;
import com.welvatro.byx.entity.Video;
import com.welvatro.byx.entity.VipAdvan;
import com.welvatro.byx.entity.VipPrice;
import com.welvatro.byx.entity.Workspace;
import com.welvatro.hm_FrameWork.model.Image;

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
}
