/*
 * Holds the two server base URLs and the int request codes that tell one kind of server call from
 * another. The class only supplies constants; nothing here builds or sends a request. Both base
 * URLs end in "?" so a query string can be appended directly.
 */
package com.bridalin.streetsnap.json;

public class HttpURL {

	/** 请求数据url拼接 **/
	public static final String BASE_URL = "https://app.streetsnap.example/index200.php?";
	/**
	 * Second host, for the picture-posting script; like BASE_URL it ends in "?" so parameters can
	 * follow without a separator.
	 */
	public static final String BASE_URL1 = "https://article.streetsnap.example/cms/hphoneapp/postpic.php?";
	
	/**
	 * Codes 0 to 47 run consecutively with no gaps; keep every value unique so two request kinds
	 * never share one code.
	 */
	public static final int CODE_UPDATE = 0;// 是否更新
	public static final int CODE_NEW_BAR = 1;//最热
	public static final int CODE_NEW_CHILDREN = 2;//最童趣
	public static final int CODE_NEW_LIST = 3;//最新
	public static final int CODE_SUBJECT_LIST = 4;//专题列表
	public static final int CODE_SUBJECT_INFO_TABLE = 5;// 专题列表接口
	public static final int CODE_SUBJECT_INFO = 6;		//专题详情 
	public static final int CODE_SUBJECT_WEB = 7;//专题详情
	public static final int CODE_STARS_HOME = 8;//明星详情
	public static final int CODE_STARS_LIST = 9;//明星list
	public static final int CODE_STARS_SEARCH = 10;//明星搜索
	public static final int CODE_STARS_INFO = 11;//明星家人、身高
	public static final int CODE_STARS_NEWS = 12;//明星新闻
	public static final int CODE_STARS_PHOTO = 13;//明星图片
	public static final int CODE_STARS_NOTICE = 14;//明星公告
	public static final int CODE_MUSIC = 15;//id3

	public static final int CODE_PHOTO_INFOS = 16;//图片详情 
	public static final int CODE_PHOTO_INFO = 17;//图片详情
	public static final int CODE_PHOTO_LOVE = 18;
	/**
	 * Sits outside the consecutive block at 51, as CODE_PHOTO_COLLECT1 does at 52; 48 to 50 are
	 * not assigned in this class, so a new code can take 48 without clashing.
	 */
	public static final int CODE_PHOTO_LOVE1 = 51;
	public static final int CODE_PHOTO_COLLECT = 19;
	public static final int CODE_PHOTO_COLLECT1 = 52;
	public static final int CODE_PHOTO_SHARES = 20;
	public static final int CODE_PHOTO_SHARE = 21;
	public static final int CODE_PHOTO_COMMENT_LIST = 22;//图片评论list
	public static final int CODE_PHOTO_COMMENT= 23;//图片评论

	public static final int CODE_USER = 24;
	public static final int CODE_USER_ICON = 25;
	public static final int CODE_USER_LOVE = 26;
	public static final int CODE_USER_COLLECT = 27;
	public static final int CODE_USER_NOTICE = 28;

	public static final int CODE_REGISTER = 29;//注册
	public static final int CODE_LOGIN = 30;//登陆
	public static final int CODE_FWD = 31;//密码修改
	public static final int CODE_LOGIN_AFTER = 32;//登陆后

	public static final int CODE_AMEND_PWD = 33;//登陆后修改密码
	public static final int CODE_FEEDBACK = 34;//意见反馈
	public static final int CODE_STATE = 35;

	public static final int CODE_SAVE = 36;//收藏、点赞、评论、分享
	public static final int CODE_HAVE_INFO = 37;//是否已收藏、点赞、分享
	public static final int CODE_MY_INFO = 38;//个人信息

	public static final int CODE_STARS_WEB_NEW = 39;//明星、新闻详情、扩展阅读
	
	public static final int CODE_MY_LOVE = 40;//个人喜欢
	public static final int CODE_MY_COLLECT = 41;//个人收藏
	
	public static final int CODE_UPDATE_INFO = 42;//修改个人信息
	
	public static final int CODE_STARS_SAVE_COMMENT = 43;//明星、新闻详情公告评论
	public static final int CODE_COUNT = 44;//评论对错表
	public static final int CODE_COMMENT_DEL = 45;//删除评论
	public static final int CODE_STARS_DEL = 46;//删除明星、公告评论
	/**
	 * Last of the consecutive codes; NetWork gives the request number 101 shorter timeouts, and
	 * 101 is not one of the codes defined here.
	 */
	public static final int CODE_TOKEN = 47;//更新token
}
