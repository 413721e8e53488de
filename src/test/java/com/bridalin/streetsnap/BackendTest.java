/*
 * Runs BackendServer through the app's own JsonFactory.getData, with the interface numbers and
 * request objects the screens send. Replies are compared with values computed from
 * stubs/server/data/data.json or with records in BackendServer.state(). Before each test a token
 * is fetched through interface 47 and saved in UserInfoUtil. call completes every URL and fails
 * unless the reply has the expected class. The small helpers read reply fields by dotted path and
 * filter data.json entries, so expected counts follow the data file rather than fixed numbers.
 */
package com.bridalin.streetsnap;

import static org.junit.Assert.*;

import com.bridalin.streetsnap.backend.BackendServer;
import com.bridalin.streetsnap.backend.BackendState;
import com.bridalin.streetsnap.inerfaces.AccessServerInterface;
import com.bridalin.streetsnap.json.JsonFactory;
import com.bridalin.streetsnap.json.JsonUtil;
import com.bridalin.streetsnap.json.NetWork;
import com.bridalin.streetsnap.json.model.HistoryModel;
import com.bridalin.streetsnap.json.request.*;
import com.bridalin.streetsnap.json.response.*;
import com.bridalin.streetsnap.tasks.LoadDataTask;
import com.bridalin.streetsnap.ui.fragment.MeFragment;
import com.bridalin.streetsnap.utils.MD5Util;
import com.bridalin.streetsnap.utils.UserInfoUtil;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** The stand-in backend through the app's own JsonFactory, with the URLs and requests the screens send. */
@RunWith(AppTestRunner.class)
public class BackendTest {
	static final String APP = "app.streetsnap.example", STARS = "api.fashion-feed.example", PHOTO = "api.photoapp.example",
			COMMENTS = "app.snapserver.example", VOTES = "app.photoserver.example", ME = "app.api.example";

	@Before
	public void token() {
		BackendServer.start();
		// as WelcomeActivity: 47 gives the token every later request carries
		UserInfoUtil.saveToken(((TokenResponse) call(APP + "/index200.php?c=stat&a=startup",
				new TokenRequest("udid-1", "robolectric", "1.0", 0), 47, TokenResponse.class)).data);
	}

	static Object call(String url, Object request, int type, Class<?> expected) {
		String full = url.contains("?") ? "https://" + url : "https://" + url + "/index200.php?";
		Object reply = JsonFactory.getNewFactory(RuntimeEnvironment.getApplication()).getData(full, request, type);
		assertTrue(type + " gave " + reply, expected.isInstance(reply)); // a refusal is a plain BaseResponse
		return reply;
	}

	/** Walks public fields, list indices and "size". */
	static Object at(Object o, String path) throws Exception {
		// Steps apply in order: "data.0.version" reads field data, then element 0, then field
		// version, and "content.size" gives a list's length. getField sees only public fields.
		for (String p : path.split("\\.")) {
			if (p.equals("size")) {
				o = ((List<?>) o).size();
			} else if (Character.isDigit(p.charAt(0))) {
				o = ((List<?>) o).get(Integer.parseInt(p));
			} else {
				o = o.getClass().getField(p).get(o);
			}
		}
		return o;
	}

	/** A new account, logged in through 24 (which binds the token); returns its uid. */
	static int logIn(String name, String password) {
		return ((UserResponse) call(APP, new UserRequest(name, password), 24, UserResponse.class)).uid;
	}

	/**
	 * Parsed once and kept for the whole JVM, read from a path relative to the working directory.
	 */
	static JsonObject data;

	/** The entries of data.json's array key, those whose field fv[0] equals fv[1] if given. */
	static List<JsonObject> in(String key, Object... fv) throws Exception {
		if (data == null) {
			data = JsonParser.parseString(new String(Files.readAllBytes(new File("stubs/server/data/data.json").toPath()), "UTF-8"))
					.getAsJsonObject();
		}
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonElement e : data.getAsJsonArray(key)) {
			// Values are compared as strings, so fv[1] may be an int: ("stars", "id", 301) matches
			// an entry whose id is 301 or "301".
			if (fv.length == 0 || e.getAsJsonObject().get((String) fv[0]).getAsString().equals(String.valueOf(fv[1]))) {
				l.add(e.getAsJsonObject());
			}
		}
		return l;
	}

	static int n(String key, Object... fv) throws Exception {
		return in(key, fv).size();
	}

	/**
	 * Takes the first match only; no match throws IndexOutOfBoundsException.
	 */
	static String v(String key, String field, Object value, String get) throws Exception {
		return in(key, field, value).get(0).get(get).getAsString();
	}

	/**
	 * Interface 35 reports, for item id and user uid, type 1 once the user has marked it and the
	 * total count in num. The kind argument is 1 for likes, 0 for collects and 2 for follows in
	 * these tests.
	 */
	static StateResponse state(String host, int id, int uid, int type) {
		return (StateResponse) call(host, new StateRequest(id, uid, type), 35, StateResponse.class);
	}

	/**
	 * Pages of 20 comments on article 1004, the article the comment test fills.
	 */
	static PhotoCommentLResponse comments(int page) {
		return (PhotoCommentLResponse) call(COMMENTS, new PhotoCommentLRequest(1004, page, 20), 22, PhotoCommentLResponse.class);
	}

	@Test
	public void everyInterfaceComesBackAsItsScreensResponse() throws Exception {
		int uid = 0; // logged out; 24, 29, 31, 33: see the accounts test
		// Called only so that data is loaded before the table reads it directly.
		n("articles"); // loads data.json
		// Each row holds the host or full URL, the request, the interface number, the expected
		// reply class, a path into the reply and the value data.json predicts. Paged rows cap the
		// count at the page size, and String.valueOf lets ints and strings compare alike.
		Object[][] rows = {
				{ APP, new UpdateRequest(), 0, UpdateResponse.class, "data.0.version", data.getAsJsonObject("version").get("version").getAsString() },
				{ APP + "/index200.php?c=index&a=checkstartupad&key=" + MD5Util.GetMD5Code("indexcheckstartupad<API_SALT>"),
						null, 101, welcomeResponse.class, "data", data.get("startup_ad").getAsInt() },
				{ APP, new NewBarRequest("1.0"), 1, NewBarResponse.class, "data.size", n("banners") },
				{ APP, new NewChildrenRequest(), 2, NewChildrenResponse.class, "column.size", n("columns") },
				{ APP, new NewListRequest(0, "", 1, 10), 3, NewListResponse.class, "content.size", Math.min(10, n("articles")) },
				{ APP, new SubjectListRequest(1, 20), 4, SubjectListResponse.class, "data.size", Math.min(20, n("topics")) },
				{ VOTES, new SubjectInfoTableRequest(401), 5, SubjectInfoTableResponse.class, "rank_votes.size", in("votes", "votesid", 401).get(0).getAsJsonArray("entries").size() },
				{ "app.portal.example", new SubjectInfoRequest(3001, 1, 40), 6, SubjectInfoResponse.class, "pic_num", n("photos", "article_id", 3001) },
				{ APP, new StarsHomeRequest(), 8, StarsHomeResponse.class, "data.size", n("star_categories") },
				{ "api.streetsnap.example", new StarsListRequest(0, 1, 500), 9, StarsListResponse.class, "data.size", n("stars", "cate_id", 0) },
				{ APP, new StarsSearchRequest(1), 10, StarsSearchResponse.class, "data.size", n("stars") },
				{ STARS, new StarsInfoRequest(301), 11, StarsInfoResponse.class, "data.0.name_ch", v("stars", "id", 301, "name_ch") },
				{ STARS, new StarsNewsRequest(301, 1, 40), 12, StarsNewsResponse.class, "data.size", n("star_news", "starid", 301) },
				{ STARS, new StarsPhotoRequest(301, 1, 60), 13, StarsPhotoResponse.class, "data.size", n("photos", "starid", 301) },
				{ "app.musicsource.example", new MusicRequest(), 15, MusicResponse.class, "list.size", n("music") },
				{ PHOTO, new PhotoInfosRequest(1001, uid, ""), 16, PhotoInfosResponse.class, "tuji.size", n("photos", "article_id", 1001) },
				{ PHOTO, new PhotoInfoRequest(2001, uid), 17, PhotoInfoResponse.class, "starid", v("photos", "pic_id", 2001, "starid") },
				{ VOTES, new StarsWebNewRequest(301, uid), 39, StarsWebNewResponse.class, "data.size", n("photos", "starid", 301) },
				{ APP, new FeedbackRequest(uid, "qq 1", "加载慢", "android", "m", "1.0"), 34, FeedbackResponse.class, "code", 200 },
				{ APP + "/index200.php?c=login&a=register3", new LoginRequest("t" + System.nanoTime(), "微博用户", "", "sina"), 30,
						LoginResponse.class, "status", 9 },
		};
		for (Object[] r : rows) {
			Object reply = call((String) r[0], r[1], (Integer) r[2], (Class<?>) r[3]);
			assertEquals(r[2] + " " + r[4], String.valueOf(r[5]), String.valueOf(at(reply, (String) r[4])));
		}
		// Report ids start at 1, so the stored report sits at index New_id - 1 of the reports
		// list.
		SaveResponse report = (SaveResponse) call("app.service.example", new SaveRequest(uid, 5, 2), 36, SaveResponse.class);
		synchronized (BackendServer.state()) {
			assertEquals(2, BackendServer.state().reports.get(report.New_id - 1).type);
		}
		// 14, 18, 19, 26-28, 35, 40, 41, 51, 52: see the marks test; 22, 23, 45: comments; 25, 38: upload
	}

	/**
	 * Register gives status 9 on success (checked in newUser), 3 for a taken name and 4 for a
	 * taken email. Login accepts the email in place of the name, passwords are case-sensitive, a
	 * reset replaces the old password with the mailed one, and 33 demands the current password.
	 */
	@Test
	public void accountsRegisterLogInResetAndChangePassword() {
		String name = AppRun.newUser("secret");
		String email = name + "@mail.example";
		assertEquals(3, ((RegisterResponse) call(APP, new RegisterRequest(name, "x", "other" + email, 1), 29, RegisterResponse.class)).status);
		assertEquals(4, ((RegisterResponse) call(APP, new RegisterRequest(name + "b", "x", email, 1), 29, RegisterResponse.class)).status);
		assertEquals(name, ((UserResponse) call(APP, new UserRequest(email, "secret"), 24, UserResponse.class)).username);
		assertEquals("密码错误", ((BaseResponse) call(APP, new UserRequest(name, "Secret"), 24, BaseResponse.class)).message);

		call(APP, new FwdRequest(email), 31, FwdResponse.class);
		String mailed;
		synchronized (BackendServer.state()) {
			mailed = BackendServer.state().resets.get(email);
		}
		assertEquals("密码错误", ((BaseResponse) call(APP, new UserRequest(name, "secret"), 24, BaseResponse.class)).message);
		int uid = logIn(name, mailed);
		// The mailed password is now the current one, so "secret" is refused with status 0.
		AmendPwdResponse changed = (AmendPwdResponse) call(APP, new AmendPwdRequest(uid, "secret", "newpw"), 33, AmendPwdResponse.class);
		assertEquals("0 原密码错误", changed.status + " " + changed.message);
		changed = (AmendPwdResponse) call(APP, new AmendPwdRequest(uid, mailed, "newpw"), 33, AmendPwdResponse.class);
		assertEquals(1, changed.status);
		assertEquals(uid, logIn(name, "newpw"));
	}

	@Test
	public void likeCollectAndFollowWithTheirUndoAsStateReports() throws Exception {
		int uid = logIn(AppRun.newUser("pw"), "pw");
		// Each row: the mark request and its interface, the undo request and its interface, the
		// reply class, the kind for 35, and then the user's two list requests, each with its
		// interface and reply class. Likes use 18 and 51; collects use 19 and 52.
		Object[][] marks = { // mark, undo, their reply, 35 type, the user's two lists
				{ new PhotoLoveRequset(uid, 2003, 1), 18, new PhotoLoveRequset(uid, 2003, 0), 51, PhotoLoveResponse.class, 1,
						new UserLoveRequest(uid, 1, 60), 26, UserLoveResponse.class, new MyLoveRequest(uid), 40, MyLoveResponse.class },
				{ new PhotoCollectRequest(uid, 2003, 1), 19, new PhotoCollectRequest(uid, 2003, 0), 52, PhotoCollectResponse.class, 0,
						new UserCollectRequest(uid, 1, 60), 27, UserCollectResponse.class, new MyCollectRequest(uid), 41, MyCollectResponse.class } };
		for (Object[] m : marks) {
			StateResponse before = state(PHOTO, 2003, uid, (Integer) m[5]);
			assertEquals(0, before.type);
			call(PHOTO, m[0], (Integer) m[1], (Class<?>) m[4]);
			StateResponse now = state(PHOTO, 2003, uid, (Integer) m[5]);
			// Marking flips type to 1, raises the count by one and echoes the photo, so num 4
			// would become 5.
			assertEquals("1 " + (before.num + 1) + " 2003", now.type + " " + now.num + " " + now.picid);
			// The marked photo must head both of the user's lists, hence 2003 at content.0.
			assertEquals(2003, at(call(APP, m[6], (Integer) m[7], (Class<?>) m[8]), "content.0.pic_id"));
			assertEquals(2003, at(call(APP, m[9], (Integer) m[10], (Class<?>) m[11]), "content.0.pic_id"));
			call(PHOTO, m[2], (Integer) m[3], (Class<?>) m[4]);
			now = state(PHOTO, 2003, uid, (Integer) m[5]);
			// Undoing restores both the unmarked type and the original count.
			assertEquals(0 + " " + before.num, now.type + " " + now.num);
		}
		// Follows use 14 with 1 to follow and 0 to unfollow, kind 2 on 35, and 28 to list the
		// followed stars.
		StateResponse fans = state(STARS, 305, uid, 2);
		call(STARS, new StarsNoticeRequest(305, uid, 1), 14, StarsNoticeResponse.class);
		StateResponse followed = state(STARS, 305, uid, 2);
		assertEquals("1 " + (fans.num + 1), followed.type + " " + followed.num);
		assertEquals(305, at(call(APP, new UserNoticeRequest(uid, 1, 60), 28, UserNoticeResponse.class), "content.0.celebrity_id"));
		call(STARS, new StarsNoticeRequest(305, uid, 0), 14, StarsNoticeResponse.class);
		assertEquals(0, state(STARS, 305, uid, 2).type);
		assertEquals(0, ((UserNoticeResponse) call(APP, new UserNoticeRequest(uid, 1, 60), 28, UserNoticeResponse.class)).content.size());
	}

	/**
	 * Posts 21 comments, so the list spans two pages of 20, newest first, with floor numbers
	 * falling by one. A delete is refused while the same token belongs to another user and allowed
	 * once the author logs back in.
	 */
	@Test
	public void commentsAddPageEndAndOnlyTheAuthorDeletes() {
		String author = AppRun.newUser("pw"), other = AppRun.newUser("pw");
		int uid = logIn(author, "pw");
		int last = 0;
		for (int k = 1; k <= 21; k++) { // CommentActivity strips spaces; 22 pages by 20
			last = ((PhotoCommentResponse) call(COMMENTS, new PhotoCommentRequest(1004, uid, "第" + k + "条", "", "", "10.0.0.1"), 23,
					PhotoCommentResponse.class)).data;
		}
		PhotoCommentLResponse first = comments(1);
		assertEquals(20, first.data.size());
		assertEquals(last, first.data.get(0).comment_id);
		assertEquals("第21条", first.data.get(0).content);
		assertEquals(author, first.data.get(0).username);
		assertEquals(first.data.get(1).floor_num + 1, first.data.get(0).floor_num);
		// Page count by ceiling division: a count of 21 gives (21 + 19) / 20 = 2, and page 3 must
		// be empty.
		int end = (first.count + 19) / 20;
		assertFalse(comments(end).data.isEmpty());
		assertTrue(comments(end + 1).data.isEmpty());

		logIn(other, "pw"); // the same token now names the other user
		BaseResponse refused = (BaseResponse) call(COMMENTS, new CommentDelRequest(last, 1004), 45, BaseResponse.class);
		assertEquals("只能删除自己的评论", refused.message);
		logIn(author, "pw");
		call(COMMENTS, new CommentDelRequest(last, 1004), 45, CommentDelResponse.class);
		PhotoCommentLResponse after = comments(1);
		assertEquals(first.count - 1, after.count);
		// With comment 21 gone, comment 20 becomes the newest on page one.
		assertEquals("第20条", after.data.get(0).content);
	}

	/**
	 * One page past the last returns an empty list, both directly and through LoadDataTask; with
	 * 25 articles, (25 + 9) / 10 + 1 = 4.
	 */
	@Test
	public void pagedListsEndWithAnEmptyPage() throws Exception {
		int end = (n("articles") + 9) / 10 + 1; // NewFragment pages by 10, PersonActivity by 500
		assertEquals(0, ((NewListResponse) call(APP, new NewListRequest(0, "", end, 10), 3, NewListResponse.class)).content.size());
		// PersonActivity's request through LoadDataTask, as the screens run it
		final Object[] got = new Object[1];
		// LoadDataTask takes the interface number, the context and the callbacks. getResponse
		// fetches the reply, and whatever onReceiveData or overTime is handed is recorded in got.
		new LoadDataTask().execute(9, RuntimeEnvironment.getApplication(), new AccessServerInterface() {
			public void accessServer(int interfaceNo) {
			}

			public void onReceiveData(Object object) {
				got[0] = object;
			}

			public void overTime() {
				got[0] = "overTime";
			}

			public Object getResponse(int interfaceNo) {
				return JsonFactory.getNewFactory(RuntimeEnvironment.getApplication()).getData(
						"https://api.streetsnap.example/index200.php?", new StarsListRequest(0, 2, 500), interfaceNo);
			}
		});
		AppRun.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return got[0] != null;
			}
		});
		assertTrue(String.valueOf(got[0]), got[0] instanceof StarsListResponse);
		assertEquals(0, ((StarsListResponse) got[0]).data.size());
	}

	/**
	 * Writes a PNG into the cache as myIcon.jpg and sets MeFragment's static mPhotoPath by
	 * reflection, because the upload through 25 sends the file at that path. The backend must
	 * store exactly those bytes for this uid, and 38 must report the returned URL.
	 */
	@Test
	public void avatarUploadIsStoredAndReportedBy38() throws Exception {
		int uid = logIn(AppRun.newUser("pw"), "pw");
		File pic = new File(RuntimeEnvironment.getApplication().getCacheDir(), "myIcon.jpg");
		byte[] bytes = Files.readAllBytes(new File("stubs/server/data/blue.png").toPath());
		Files.write(pic.toPath(), bytes);
		Field path = MeFragment.class.getDeclaredField("mPhotoPath"); // what MeFragment.getBit() sets
		path.setAccessible(true);
		path.set(null, pic.getPath());
		UserIconResponse icon = (UserIconResponse) call("article.cms.example/cms/hphoneapp/postpic.php?", new UserIconRequest(uid), 25,
				UserIconResponse.class);
		synchronized (BackendServer.state()) {
			BackendState.Upload up = BackendServer.state().uploads.get(BackendServer.state().uploads.size() - 1);
			assertEquals(icon.userpic, up.url);
			assertEquals(uid, up.uid);
			assertArrayEquals(bytes, up.bytes);
		}
		assertEquals(icon.userpic, ((MyInfoResponse) call(ME, new MyInfoRequest(uid), 38, MyInfoResponse.class)).userpic);
	}

	/**
	 * Two LoadDataTasks deliver through the main thread. The first host answers and the second
	 * fails to resolve, and both requests end before any reply is delivered. Each task must still
	 * deliver its own result: the list to the first and overTime to the second.
	 */
	@Test
	public void aTaskTakesItsOwnRequestsCodeThoughTheNextRequestFailedFirst() {
		final List<Object> got = new ArrayList<Object>();
		final boolean[] secondDone = new boolean[1];
		for (final String host : new String[] { APP, "unknown.streetsnap.example" }) {
			new LoadDataTask().execute(3, RuntimeEnvironment.getApplication(), new AccessServerInterface() {
				public void accessServer(int interfaceNo) {
				}

				public void onReceiveData(Object object) {
					got.add(object);
				}

				public void overTime() {
					got.add(host + " overTime");
				}

				public Object getResponse(int interfaceNo) {
					Object reply = JsonFactory.getNewFactory(RuntimeEnvironment.getApplication()).getData(
							"https://" + host + "/index200.php?", new NewListRequest(0, "", 1, 10), interfaceNo);
					// Only the failing host's task sets the flag true, marking that its request
					// has returned.
					secondDone[0] = !host.equals(APP);
					return reply;
				}
			});
		}
		// both requests end before the main thread takes the first reply: the second host does not resolve
		long end = System.currentTimeMillis() + 20000;
		// Thread.yield is used instead of AppRun.waitFor, because waitFor would idle the main
		// looper and deliver the first reply too early.
		while (!secondDone[0] && System.currentTimeMillis() < end) {
			Thread.yield();
		}
		AppRun.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return got.size() == 2;
			}
		});
		assertTrue(String.valueOf(got.get(0)), got.get(0) instanceof NewListResponse);
		assertEquals("unknown.streetsnap.example overTime", got.get(1));
	}

	/**
	 * When a reply lacks the part asked for, JsonUtil falls back: null gives an empty data array,
	 * a non-JSON body gives [], and an empty data array gives {}. getList maps entries onto
	 * HistoryModel's fields.
	 */
	@Test
	public void repliesWithoutTheirPartFallBackAndBeansSkipTheirConstants() {
		JsonUtil util = JsonUtil.newJsonUtil("{\"code\":200,\"data\":[{\"id\":7,\"name_ch\":\"林\"}]}");
		assertEquals("{\"data\":[]}", util.getJson(null));
		assertEquals("[]", util.getBodyJson("<html>busy</html>"));
		assertEquals("{}", util.getBody1Json("{\"code\":200,\"data\":[]}"));
		List<Object> rows = util.getList("data", HistoryModel.class, 0);
		assertEquals(7, ((HistoryModel) rows.get(0)).id);
		assertEquals("林", ((HistoryModel) rows.get(0)).name_ch);
	}

	/**
	 * NetWork's URL-connection form post must keep &, = and % inside a value so the backend stores
	 * the text exactly. An empty form must still reach the server, here as a version query that
	 * answers with code 200.
	 */
	@Test
	public void formPostsThroughUrlConnectionKeepReservedCharactersAndMayBeEmpty() {
		NetWork net = new NetWork(RuntimeEnvironment.getApplication());
		Map<String, String> form = new HashMap<String, String>();
		form.put("c", "login");
		form.put("a", "savequestion");
		form.put("content", "黑&白=50% 款");
		net.getString(net.requestHTTPURL("https://" + APP + "/index200.php?", form));
		synchronized (BackendServer.state()) {
			assertEquals("黑&白=50% 款", BackendServer.state().feedback.get(BackendServer.state().feedback.size() - 1).content);
		}
		String version = net.getString(net.requestHTTPURL("https://" + APP + "/index200.php?c=index&a=edition&os=android",
				new HashMap<String, String>()));
		assertTrue(version, version.contains("\"code\":200"));
	}
}
