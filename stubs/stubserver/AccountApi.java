/*
 * Stand-in server, users, login, profiles and follows (个人中心): the "users" and "follows"
 * tables (a follow row: mid follows fid), and the "photos" of each user's album (uploaded
 * pictures are kept in memory and served under /photo/).
 */
package stubserver;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.TimeZone;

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
		// A new account: 190 without phone, password or name, 102 for a phone, 103 for a name and 101
		// for an e-mail that another account has; 200 with the new uid.
		server.route("/Transfer/TransferRegister.aspx", new StubServer.Route() {
			public Object handle(StubServer.Request req) throws Exception {
				String phone = req.get("phone"), password = req.get("password"), name = text(req.get("name"));
				String email = req.get("email") == null ? "" : req.get("email");
				if (empty(phone) || empty(password) || empty(name)) {
					return reply(190, "参数不足").toString();
				}
				if (server.first("users", "phone", phone) != null) {
					return reply(102, "手机已存在").toString();
				}
				if (server.first("users", "username", name) != null || server.first("users", "truename", name) != null) {
					return reply(103, "用户名称已经存在").toString();
				}
				if (!email.isEmpty() && server.first("users", "email", email) != null) {
					return reply(101, "邮箱已存在").toString();
				}
				JSONObject user;
				synchronized (server) {
					long uid = 0;
					JSONArray users = server.table("users");
					for (int i = 0; i < users.length(); i++) {
						uid = Math.max(uid, users.getJSONObject(i).getLong("uid"));
					}
					user = new JSONObject().put("uid", String.valueOf(uid + 1)).put("username", name)
							.put("truename", empty(req.get("truename")) ? name : text(req.get("truename")))
							.put("password", password).put("email", email).put("phone", phone)
							.put("gender", String.valueOf(req.get("gender"))).put("head_pic", "")
							.put("birthday", seconds(req.get("birthday")))
							.put("createdate", String.valueOf(server.now().getTime() / 1000))
							.put("address", String.valueOf(text(req.get("address")))).put("member", "0")
							.put("signature", String.valueOf(text(req.get("member"))));
					users.put(user);
				}
				return reply(200, "注册成功").put("data", new JSONObject().put("uid", user.getString("uid"))
						.put("username", name).put("email", email)).toString();
			}
		});
		// Changes the profile of uid: nickname (name), gender, birthday, e-mail, address, signature,
		// and the phone when one is given.
		server.route("/Transfer/TransferEdituser.aspx", new StubServer.Route() {
			public Object handle(StubServer.Request req) throws Exception {
				JSONObject user = server.first("users", "uid", req.get("uid"));
				if (user == null || empty(req.get("name"))) {
					return reply(190, "参数不足").toString();
				}
				String email = req.get("email") == null ? "" : req.get("email");
				JSONObject owner = server.first("users", "email", email);
				if (!email.isEmpty() && owner != null && owner != user) {
					return reply(101, "邮箱已存在").toString();
				}
				synchronized (server) {
					user.put("truename", text(req.get("name"))).put("gender", req.get("gender")).put("email", email)
							.put("birthday", seconds(req.get("birthday"))).put("address", text(req.get("address")))
							.put("signature", text(req.get("signature")));
					if (String.valueOf(req.get("phone")).matches("1\\d{10}")) {
						user.put("phone", req.get("phone"));
					}
				}
				return reply(200, "修改成功").toString();
			}
		});
		// Binds the phone u_tel to uid (type 3): 102 when another account has it.
		server.route("accounts.example/port/updateUserinfo.php", new StubServer.Route() {
			public Object handle(StubServer.Request req) throws Exception {
				JSONObject user = server.first("users", "uid", req.get("uid"));
				JSONObject owner = server.first("users", "phone", req.get("u_tel"));
				if (user == null || !"3".equals(req.get("type")) || !String.valueOf(req.get("u_tel")).matches("1\\d{10}")) {
					return reply(190, "参数不足").toString();
				}
				if (owner != null && owner != user) {
					return reply(102, "手机已存在").toString();
				}
				synchronized (server) {
					user.put("phone", req.get("u_tel"));
				}
				return reply(200, "绑定成功").toString();
			}
		});
		// The photos of uid, newest first; the ten latest for the personal centre.
		server.route("/Transfer/TransferGetMyPhoto.aspx", new StubServer.Route() {
			public Object handle(StubServer.Request req) throws Exception {
				return reply(200, "").put("data", photos(server, req.get("uid"), Integer.MAX_VALUE)).toString();
			}
		});
		server.route("/Transfer/TransferGetTenPhotoList.aspx", new StubServer.Route() {
			public Object handle(StubServer.Request req) throws Exception {
				return reply(200, "").put("data", photos(server, req.get("uid"), 10)).toString();
			}
		});
		// A picture for the album of uid, as Base64 text in img; it is then served under /photo/.
		server.route("/Transfer/TransferUploadPhoto.aspx", new StubServer.Route() {
			public Object handle(StubServer.Request req) throws Exception {
				if (server.first("users", "uid", req.get("uid")) == null || empty(req.get("img"))) {
					return reply(190, "参数不足").toString();
				}
				final byte[] image = Base64.getDecoder().decode(req.get("img"));
				String name = String.valueOf(req.get("img_name"));
				synchronized (server) {
					JSONArray photos = server.table("photos");
					String id = String.valueOf(7500 + photos.length() + 1);
					String path = "/photo/" + id + name.substring(Math.max(0, name.lastIndexOf('.')));
					server.route(path, new StubServer.Route() {
						public Object handle(StubServer.Request req) {
							return image;
						}
					});
					photos.put(new JSONObject().put("id", id).put("u_id", req.get("uid")).put("img_name", name)
							.put("img_path", "http://service.example" + path).put("thumbnail", "http://service.example" + path)
							.put("group_id", "0").put("create_time", String.valueOf(server.now().getTime() / 1000)));
				}
				return reply(200, "上传成功").toString();
			}
		});
	}

	/** The photos of a user, newest first. */
	private static JSONArray photos(StubServer server, String uid, int most) {
		List<JSONObject> rows = server.find("photos", "u_id", uid);
		JSONArray data = new JSONArray();
		for (int i = rows.size() - 1; i >= 0 && data.length() < most; i--) {
			data.put(rows.get(i));
		}
		return data;
	}

	private static boolean empty(String value) {
		return value == null || value.trim().isEmpty();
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

	/** A birthday in seconds, from seconds or from a date picked as year-month-day. */
	private static String seconds(String birthday) throws Exception {
		if (birthday == null || !birthday.matches("\\d+-\\d+-\\d+")) {
			return birthday == null || birthday.isEmpty() ? "0" : birthday;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d");
		format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		return String.valueOf(format.parse(birthday).getTime() / 1000);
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
		JSONArray data = new JSONArray();
		for (JSONObject user : StubServer.page(users, page, count)) {
			boolean followed = follows(server, viewer, user.getString("uid"));
			data.put(new JSONObject().put("uid", Integer.parseInt(user.getString("uid")))
					.put("truename", user.getString("truename")).put("signature", user.getString("signature"))
					.put("head_pic", user.getString("head_pic")).put("gender", user.getString("gender"))
					.put(flag, flag.equals("is_guanzhu") ? String.valueOf(followed) : followed ? "1" : "0"));
		}
		return reply(200, "").put("data", data).toString();
	}
}
