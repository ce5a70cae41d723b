/*
 * Stand-in server, users, login, profiles and follows (个人中心): the "users" and "follows"
 * tables (a follow row: mid follows fid).
 */
package stubserver;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class AccountApi {
	static void register(final StubServer server) {
		// Login by phone or e-mail: 200 with the user, 111 for an unknown user, 115 for a wrong password.
		server.route("/Transfer/TransferUserLogin.aspx", new StubServer.Route() {
			public Object handle(StubServer.Request req) throws Exception {
				JSONObject user = req.get("phone") != null ? server.first("users", "phone", req.get("phone"))
						: server.first("users", "email", req.get("email"));
				if (user == null) {
					return reply(111, "用户不存在");
				}
				if (!user.getString("password").equals(req.get("password"))) {
					return reply(115, "密码错误");
				}
				return reply(200, "登录成功").put("data", profile(server, user, null)).toString();
			}
		});
		// The profile of fid, with its counts and whether uid follows it.
		server.route("/Transfer/TransferUserInfo.aspx", new StubServer.Route() {
			public Object handle(StubServer.Request req) throws Exception {
				JSONObject user = server.first("users", "uid", req.get("fid"));
				if (user == null) {
					return reply(404, "fail");
				}
				return reply(200, "").put("data", profile(server, user, req.get("uid"))).toString();
			}
		});
		// Follow (attention=1) or unfollow (attention=0) fid for mid.
		server.route("/Transfer/TransferAttention.aspx", new StubServer.Route() {
			public Object handle(StubServer.Request req) throws Exception {
				String mid = req.get("mid"), fid = req.get("fid");
				if (server.first("users", "uid", mid) == null || server.first("users", "uid", fid) == null || mid.equals(fid)) {
					return reply(400, "操作失败");
				}
				synchronized (server) {
					JSONArray follows = server.table("follows");
					for (int i = follows.length() - 1; i >= 0; i--) {
						JSONObject row = follows.getJSONObject(i);
						if (row.getString("mid").equals(mid) && row.getString("fid").equals(fid)) {
							follows.remove(i);
						}
					}
					if ("1".equals(req.get("attention"))) {
						follows.put(new JSONObject().put("mid", mid).put("fid", fid));
					}
				}
				return reply(200, "操作成功");
			}
		});
		// The fans of fid, a page at a time; attention: whether mid follows each of them.
		server.route("/Transfer/TransferGetFaceList.aspx", new StubServer.Route() {
			public Object handle(StubServer.Request req) throws Exception {
				return listReply(server, related(server, "fid", req.get("fid"), "mid"), req.get("mid"), "attention",
						req.get("page"), req.get("count"));
			}
		});
		// The users that fid follows, a page at a time.
		server.route("/Transfer/TransferGetAttentionList.aspx", new StubServer.Route() {
			public Object handle(StubServer.Request req) throws Exception {
				return listReply(server, related(server, "mid", req.get("fid"), "fid"), req.get("mid"), "attention",
						req.get("page"), req.get("count"));
			}
		});
		// The users that uid follows, for the personal centre; is_guanzhu: whether meid follows them.
		server.route("/ucenter/mobile/getGuanzhu.php", new StubServer.Route() {
			public Object handle(StubServer.Request req) throws Exception {
				return listReply(server, related(server, "mid", req.get("uid"), "fid"), req.get("meid"), "is_guanzhu",
						req.get("pageNo"), req.get("pageSize"));
			}
		});
	}

	/**
	 * A text field as the user typed it. The app sends some fields as the UTF-8 bytes of the text
	 * read as ISO-8859-1 (CommonUtil.changeStr), others as they are: such a field is read back.
	 */
	static String text(String value) throws Exception {
		if (value == null || !Charset.forName("ISO-8859-1").newEncoder().canEncode(value)) {
			return value;
		}
		try {
			return Charset.forName("UTF-8").newDecoder().decode(ByteBuffer.wrap(value.getBytes("ISO-8859-1"))).toString();
		} catch (Exception e) {
			return value;
		}
	}

	static JSONObject reply(int code, String msg) throws Exception {
		return new JSONObject().put("code", code).put("msg", msg);
	}

	static boolean follows(StubServer server, String mid, String fid) {
		for (JSONObject row : server.find("follows", "mid", mid)) {
			if (row.optString("fid").equals(fid)) {
				return true;
			}
		}
		return false;
	}

	/** A user as the app reads it: no password, with the counts of fans and follows. */
	static JSONObject profile(StubServer server, JSONObject user, String viewer) throws Exception {
		JSONObject profile = new JSONObject(user.toString());
		profile.remove("password");
		String uid = user.getString("uid");
		profile.put("facenum", server.find("follows", "fid", uid).size());
		profile.put("attennum", server.find("follows", "mid", uid).size());
		profile.put("attention", follows(server, viewer, uid) ? "1" : "0");
		return profile;
	}

	/** The users on the other side of the follow rows whose field has the value. */
	private static List<JSONObject> related(StubServer server, String field, String value, String other) {
		List<JSONObject> users = new ArrayList<JSONObject>();
		for (JSONObject row : server.find("follows", field, value)) {
			JSONObject user = server.first("users", "uid", row.optString(other));
			if (user != null) {
				users.add(user);
			}
		}
		return users;
	}

	private static String listReply(StubServer server, List<JSONObject> users, String viewer, String flag,
			String page, String count) throws Exception {
		int size = Integer.parseInt(count), from = (Integer.parseInt(page) - 1) * size;
		JSONArray data = new JSONArray();
		for (int i = from; i < Math.min(users.size(), from + size); i++) {
			JSONObject user = users.get(i);
			boolean followed = follows(server, viewer, user.getString("uid"));
			data.put(new JSONObject().put("uid", Integer.parseInt(user.getString("uid")))
					.put("truename", user.getString("truename")).put("signature", user.getString("signature"))
					.put("head_pic", user.getString("head_pic")).put("gender", user.getString("gender"))
					.put(flag, flag.equals("is_guanzhu") ? String.valueOf(followed) : followed ? "1" : "0"));
		}
		return reply(200, "").put("data", data).toString();
	}
}
