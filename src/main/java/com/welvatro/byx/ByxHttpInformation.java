/*
 * Enumerates every server request the client can make, each constant pairing a number, a path
 * fragment, a short description and a flag marking the one constant that holds the service root.
 * getUrlPath turns a constant into a full address. The root constant resolves to the configurable
 * root, and INIT is appended to that root. Every other constant is appended to a base taken from
 * the SysInitInfo held by ByxApplication, so INIT has to be resolved and its result stored before
 * any other request URL is built. The two payment constants use the plugins base instead of the
 * web-service base.
 */
package com.welvatro.byx;

import com.welvatro.byx.entity.SysInitInfo;

/**
 * 网络请求URL
 */
public enum ByxHttpInformation {
    /**
     * 后台服务接口根路径
     */
    SYS_WEB_SERVICE(0, "http://203.0.113.45/group7/hm_BYX/", "后台服务接口根路径", true),

    /**
     * 系统初始化
     */
    INIT(1, "index.php/webservice/index/init", "系统初始化", false),

    /**
     * 登录 client_login
     */
    CLIENT_LOGIN(2, "client_login", "登录", false),

    /**
     * 验证用户名接口 client_verify
     */
    CLIENT_VERIFY(3, "client_verify", "验证用户名是否合法", false),

    /**
     * 申请随机验证码接口 code_get
     */
    CODE_GET(4, "code_get", "申请随机验证码", false),

    /**
     * 验证随机码接口 code_verify
     */
    CODE_VERIFY(5, "code_verify", "验证随机码", false),

    /**
     * 用户注册接口 client_add
     */
    CLIENT_ADD(6, "client_add", "用户注册", false),

    /**
     * 上传文件接口 file_upload(上传文件（图片，音频，视频）)
     */
    FILE_UPLOAD(7, "file_upload", "上传文件（图片，音频，视频）", false),

    /**
     * 重设密码 password_reset
     */
    PASSWORD_RESET(8, "password_reset", "重设密码", false),

    /**
     * 退出登录 client_loginout
     */
    CLIENT_LOGINOUT(9, "client_loginout", "退出登录", false),


    /**
     * 添加帖子 blog_add
     */
    BLOG_ADD(10, "blog_add", "添加帖子", false),


    /**
     * 保存帖子操作 blog_saveoperate
     */
    BLOG_SAVEOPERATE(12, "blog_saveoperate", "保存帖子操作", false),

    /**
     * 获取帖子详情信息 blog_get
     */
    BLOG_GET(13, "blog_get", "获取帖子详情信息", false),

    /**
     * 获取用户个人资料 client_get
     */
    CLIENT_GET(14, "client_get", "获取用户个人资料", false),

    /**
     * 保存用户资料 client_save
     */
    CLIENT_SAVE(15, "client_save", "保存用户资料", false),

    /**
     * 修改并保存密码 password_save
     */
    PASSWORD_SAVE(16, "password_save", "修改并保存密码", false),

    /**
     * 会员开通 open_member_by_code
     */
    SEND_CODE(105, "open_member_by_code", "开通会员", false),

    /**
     * 获取用户通知列表 notice_list
     */
    NOTICE_LIST(17, "notice_list", "获取用户通知列表", false),

    /**
     * 保存用户通知操作 notice_saveoperate
     */
    NOTICE_SAVEOPERATE(18, "notice_saveoperate", "保存用户通知操作", false),

    /**
     * 硬件注册保存 device_save
     */
    DEVICE_SAVE(19, "device_save", "硬件注册保存", false),

    /**
     * 获取成员列表 client_list
     */
    CLIENT_LIST(20, "client_list", "获取成员列表", false),

    /**
     * 获取回复列表 reply_list
     */
    REPLY_LIST(21, "reply_list", "获取回复列表", false),

    /**
     * 删除回复 reply_remove
     */
    REPLY_REMOVE(22, "reply_remove", "删除回复", false),

    /**
     * 获得广告图片 get_ad_list
     */
    GET_AD_LIST(23, "get_ad_list", "获得广告图片", false),

    /**
     * 城市列表 get_city_list_all
     */
    GET_CITY_LIST_ALL(24, "get_city_list_all", "城市列表", false),


    /**
     * 区域列表 get_area_list
     */
    GET_AREA_LIST(25, "get_area_list", "区域列表", false),

    /**
     * 热门城市 get_city_list_hot
     */
    GET_CITY_LIST_HOT(26, "get_city_list_hot", "热门城市", false),

    /**
     * 获取客户列表 choose_customer
     */
    CHOOSE_CUSTOMER(27, "choose_customer", "获取客户列表", false),

    /**
     * 添加客户 customer_add
     */
    CUSTOMER_ADD(28, "customer_add", "添加客户", false),


    /**
     * 专业版优势 get_vip_desc
     */
    GET_VIP_DESC(29, "get_vip_desc", "专业版优势", false),


    /**
     * 上传位置确认 position_upload
     */
    POSITION_UPLOAD(30, "position_upload", "上传位置确认", false),


    /**
     * 客户删除 customer_del
     */
    CUSTOMER_DEL(31, "customer_del", "客户删除", false),


    /**
     * 获取附近客户 get_nearby
     */
    GET_NEARBY(32, "get_nearby", "获取附近客户", false),

    /**
     * xls导入 xls_upload
     */
    XLS_UPLOAD(33, "xls_upload", "xls导入", false),


    /**
     * 获取客户资料 get_cus_list
     */
    GET_CUS_LIST(34, "get_cus_list", "获取客户资料", false),

    /**
     * 获取拜访计划 get_plan
     */
    GET_PLAN(35, "get_plan", "获取拜访计划", false),

    /**
     * 添加拜访计划 add_plan
     */
    ADD_PLAN(36, "add_plan", "添加拜访计划", false),

    /**
     * 删除拜访计划 del_plan
     */
    DEL_PLAN(37, "del_plan", "删除拜访计划", false),

    /**
     * 获取日志 get_journal
     */
    GET_JOURNAL(38, "get_journal", "获取日志", false),

    /**
     * 获取总结 get_summary_list
     */
    GET_SUMMARY_LIST(39, "get_summary_list", "获取总结", false),

    /**
     * 删除总结 del_summary
     */
    DEL_SUMMARY(40, "del_summary", "删除总结", false),

    /**
     * 删除日志 del_journal
     */
    DEL_JOURNAL(41, "del_journal", "删除日志", false),

    /**
     * 条件查询详情 get_list_by_select
     */
    GET_LIST_BY_SELECT(44, "get_list_by_select", "条件查询详情", false),

    /**
     * 客户详情 get_detail
     */
    GET_DETAIL(45, "get_detail", "客户详情", false),

    /**
     * 获取寿险列表 get_list_life_insure
     */
    GET_LIST_LIFE_INSURE(46, "get_list_life_insure", "获取寿险列表", false),

    /**
     * 获取车险列表 get_list_car_insure
     */
    GET_LIST_CAR_INSURE(47, "get_list_car_insure", "获取车险列表", false),

    /**
     * 记录通话时间 call_mark
     */
    CALL_MARK(48, "call_mark", "记录通话时间", false),

    /**
     * 基本信息保存 base_data_save
     */
    BASE_DATA_SAVE(49, "base_data_save", "基本信息保存", false),

    /**
     * 寿险详情 get_life_insure
     */
    GET_LIFE_INSURE(50, "get_life_insure", "寿险详情", false),

    /**
     * 车险详情 get_car_insure
     */
    GET_CAR_INSURE(51, "get_car_insure", "车险详情", false),

    /**
     * 寿险保存 life_insure_save
     */
    LIFE_INSURE_SAVE(52, "life_insure_save", "寿险保存", false),

    /**
     * 车险保存 car_insure_save
     */
    CAR_INSURE_SAVE(53, "car_insure_save", "车险保存", false),

    /**
     * 理赔记录 get_record
     */
    GET_RECORD(54, "get_record", "理赔记录", false),

    /**
     * 参与 converse_info
     */
    CONVERSE_INFO(55, "converse_info", "参与", false),

    /**
     * 二级标题 type_list
     */
    TYPE_LIST(56, "type_list", "二级标题", false),


    /**
     * 二级标题 summary_detail
     */
    SUMMARY_DETAIL(57, "summary_detail", "二级标题", false),

    /**
     * 总结添加 summary_con_add
     */
    SUMMARY_CON_ADD(58, "summary_con_add", "总结添加", false),

    /**
     * 名片列表 card_list
     */
    CARD_LIST(59, "card_list", "名片列表", false),

    /**
     * 添加/修改理赔记录 record_operate
     */
    RECORD_OPERATE(60, "record_operate", "添加/修改理赔记录", false),

    /**
     * cus_search
     */
    CUS_SEARCH(61, "cus_search", "添加/修改理赔记录", false),

    /**
     * introduce
     */
    INTRODUCE(62, "introduce", "使用说明", false),


    /**
     * sevice_phone_get
     */
    SEVICE_PHONE_GET(63, "sevice_phone_get", "客服电话", false),


    /**
     * xls_download
     */
    XLS_DOWNLOAD(64, "xls_download", "xls导出", false),

    /**
     * blog_list
     */
    BLOG_LIST(65, "blog_list", "帖子列表", false),

    /**
     * blog_type_list
     */
    BLOG_TYPE_LIST(66, "blog_type_list", "帖子列表", false),
    /**
     * reply_add
     */
    REPLY_ADD(67, "reply_add", "帖子列表", false),


    /**
     * advice_add
     */
    ADVICE_ADD(68, "advice_add", "意见反馈", false),

    /**
     * price_list
     */
    PRICE_LIST(70, "price_list", "价格列表", false),


    /**
     * sketch_clean
     */
    SKETCH_CLEAN(71, "sketch_clean", "清空草稿", false),
    /**
     * collect_clean
     */
    COLLECT_CLEAN(72, "collect_clean", "清空收藏", false),

    /**
     * weixin_sketch
     */
    WEIXIN_SKETCH(73, "weixin_sketch", "微信存草稿", false),

    /**
     * company_choose
     */
    COMPANY_CHOOSE(75, "company_choose", "选择公司", false),
    /**
     * weixin_sketch_list
     */
    WEIXIN_SKETCH_LIST(76, "weixin_sketch_list", "微信存草稿", false),

    /**
     * time_set
     */
    TIME_SET(77, "time_set", "时间设置", false),

    /**
     * about_us
     */
    ABOUT_US(78, "about_us", "关于我们", false),


    /**
     * get_plan_num
     */
    GET_PLAN_NUM(79, "get_plan_num", "关于我们", false),


    /**
     * for_get
     */
    FOR_GET(80, "for_get", "求领取", false),
    /**
     * for_pay
     */
    FOR_PAY(81, "for_pay", "求缴费", false),

    /**
     * shared_set
     */
    SHARED_SET(82, "shared_set", "同步信息", false),


    /**
     * blog_show
     */
    BLOG_SHOW(83, "blog_show", "微信详情", false),


    /**
     * content_list
     */
    CONTENT_LIST(84, "content_list", "微信详情", false),


    /**
     * content_get
     */
    CONTENT_GET(85, "content_get", "微信详情", false),
    /**
     * content_remove
     */
    CONTENT_REMOVE(86, "content_remove", "微信详情", false),
    /**
     * content_add
     */
    CONTENT_ADD(87, "content_add", "微信详情", false),
    /**
     * content_clear
     */
    CONTENT_CLEAR(88, "content_clear", "微信详情", false),
    /**
     * content_save
     */
    CONTENT_SAVE(89, "content_save", "微信详情", false),

    /**
     * journal_detail
     */
    JOURNAL_DETAIL(90, "journal_detail", "微信详情", false),

    /**
     * journal_edit
     */
    JOURNAL_EDIT(90, "journal_edit", "微信详情", false),
    /**
     * sign
     */
    SIGN(91, "sign", "签到", false),


    /**
     * media_type_list
     */
    MEDIA_TYPE_LIST(92, "media_type_list", "首页分类列表", false),

    /**
     * ranking_list
     */
    RANKING_LIST(93, "ranking_list", "首页分类列表", false),

    /**
     * district_save
     */
    DISTRICT_SAVE(94, "district_save", "地址保存", false),

    /**
     * magazine_list
     */
    MAGAZINE_LIST(95, "magazine_list", "保险之星杂志列表", false),
    /**
     * magazine_get
     */
    MAGAZINE_GET(96, "magazine_get", "保险之星杂志连接", false),
    /**
     * score_history_list
     */
    SCORE_HISTORY_LIST(97, "score_history_list", "积分记录", false),

    /**
     * score_price_list
     */
    SCORE_PRICE_LIST(98, "score_price_list", "积分价格表", false),

    /**
     * video_list
     */
    VIDEO_LIST(99, "video_list", "视频列表", false),

    /**
     * vip_by_score
     */
    VIP_BY_SCORE(100, "vip_by_score", "积分充值", false),


    /**
     * workspace_list
     */
    WORKSPACE_LIST(101, "workspace_list", "积分充值", false),

    /**
     * praise_switch
     */
    PRAISE_SWITCH(102, "praise_switch", "赞", false),

    /**
     * blog_mark
     */
    BLOG_MARK(103, "blog_mark", "标记已读", false),

    /**
     * reg_code_verify
     */
    REG_CODE_VERIFY(104, "reg_code_verify", "验证邀请码", false),

    /**
     * 支付宝
     */
    ALIPAY(71, "OnlinePay/Alipay/alipaysign_get.php", "获取支付宝交易签名串", false),

    /**
     * 银联
     */
    UNIONPAY(72, "OnlinePay/UnionPay/unionpay_get.php", "获取银联交易签名串", false);

    /**
     * 网络请求编号
     */
    private int id;
    /**
     * 网络请求url路径
     */
    private String urlPath;
    /**
     * 网络请求描述
     */
    private String description;
    /**
     * 是否只是接口跟路径
     */
    private boolean isRootPath;

    /**
     * The four values are set once per constant here and nothing in this enum changes them
     * afterwards, since it has no setters.
     */
    private ByxHttpInformation(int id, String urlPath, String description, boolean isRootPath) {
        this.id = id;
        this.urlPath = urlPath;
        this.description = description;
        this.isRootPath = isRootPath;
    }

    /**
     * Returns the number as declared, but numbers are not unique across constants: SKETCH_CLEAN
     * and ALIPAY both use 71, COLLECT_CLEAN and UNIONPAY use 72, and JOURNAL_DETAIL and
     * JOURNAL_EDIT use 90. The number alone therefore cannot tell these requests apart, whereas
     * comparing the constants themselves can.
     */
    public int getId() {
        return id;
    }

    /**
     * Builds the address in up to three steps, each overriding the last: root only, then root plus
     * path, then a server-supplied base plus path. For example, with a web-service base B from the
     * initialisation data, CLIENT_LOGIN gives B + "client_login". With a plugins base P, ALIPAY
     * gives P + "OnlinePay/Alipay/alipaysign_get.php".
     */
    public String getUrlPath() {
        // For the root constant this value is the result; for every other constant it is replaced
        // below.
        String url = isRootPath ? root() : urlPath;
        if (!isRootPath) {
            // Plain string concatenation, so the root must end with a separator for
            // "index.php/..." to form a valid path; the default root does, and a value set through
            // byx.web_service needs one too.
            url = root() + urlPath;
            // INIT stops at root + path and never reads SysInitInfo, so its address can be built
            // before any initialisation data is held.
            if (!equals(INIT)) {
                ByxApplication byxApplication = ByxApplication.getInstance();
                // The result is dereferenced without a check; if getSysInitInfo() returns null
                // because initialisation has not been stored yet, the next line throws
                // NullPointerException.
                SysInitInfo sysInitInfo = byxApplication.getSysInitInfo();
                // Every request other than the root, INIT and the two payment constants ignores
                // the configurable root and uses the web-service base from the initialisation
                // data.
                url = sysInitInfo.getSys_web_service() + urlPath;
                // Payment signing scripts are addressed under the plugins base rather than the
                // web-service base. This check and the UNIONPAY check are independent, but a
                // constant can match at most one of them.
                if (equals(ALIPAY)) {
                    url = sysInitInfo.getSys_plugins() + urlPath;
                }
                if (equals(UNIONPAY)) {
                    url = sysInitInfo.getSys_plugins() + urlPath;
                }
            }
        }
        return url;
    }

    /**
     * The root of the web service: the system property byx.web_service where it is set, else the
     * given address.
     */
    private static String root() {
        // Looked up on every call rather than cached, so changing the property at run time affects
        // later addresses for SYS_WEB_SERVICE and INIT.
        return System.getProperty("byx.web_service", SYS_WEB_SERVICE.urlPath);
    }

    /**
     * A human-readable label only; several constants share the same text (all the content_*
     * requests use one), so it is not an identifier.
     */
    public String getDescription() {
        return description;
    }

    /**
     * True only for SYS_WEB_SERVICE; getUrlPath branches on this flag rather than on the constant
     * itself.
     */
    public boolean isRootPath() {
        return isRootPath;
    }
}
