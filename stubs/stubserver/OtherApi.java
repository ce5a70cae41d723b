/*
 * Stand-in server, the screens that nothing in the app starts: Login's login and registration
 * against the "users" table, and PublishItem's topic page of a channel from the "ds_topics" table
 * (a topic: channel did, author uid, title).
 */
package stubserver;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONObject;

class OtherApi {
	static void register(final StubServer server) {
		// Login by phone or e-mail in "name": status "ok" with the uid, else "fail" with a message.
		server.route("i.tvportal.example/pass/login_act.php", new StubServer.Route() {
			public Object handle(StubServer.Request req) throws Exception {
				JSONObject user = user(server, req.get("name"));
				if (user == null) {
					return reply("fail", "message", "用户不存在");
				}
				if (!user.getString("password").equals(req.get("password"))) {
					return reply("fail", "message", "密码错误");
				}
				return reply("ok", "uid", user.getString("uid"));
			}
		});
		// Registration: a new user for a phone or e-mail not yet taken; the app sends the nickname
		// URL-encoded inside the form.
		server.route("i.tvportal.example/pass/regControl.php", new StubServer.Route() {
			public Object handle(StubServer.Request req) throws Exception {
				String name = req.get("name"), password = req.get("password");
				if (name == null || user(server, name) != null) {
					return reply("fail", "message", "该账号已被注册");
				}
				if (password == null || password.length() == 0) {
					return reply("fail", "message", "密码不能为空");
				}
				String nickname = URLDecoder.decode(String.valueOf(req.get("nickname")), "UTF-8");
				synchronized (server) {
					int uid = 900;
					JSONArray users = server.table("users");
					for (int i = 0; i < users.length(); i++) {
						uid = Math.max(uid, users.getJSONObject(i).optInt("uid") + 1);
					}
					boolean email = name.contains("@");
					users.put(new JSONObject().put("uid", String.valueOf(uid)).put("username", name).put("truename", nickname)
							.put("password", password).put("email", email ? name : "").put("phone", email ? "" : name)
							.put("gender", "").put("head_pic", "").put("birthday", "").put("address", "").put("member", "0")
							.put("signature", "").put("createdate", new SimpleDateFormat("yyyy-MM-dd").format(server.now())));
					return reply("ok", "uid", String.valueOf(uid));
				}
			}
		});
		// The topic page of channel did, for the phone.
		server.route("ucenter.example/ucenter/mobile/ds_topic.php", new StubServer.Route() {
			public Object handle(StubServer.Request req) throws Exception {
				StringBuilder html = new StringBuilder("<html><body><h3>话题</h3><ul>");
				for (JSONObject topic : server.find("ds_topics", "did", req.get("did"))) {
					JSONObject author = server.first("users", "uid", topic.getString("uid"));
					html.append("<li>").append(topic.getString("title").replace("<", "&lt;")).append(" - ")
							.append(author == null ? "" : author.getString("truename")).append("</li>");
				}
				return html.append("</ul></body></html>").toString();
			}
		});
	}

	private static JSONObject user(StubServer server, String name) {
		JSONObject user = server.first("users", "phone", name);
		return user != null ? user : server.first("users", "email", name);
	}

	private static String reply(String status, String field, String value) throws Exception {
		return new JSONObject().put("status", status).put("paramz", new JSONObject().put(field, value)).toString();
	}
}
