/*
 * Sends requests to the server and turns the JSON replies into typed response objects chosen by an
 * interface number. getData copies a parameter object's fields into a string map by reflection,
 * adds the stored token for most types, and sends the map through NetWork as an upload, a GET or a
 * POST. It then records the network result code and passes the reply body to analyzingJSON.
 * analyzingJSON reads the reply's "code": on 200 it deserializes with Gson into the class matched
 * to the interface number, and otherwise it fills the shared BaseResponse with the server message
 * and returns it. There is one shared instance, so responseCode, message and baseResponse hold the
 * outcome of the latest call until the next one overwrites them.
 */
package com.bridalin.streetsnap.json;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bridalin.streetsnap.json.request.BaseRequest;
import com.bridalin.streetsnap.json.response.AmendPwdResponse;
import com.bridalin.streetsnap.json.response.BaseResponse;
import com.bridalin.streetsnap.json.response.CommentDelResponse;
import com.bridalin.streetsnap.json.response.CountResponse;
import com.bridalin.streetsnap.json.response.FeedbackResponse;
import com.bridalin.streetsnap.json.response.FwdResponse;
import com.bridalin.streetsnap.json.response.HaveInfoResponse;
import com.bridalin.streetsnap.json.response.LoginAfterResponse;
import com.bridalin.streetsnap.json.response.LoginResponse;
import com.bridalin.streetsnap.json.response.MusicResponse;
import com.bridalin.streetsnap.json.response.MyCollectResponse;
import com.bridalin.streetsnap.json.response.MyInfoResponse;
import com.bridalin.streetsnap.json.response.MyLoveResponse;
import com.bridalin.streetsnap.json.response.NewBarResponse;
import com.bridalin.streetsnap.json.response.NewChildrenResponse;
import com.bridalin.streetsnap.json.response.NewListResponse;
import com.bridalin.streetsnap.json.response.PhotoCollectResponse;
import com.bridalin.streetsnap.json.response.PhotoCommentLResponse;
import com.bridalin.streetsnap.json.response.PhotoCommentResponse;
import com.bridalin.streetsnap.json.response.PhotoInfoResponse;
import com.bridalin.streetsnap.json.response.PhotoInfosResponse;
import com.bridalin.streetsnap.json.response.PhotoLoveResponse;
import com.bridalin.streetsnap.json.response.PhotoShareResponse;
import com.bridalin.streetsnap.json.response.PhotoSharesResponse;
import com.bridalin.streetsnap.json.response.RegisterResponse;
import com.bridalin.streetsnap.json.response.SaveResponse;
import com.bridalin.streetsnap.json.response.StarsDelResponse;
import com.bridalin.streetsnap.json.response.StarsHomeResponse;
import com.bridalin.streetsnap.json.response.StarsInfoResponse;
import com.bridalin.streetsnap.json.response.StarsListResponse;
import com.bridalin.streetsnap.json.response.StarsNewsResponse;
import com.bridalin.streetsnap.json.response.StarsNoticeResponse;
import com.bridalin.streetsnap.json.response.StarsPhotoResponse;
import com.bridalin.streetsnap.json.response.StarsSaveCommentResponse;
import com.bridalin.streetsnap.json.response.StarsSearchResponse;
import com.bridalin.streetsnap.json.response.StarsWebNewResponse;
import com.bridalin.streetsnap.json.response.StateResponse;
import com.bridalin.streetsnap.json.response.SubjectInfoResponse;
import com.bridalin.streetsnap.json.response.SubjectInfoTableResponse;
import com.bridalin.streetsnap.json.response.SubjectListResponse;
import com.bridalin.streetsnap.json.response.SubjectWebResponse;
import com.bridalin.streetsnap.json.response.TokenResponse;
import com.bridalin.streetsnap.json.response.UpdateInfoResponse;
import com.bridalin.streetsnap.json.response.UpdateResponse;
import com.bridalin.streetsnap.json.response.UserCollectResponse;
import com.bridalin.streetsnap.json.response.UserIconResponse;
import com.bridalin.streetsnap.json.response.UserLoveResponse;
import com.bridalin.streetsnap.json.response.UserNoticeResponse;
import com.bridalin.streetsnap.json.response.UserResponse;
import com.bridalin.streetsnap.json.response.welcomeResponse;
import com.bridalin.streetsnap.ui.fragment.MeFragment;
import com.bridalin.streetsnap.utils.MD5Util;
import com.bridalin.streetsnap.utils.NetworkUtil;
import com.bridalin.streetsnap.utils.StringUtil;
import com.bridalin.streetsnap.utils.UserInfoUtil;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 获取数据
 *
 */
public class JsonFactory {
	/**
	 * Set on every getData call: -1 when there is no network, otherwise whatever NetWork reports
	 * after the request.
	 */
	private int responseCode;
	/**
	 * Starts as the default busy text and is replaced only when a non-200 reply carries a message,
	 * so it keeps the last error text across later successful calls.
	 */
	private String message;
	/**
	 * A single BaseResponse reused by every call: analyzingJSON overwrites its interface number
	 * and code each time and returns this same object for error replies, so a caller holding an
	 * earlier result will see it change.
	 */
	private BaseResponse baseResponse;
	private Context context;
	/**
	 * Holds the single shared instance created by getNewFactory.
	 */
	private static JsonFactory factory;
	private static final String TAG = "JsonFactory";
	/**
	 * Marker for "not set": a field whose text equals "-888" is left out of both the request map
	 * and the MD5 input, so an int field holding -888 is never sent.
	 */
	private final int FLAG = -888;

	private JsonFactory(Context context) {
		this.message = "服务器忙，请稍后再试...";
		this.context = context;
		baseResponse = new BaseResponse();
	}

	/**
	 * 获取实例
	 *
	 * @param context
	 * @return
	 */
	public static JsonFactory getNewFactory(Context context) {
		// Lazy creation without synchronization; only the context passed on the first call is
		// stored, and contexts passed on later calls are ignored.
		if (factory == null) {
			factory = new JsonFactory(context);
		}
		return factory;
	}

	/**
	 * 获取数据
	 *
	 * @param url
	 *            地址
	 * @param param
	 *            请求参数
	 * @param type
	 *            接口编号
	 * @return 解析后的响应对象
	 */
	public Object getData(String url, Object param, int type) {

		Log.e("request server url ", "URL=" + url);

		Object object = null;
		// With no network nothing is sent, object stays null and responseCode becomes -1.
		if (NetworkUtil.getNetworkType() == NetworkUtil.NONE) {
			responseCode = -1;
		} else {
			Map<String, String> map = new HashMap<String, String>();
			BaseRequest baseRequest = new BaseRequest();
			// When param is null the map stays empty and no token is added either, so the request
			// goes out with no parameters.
			if (param != null) {
				// 拷贝参数
				copyParam(param, map);

				//除了获取令牌和欢迎标识以外都添加令牌
				if(type != HttpURL.CODE_TOKEN && type != 101){
					// The token is added only when it is not blank, and it replaces any "token"
					// value already copied from param because it is put after copyParam.
					String token = UserInfoUtil.getToken();
					if(StringUtil.isNotBlank(token)){
						map.put("token", token);
					}
				}

			}

			Log.e("request param list ", map.keySet().toString());

			NetWork net = new NetWork(context);
			String Rusult = "";
			// The avatar upload always goes through uploadSubmit with the image path held by
			// MeFragment, before the GET/POST rule below is checked.
			if (type == HttpURL.CODE_USER_ICON) {
				Rusult = net.getString(NetWork.uploadSubmit(url, map,
						MeFragment.getImagePath()));
			} else {
                /*
				 * <10000 且不是 34、30、47 时用GET方法请求数据，其余用POST
				 */
				if (type < 10000 && type != HttpURL.CODE_FEEDBACK && type != HttpURL.CODE_LOGIN && type != HttpURL.CODE_TOKEN) {
					Log.e("jsonFactory", "get方法请求");
					// GET path: getMap yields "k=v&" pairs with no leading separator, so the text
					// is joined straight onto url and any "?" must already be part of url; the map
					// is still passed along with mode 0.
					String val = getMap(map);
					url += val;
					Rusult = net.getString(net.requestHTTPClient(url, map, 0, type));
				} else {
					// POST path, mode 1, taken for every type of 10000 or more and for the
					// feedback, login and token types.
					Rusult = net.getString(net.requestHTTPClient(url, map,
							1, type));
				}
			}

			// Read only after the request has finished, so it reflects this call's transfer.
			responseCode = net.getResponseCode();

			switch (responseCode) {
				case NetWork.REQUEST_SUCCESS:// 成功
					if (Rusult != null) {
						// The BaseRequest is newly built in this method, and the body is parsed
						// only when its getRequestType returns REQUEST_JSON; any other value
						// leaves object null.
						switch (baseRequest.getRequestType()) {
							case BaseRequest.REQUEST_JSON:
								object = analyzingJSON(Rusult, type);
								break;
							default:
								break;
						}
					}
					break;
				case NetWork.REQUEST_TIMEOUT_CODE:// 超时
					// On timeout the body is still parsed, without the null check used in the
					// success branch.
					object = analyzingJSON(Rusult, type);
					break;
				default:
					break;
			}
			Log.e("server response", object == null ? "this is null"
					: object.toString());
		}
		// Null is returned when there is no network, for response codes other than success and
		// timeout, or when analyzingJSON has no case for the type.
		return object;
	}

	/**
	 * 解析json
	 *
	 * @param string
	 *            json字符串
	 * @return
	 */
	private Object analyzingJSON(String string, int type) {
		Log.e("-------->json", "string:" + string);
		Object object = null;
		JsonUtil util = JsonUtil.newJsonUtil(string); // 获取Json
		Gson gson = new Gson();
		// The reply's "code" field, read through JsonUtil, decides the branch: 200 leads to typed
		// parsing and any other value leads to the error path.
		int errCode = util.getInt("code"); // 错误号
		// Set before branching, so getBaseResponse reflects this call even when a typed object is
		// returned.
		baseResponse.setInterfaceNo(type);
		baseResponse.setResponseCode(errCode);
		Log.e("errCode==", errCode + "");
		if (errCode == 200) {// 成功
			// Cases differ in what Gson is given: some parse the whole reply, others first narrow
			// it with getBodyJson or getJson, and each target class must match the shape of that
			// fragment.
			switch (type) {
				case HttpURL.CODE_UPDATE:// 1.检查客户端版本
					object = gson.fromJson(string,
							new TypeToken<UpdateResponse>() {
							}.getType());
					break;
				case 101:// 获取首次登录欢迎标识
					object = gson.fromJson(string,
							new TypeToken<welcomeResponse>() {
							}.getType());
					break;
				case HttpURL.CODE_NEW_BAR:// 首页banner
					object = gson.fromJson(string,
							new TypeToken<NewBarResponse>() {
							}.getType());
					break;
				case HttpURL.CODE_NEW_CHILDREN: // 首页头条
					string = util.getBodyJson(string);
					object = gson.fromJson(string,
							new TypeToken<NewChildrenResponse>() {
							}.getType());
					break;
				case HttpURL.CODE_NEW_LIST: // 首页新闻列表
					string = util.getBodyJson(string);
					// An empty array body is replaced by an object with an empty "content" list,
					// so Gson builds an empty NewListResponse instead of reading an array; for
					// example a body of "[]" becomes {"content":[],"date":"2014"}.
					if (string.equals("[]")) {
						string = "{\"content\":[],\"date\":\"2014\"}";
						object = gson.fromJson(string,
								new TypeToken<NewListResponse>() {
								}.getType());
					}else{
						// In the non-empty branch getBodyJson is applied a second time, this time
						// to the body that was already extracted.
						string = util.getBodyJson(string);
						object = gson.fromJson(string,
								new TypeToken<NewListResponse>() {
								}.getType());
					}
					break;
				case HttpURL.CODE_SUBJECT_LIST: // 首页专题列表
					object = gson.fromJson(string,
							new TypeToken<SubjectListResponse>() {
							}.getType());
					break;
				case HttpURL.CODE_SUBJECT_INFO_TABLE: // 首页专题详情item信息
					string = util.getBodyJson(string);// 到content
					object = gson.fromJson(string,
							new TypeToken<SubjectInfoTableResponse>() {
							}.getType());
					break;
				case HttpURL.CODE_SUBJECT_INFO: // 首页专题详情
					string = util.getBodyJson(string);
					object = gson.fromJson(string,
							new TypeToken<SubjectInfoResponse>() {
							}.getType());
					break;
				case HttpURL.CODE_SUBJECT_WEB: // 首页专题详情
					string = util.getBodyJson(string);
					object = gson.fromJson(string,
							new TypeToken<SubjectWebResponse>() {
							}.getType());
					break;
				case HttpURL.CODE_STARS_HOME: // 明星主页
					object = gson.fromJson(string,
							new TypeToken<StarsHomeResponse>() {
							}.getType());
					break;
				case HttpURL.CODE_STARS_LIST: // 明星列表
					String body = util.getBodyJson(string);
					// An empty list is replaced by an object with an empty "data" list; a
					// non-empty list is parsed from the full reply string, not from body.
					if (body.equals("[]")) {
						body = "{\"data\":[],\"date\":\"2014\"}";
						object = gson.fromJson(body,
								new TypeToken<StarsListResponse>() {
								}.getType());
					}else{
						object = gson.fromJson(string,
								new TypeToken<StarsListResponse>() {
								}.getType());
					}
					break;
				case HttpURL.CODE_STARS_SEARCH: // 明星搜索
					string = util.getJson(string); // 获取Json
					object = gson.fromJson(string,
							new TypeToken<StarsSearchResponse>() {
							}.getType());
					break;
				case HttpURL.CODE_STARS_INFO: // 明星信息
					object = gson.fromJson(string,
							new TypeToken<StarsInfoResponse>() {
							}.getType());
					break;
				case HttpURL.CODE_STARS_NEWS: // 明星动态
					// The value returned here is not kept; the parse uses what getJson returns.
					util.getBody1Json(string);
					string = util.getJson(string); // 获取Json
					object = gson.fromJson(string,
							new TypeToken<StarsNewsResponse>() {
							}.getType());
					break;
				case HttpURL.CODE_STARS_PHOTO: // 明星照片
					string = util.getJson(string); // 获取Json
					object = gson.fromJson(string,
							new TypeToken<StarsPhotoResponse>() {
							}.getType());
					break;
				case HttpURL.CODE_STARS_NOTICE: // 明星关注
					object = gson.fromJson(string,
							new TypeToken<StarsNoticeResponse>() {
							}.getType());
					break;
				case HttpURL.CODE_MUSIC: // 专题音乐
					string = util.getBodyJson(string); // 获取Json
					object = gson.fromJson(string,
							new TypeToken<MusicResponse>() {
							}.getType());
					break;
				case HttpURL.CODE_PHOTO_INFOS: // 我的照片
					string = util.getBodyJson(string); // 获取Json
					object = gson.fromJson(string,
							new TypeToken<PhotoInfosResponse>() {
							}.getType());
					break;
				case HttpURL.CODE_PHOTO_INFO: // 查看照片
					string = util.getBodyJson(string); // 获取Json
					object = gson.fromJson(string,
							new TypeToken<PhotoInfoResponse>() {
							}.getType());
					break;
				case HttpURL.CODE_PHOTO_LOVE: // 喜欢照片
					object = gson.fromJson(string,
							new TypeToken<PhotoLoveResponse>() {
							}.getType());
					break;
				case HttpURL.CODE_PHOTO_COLLECT: // 收藏照片
					object = gson.fromJson(string,
							new TypeToken<PhotoCollectResponse>() {
							}.getType());
					break;
				case HttpURL.CODE_PHOTO_SHARES: // 社交帐号列表
					object = gson.fromJson(util.getBodyJson(string),
							new TypeToken<PhotoSharesResponse>() {
							}.getType());
					break;
				case HttpURL.CODE_PHOTO_SHARE: // 用户社交帐号分享
					object = gson.fromJson(util.getBodyJson(string),
							new TypeToken<PhotoShareResponse>() {
							}.getType());
					break;
				case HttpURL.CODE_PHOTO_COMMENT_LIST: // 图片评论点赞
					object = gson.fromJson(util.getBodyJson(string),
							new TypeToken<PhotoCommentLResponse>() {
							}.getType());
					break;
				case HttpURL.CODE_PHOTO_COMMENT: // 评论照片
					object = gson.fromJson(string,
							new TypeToken<PhotoCommentResponse>() {
							}.getType());
					break;
				case HttpURL.CODE_USER: // 获取用户信息
					object = gson.fromJson(util.getBodyJson(string),
							new TypeToken<UserResponse>() {
							}.getType());
					break;
				case HttpURL.CODE_USER_ICON: // 修改用户头像
					object = gson.fromJson(util.getBodyJson(string),
							new TypeToken<UserIconResponse>() {
							}.getType());
					break;
				case HttpURL.CODE_USER_LOVE: // 用户喜欢列表
					object = gson.fromJson(util.getBodyJson(string),
							new TypeToken<UserLoveResponse>() {
							}.getType());
					break;
				case HttpURL.CODE_USER_COLLECT: // 用户收藏列表
					object = gson.fromJson(util.getBodyJson(string),
							new TypeToken<UserCollectResponse>() {
							}.getType());
					break;
				case HttpURL.CODE_USER_NOTICE: // 用户关注列表
					string = util.getBodyJson(string);
					// Same empty-array substitute as the news list: "[]" becomes an object with an
					// empty "content" list before parsing.
					if (string.equals("[]")) {
						string = "{\"content\":[],\"date\":\"2014\"}";
						object = gson.fromJson(string,
								new TypeToken<UserNoticeResponse>() {
								}.getType());
					}else{
						object = gson.fromJson(string,
								new TypeToken<UserNoticeResponse>() {
								}.getType());
					}

					break;
				case HttpURL.CODE_REGISTER: // 注册
					object = gson.fromJson(util.getBodyJson(string),
							new TypeToken<RegisterResponse>() {
							}.getType());
					break;
				case HttpURL.CODE_LOGIN: // 登录
					object = gson.fromJson(util.getBodyJson(string),
							new TypeToken<LoginResponse>() {
							}.getType());
					break;
				case HttpURL.CODE_FWD:
					object = gson.fromJson(util.getBodyJson(string),
							new TypeToken<FwdResponse>() {
							}.getType());
					break;
				case HttpURL.CODE_LOGIN_AFTER: // 登陆后完善信息
					object = gson.fromJson(util.getBodyJson(string),
							new TypeToken<LoginAfterResponse>() {
							}.getType());
					break;
				case HttpURL.CODE_AMEND_PWD:// 修改与重置密码
					object = gson.fromJson(util.getBodyJson(string),
							new TypeToken<AmendPwdResponse>() {
							}.getType());
					break;
				case HttpURL.CODE_FEEDBACK: // 意见反馈 只有状态码
					object = gson.fromJson(string,
							new TypeToken<FeedbackResponse>() {
							}.getType());
					break;
				case HttpURL.CODE_STATE: // 请求
					object = gson.fromJson(util.getBodyJson(string),
							new TypeToken<StateResponse>() {
							}.getType());
					break;
				case HttpURL.CODE_SAVE: // 保存新闻
					object = gson.fromJson(string,
							new TypeToken<SaveResponse>() {
							}.getType());
					break;
				case HttpURL.CODE_HAVE_INFO: // 判断是否登录
					object = gson.fromJson(util.getBodyJson(string),
							new TypeToken<HaveInfoResponse>() {
							}.getType());
					break;
				case HttpURL.CODE_MY_INFO:// 我的信息
					object = gson.fromJson(util.getBodyJson(string),
							new TypeToken<MyInfoResponse>() {
							}.getType());
					break;
				case HttpURL.CODE_STARS_WEB_NEW: // 明星新闻网页
					object = gson.fromJson(string,
							new TypeToken<StarsWebNewResponse>() {
							}.getType());
					break;
				case HttpURL.CODE_MY_LOVE://我的喜欢
					object = gson.fromJson(util.getBodyJson(string),
							new TypeToken<MyLoveResponse>() {
							}.getType());
					break;
				case HttpURL.CODE_MY_COLLECT://我的收藏
					object = gson.fromJson(util.getBodyJson(string),
							new TypeToken<MyCollectResponse>() {
							}.getType());
					break;
				case HttpURL.CODE_UPDATE_INFO://更新信息
					object = gson.fromJson(util.getBodyJson(string),
							new TypeToken<UpdateInfoResponse>() {
							}.getType());
					break;
				case HttpURL.CODE_STARS_SAVE_COMMENT: // 明星评论保存
					object = gson.fromJson(util.getBodyJson(string),
							new TypeToken<StarsSaveCommentResponse>() {
							}.getType());
					break;
				case HttpURL.CODE_COUNT: // 评论数量
					object = gson.fromJson(util.getBodyJson(string),
							new TypeToken<CountResponse>() {
							}.getType());
					break;
				case HttpURL.CODE_COMMENT_DEL: // 评论删除
					object = gson.fromJson(util.getBodyJson(string),
							new TypeToken<CommentDelResponse>() {
							}.getType());
					break;
				case HttpURL.CODE_STARS_DEL: // 明星删除
					object = gson.fromJson(util.getBodyJson(string),
							new TypeToken<StarsDelResponse>() {
							}.getType());
					break;
				case HttpURL.CODE_TOKEN: // 获取令牌
					object = gson.fromJson(string,
							new TypeToken<TokenResponse>() {
							}.getType());
					break;
				// Reuses the class of the PHOTO_LOVE case, but parses only the body fragment
				// rather than the full reply; PHOTO_COLLECT1 below does the same with
				// PhotoCollectResponse.
				case HttpURL.CODE_PHOTO_LOVE1: // 点喜欢
					object = gson.fromJson(util.getBodyJson(string),
							new TypeToken<PhotoLoveResponse>() {
							}.getType());
					break;
				case HttpURL.CODE_PHOTO_COLLECT1: // 点收藏
					object = gson.fromJson(util.getBodyJson(string),
							new TypeToken<PhotoCollectResponse>() {
							}.getType());
					break;
				// A type with no case gives null even when the code is 200.
				default:
					break;
			}
		} else {
			// Appending "" turns a null lookup result into the text "null" rather than passing
			// null to setMsg.
			baseResponse.setMsg(util.getString("message") + ""); // 错误提示
			object = baseResponse;
			// When the shared response's message field is set, it replaces the factory message
			// that getMessage returns.
			if (baseResponse.message != null) {
				message = baseResponse.message;
				Log.e("error_msg", "error_msg==" + message);
				if (context != null && type != HttpURL.CODE_STARS_LIST && type != 102) {
				}
			}
		}

		return object;
	}

	/**
	 * 【将map转换成字符串】
	 *
	 * @param map
	 * @return
	 */
	private String getMap(Map<String, String> map) {
		// Returns null for a null map and "" for an empty one; otherwise each pair becomes
		// key=value followed by "&". Values are URL-encoded as UTF-8 and keys are not, so {a:"x
		// y"} gives "a=x+y&". Pair order follows HashMap iteration.
		String map1 = null;
		if (map != null) {
			StringBuffer mapSb = new StringBuffer();
			Object[] key_arr = map.keySet().toArray();
			for (int i = 0; i < key_arr.length; i++) {
				Object key = key_arr[i];
				Object value = map.get(key);
				String exchange;
				try {
					exchange = key + "=" + URLEncoder.encode(String.valueOf(value), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					// Java requires every platform to support UTF-8, so this branch only wraps the
					// checked exception.
					throw new RuntimeException(e);
				}
				mapSb.append(exchange).append("&");
			}
			map1 = mapSb.toString();
		}
		return map1;
	}

	/*
	 * 填充参数
	 *
	 * @param obj
	 * 请求数据
	 * @param map
	 * 填充的Map
	 */
	private void copyParam(Object obj, Map<String, String> map) {
		// getDeclaredFields covers only the fields declared in the parameter's own class, not
		// inherited ones, and each field name becomes a request key.
		Field fields[] = obj.getClass().getDeclaredFields();
		if (fields != null) {
			for (int i = 0; i < fields.length; i++) {
				String key = fields[i].getName();
				String value = null;
				try {
					// If the reflective read throws, the stack trace is printed and value stays
					// null, so that field is left out rather than stopping the copy.
					Object fieldValue = fields[i].get(obj);
					if (fieldValue != null) {
						value = fieldValue.toString();
					}
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}

				// Null values and the FLAG marker are both skipped, so a key appears in the map
				// only when it has a real value.
				if (value != null
						&& !value.equals(String.valueOf(this.FLAG))) {
					map.put(key, value);
				}
			}
		}
	}
	/**
	 * Joins the field values in the order getDeclaredFields returns them, with no separators and
	 * the same null/FLAG skipping as copyParam, then hashes the result with MD5Util; for example
	 * values 1 and "x" give "1x" plus the suffix.
	 */
	private String getMd5(Object obj) {
		StringBuffer str = new StringBuffer();
		Field fields[] = obj.getClass().getDeclaredFields();
		if (fields != null) {
			for (int i = 0; i < fields.length; i++) {
				String value = null;
				try {
					Object fieldValue = fields[i].get(obj);
					if (fieldValue != null) {
						value = fieldValue.toString();
					}
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}

				if (value != null
						&& !value.equals(String.valueOf(this.FLAG))) {
					str.append(value);
				}
			}
		}
		// A fixed suffix is appended before hashing, so changing it changes every resulting hash.
		String key = str.toString() + "@SALT_PLACEHOLDER@";

		return MD5Util.GetMD5Code(key);
	}

	/*
	 * 获取提示消息
	 *
	 * @return message
	 */
	public String getMessage() {
		// Gives the default busy text or the last server error message; success does not reset it.
		return message;
	}

	/**
	 * 获取基础响应
	 *
	 * @return baseResponse
	 */
	public BaseResponse getBaseResponse() {
		return baseResponse;
	}

	/**
	 * The value stored by the most recent getData call, with -1 meaning no network was available.
	 */
	public int getResponseCode() {
		return responseCode;
	}

}
