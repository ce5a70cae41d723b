/*
 * Stand-in server, the personal centre's lists, messages and settings: the "messages" table (a
 * message: mid sends fid title and content; status 1 unread, 2 read) and the "feedback" table. A
 * user's own posts are FriendApi's.
 */
package stubserver;

import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class CentreApi {
	static void register(final StubServer server) {
		// Sends a message from mid to fid: 200 once it is stored, 400 for an unknown user or no text.
		server.route("/Transfer/TransferGetTheMessage.aspx", new StubServer.Route() {
			public Object handle(StubServer.Request req) throws Exception {
				String content = req.get("content");
				if (server.first("users", "uid", req.get("mid")) == null || server.first("users", "uid", req.get("fid")) == null
						|| content == null || content.trim().length() == 0) {
					return AccountApi.reply(400, "发送失败").toString();
				}
				synchronized (server) {
					JSONArray messages = server.table("messages");
					messages.put(new JSONObject().put("id", String.valueOf(9000 + messages.length())).put("mid", req.get("mid"))
							.put("fid", req.get("fid")).put("title", String.valueOf(req.get("title"))).put("content", content)
							.put("create_time", String.valueOf(server.now().getTime() / 1000)).put("status", 1));
				}
				return AccountApi.reply(200, "发送成功").toString();
			}
		});
		// The messages that uid received, newest first, a page at a time; title and content URL-encoded.
		// A message that is listed here has reached its recipient, and is read from then on.
		server.route("/Transfer/TransferGetMyMessageList.aspx", new StubServer.Route() {
			public Object handle(StubServer.Request req) throws Exception {
				JSONArray data = new JSONArray();
				for (JSONObject message : StubServer.page(newestFirst(server.find("messages", "fid", req.get("uid"))), req.get("page"), req.get("count"))) {
					JSONObject sender = server.first("users", "uid", message.getString("mid"));
					data.put(new JSONObject().put("uid", message.getString("mid")).put("truename", sender.getString("truename"))
							.put("head_pic", sender.getString("head_pic")).put("create_time", message.getString("create_time"))
							.put("title", URLEncoder.encode(message.getString("title"), "UTF-8"))
							.put("content", URLEncoder.encode(message.getString("content"), "UTF-8"))
							.put("status", message.getInt("status")));
					message.put("status", 2);
				}
				return AccountApi.reply(200, "").put("data", data).toString();
			}
		});
		// Whether uid has a message still unread: the new-mail mark of the personal centre.
		server.route("ucenter.example/mobile/isHasNewMessage.php", new StubServer.Route() {
			public Object handle(StubServer.Request req) throws Exception {
				boolean unread = false;
				for (JSONObject message : server.find("messages", "fid", req.get("uid"))) {
					unread |= message.getInt("status") == 1;
				}
				return new JSONObject().put("isHasNew", unread ? "1" : "0").toString();
			}
		});
		// Settings' 用户反馈: keeps the text that uid sent.
		server.route("hd.example/bkbladmin/api/userfeedback.aspx", new StubServer.Route() {
			public Object handle(StubServer.Request req) throws Exception {
				String content = req.get("content");
				if (content == null || content.trim().length() == 0) {
					return new JSONObject().put("success", "0").toString();
				}
				server.table("feedback").put(new JSONObject().put("uid", String.valueOf(req.get("uid"))).put("content", content)
						.put("osname", String.valueOf(req.get("osname"))));
				return new JSONObject().put("success", "1").toString();
			}
		});
	}

	/** The rows in the reverse of the order they were stored in. */
	private static List<JSONObject> newestFirst(List<JSONObject> rows) {
		Collections.reverse(rows);
		return rows;
	}
}
