// Stand-in backend for the tests and the start: what the server stores while it runs.
// Not the real product's server; BackendServer.state() hands this object to tests.
package com.bridalin.streetsnap.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Everything the stand-in backend keeps in memory. Read it under
 * synchronized (BackendServer.state()) when the app may still be talking to the server.
 */
public class BackendState {

	public static class User {
		public int uid;
		public String name;
		public String email;
		public String password;
		public String avatar;
		/** "" for email accounts, else the third-party tag of interface 30 (e.g. "sina"). */
		public String tag = "";
		/** The third-party id of interface 30, "" for email accounts. */
		public String thirdId = "";
	}

	public static class Comment {
		public int id;
		/** The article (or photo set) id the comment belongs to. */
		public int objectId;
		public int uid;
		public String content;
		public String content2;
		/** Comma separated image URLs as the app sent them, "" when none. */
		public String images;
		public String ip;
		public String date;
		public int floor;
	}

	public static class Report {
		public int id;
		public int uid;
		public int commentId;
		public int type;
	}

	public static class Feedback {
		public int uid;
		public String contact;
		public String content;
		public String os;
		public String model;
		public String version;
	}

	public static class Upload {
		public int uid;
		public String url;
		public String fileName;
		public byte[] bytes;
	}

	public static class Device {
		public String token;
		public String udid;
		public String model;
		public String system;
		public String sysVersion;
		public String appVersion;
	}

	public final List<User> users = new ArrayList<User>();
	/** token (from interface 47) -> uid bound by login (24/30), 0 while nobody logged in. */
	public final Map<String, Integer> tokens = new LinkedHashMap<String, Integer>();
	public final List<Device> devices = new ArrayList<Device>();
	public final List<Comment> comments = new ArrayList<Comment>();
	public final List<Report> reports = new ArrayList<Report>();
	public final List<Feedback> feedback = new ArrayList<Feedback>();
	/** uid -> picture ids, in the order they were liked. */
	public final Map<Integer, Set<Integer>> likes = new LinkedHashMap<Integer, Set<Integer>>();
	/** uid -> picture ids, in the order they were collected. */
	public final Map<Integer, Set<Integer>> collections = new LinkedHashMap<Integer, Set<Integer>>();
	/** uid -> star ids, in the order they were followed. */
	public final Map<Integer, Set<Integer>> follows = new LinkedHashMap<Integer, Set<Integer>>();
	public final List<Upload> uploads = new ArrayList<Upload>();
	/** email -> the new password interface 31 set and "mailed". */
	public final Map<String, String> resets = new LinkedHashMap<String, String>();

	int nextUid = 10001;
	int nextComment = 1;
	int nextReport = 1;

	public synchronized User user(int uid) {
		for (User u : users) {
			if (u.uid == uid) {
				return u;
			}
		}
		return null;
	}

	public synchronized User userByName(String name) {
		for (User u : users) {
			if (u.name != null && u.name.equals(name)) {
				return u;
			}
		}
		return null;
	}

	public synchronized User userByEmail(String email) {
		for (User u : users) {
			if (u.email != null && u.email.length() > 0 && u.email.equalsIgnoreCase(email)) {
				return u;
			}
		}
		return null;
	}

	public synchronized Comment comment(int id) {
		for (Comment c : comments) {
			if (c.id == id) {
				return c;
			}
		}
		return null;
	}

	/** The comments of one article, oldest first. */
	public synchronized List<Comment> commentsOf(int objectId) {
		List<Comment> list = new ArrayList<Comment>();
		for (Comment c : comments) {
			if (c.objectId == objectId) {
				list.add(c);
			}
		}
		return list;
	}

	/** The set for uid in one of likes, collections, follows, created when missing. */
	public synchronized Set<Integer> setOf(Map<Integer, Set<Integer>> map, int uid) {
		Set<Integer> set = map.get(uid);
		if (set == null) {
			set = new LinkedHashSet<Integer>();
			map.put(uid, set);
		}
		return set;
	}

	/** How many users have id in their set of likes, collections or follows. */
	public synchronized int countOf(Map<Integer, Set<Integer>> map, int id) {
		int n = 0;
		for (Set<Integer> set : map.values()) {
			if (set.contains(id)) {
				n++;
			}
		}
		return n;
	}

	public synchronized int uidOfToken(String token) {
		if (token == null) {
			return 0;
		}
		Integer uid = tokens.get(token);
		return uid == null ? 0 : uid.intValue();
	}
}
