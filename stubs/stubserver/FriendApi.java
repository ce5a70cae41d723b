/*
 * Stand-in server, the friends feed, nearby posts and friend search (好友动态): the "posts" table
 * (a post: id, uid, type, content, address, address_x/address_y (longitude, latitude), isopen,
 * otherinfo (JSON text with tp_id, hd_id, hd_proname), and create_time in seconds, or for seed rows
 * "ago", its age in seconds when asked), with the users and follows of AccountApi.
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

class FriendApi {
	/** How far a post may be from the phone and still be near, in metres. */
	private static final double NEAR = 10000;

	static void register(final StubServer server) {
		// Every open post, newest first, a page at a time.
		server.route("/Transfer/TransferGetAllMovingList.aspx", new StubServer.Route() {
			public Object handle(StubServer.Request req) throws Exception {
				List<JSONObject> posts = new ArrayList<JSONObject>();
				for (JSONObject post : newest(server)) {
					if (!"0".equals(post.optString("isopen"))) {
						posts.add(post);
					}
				}
				return page(server, posts, req);
			}
		});
		// The open posts of the users that uid follows.
		server.route("/Transfer/TransferGetFaceMovingList.aspx", new StubServer.Route() {
			public Object handle(StubServer.Request req) throws Exception {
				List<JSONObject> posts = new ArrayList<JSONObject>();
				for (JSONObject post : newest(server)) {
					if (!"0".equals(post.optString("isopen")) && AccountApi.follows(server, req.get("uid"), post.getString("uid"))) {
						posts.add(post);
					}
				}
				return page(server, posts, req);
			}
		});
		// The open posts of uid.
		server.route("/Transfer/TransferGetMyMovingList.aspx", new StubServer.Route() {
			public Object handle(StubServer.Request req) throws Exception {
				List<JSONObject> posts = new ArrayList<JSONObject>();
				for (JSONObject post : newest(server)) {
					if (!"0".equals(post.optString("isopen")) && post.getString("uid").equals(req.get("uid"))) {
						posts.add(post);
					}
				}
				return page(server, posts, req);
			}
		});
		// The open posts near the point address_x (longitude), address_y (latitude), nearest first,
		// each with its distance in metres.
		server.route("/Transfer/TransferGetNearbyMovingList.aspx", new StubServer.Route() {
			public Object handle(StubServer.Request req) throws Exception {
				double x = Double.parseDouble(req.get("address_x")), y = Double.parseDouble(req.get("address_y"));
				final List<JSONObject> posts = new ArrayList<JSONObject>();
				for (JSONObject post : newest(server)) {
					if (!"0".equals(post.optString("isopen")) && post.has("address_x")) {
						double d = distance(x, y, post.getDouble("address_x"), post.getDouble("address_y"));
						if (d <= NEAR) {
							posts.add(new JSONObject(post.toString()).put("distance", (int) Math.round(d)));
						}
					}
				}
				Collections.sort(posts, new Comparator<JSONObject>() {
					public int compare(JSONObject a, JSONObject b) {
						return a.optInt("distance") - b.optInt("distance");
					}
				});
				return page(server, posts, req);
			}
		});
		// A new post of uid, from a topic or a vote.
		server.route("/Transfer/TransferAddMoving.aspx", new StubServer.Route() {
			public Object handle(StubServer.Request req) throws Exception {
				if (server.first("users", "uid", req.get("uid")) == null || req.get("content") == null) {
					return AccountApi.reply(190, "参数不足").toString();
				}
				JSONArray posts = server.table("posts");
				JSONObject post = new JSONObject().put("id", String.valueOf(7000 + posts.length() + 1))
						.put("uid", req.get("uid")).put("type", req.get("type")).put("content", req.get("content"))
						.put("address", String.valueOf(req.get("address"))).put("isopen", req.get("isopen"))
						.put("otherinfo", String.valueOf(req.get("otherinfo")))
						.put("create_time", server.now().getTime() / 1000);
				if (req.get("address_x") != null) {
					post.put("address_x", Double.parseDouble(req.get("address_x"))).put("address_y", Double.parseDouble(req.get("address_y")));
				}
				posts.put(post);
				return AccountApi.reply(200, "发布成功").toString();
			}
		});
		// The users that match every filter given (name, gender, age as "from-to" years of birth,
		// address), but uid; attention: whether uid follows each.
		server.route("/Transfer/TransferSearchFriend.aspx", new StubServer.Route() {
			public Object handle(StubServer.Request req) throws Exception {
				String uid = req.get("uid"), name = AccountApi.text(req.get("name")), address = AccountApi.text(req.get("address"));
				String gender = req.get("gender"), age = req.get("age");
				SimpleDateFormat year = new SimpleDateFormat("yyyy");
				year.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
				List<JSONObject> found = new ArrayList<JSONObject>();
				JSONArray users = server.table("users");
				for (int i = 0; i < users.length(); i++) {
					JSONObject user = users.getJSONObject(i);
					int born = Integer.parseInt(year.format(new Date(user.optLong("birthday") * 1000)));
					if (user.getString("uid").equals(uid)
							|| name != null && !user.optString("truename").contains(name) && !user.optString("username").contains(name)
							|| gender != null && !gender.equals(user.optString("gender"))
							|| age != null && (born < Integer.parseInt(age.split("-")[0]) || born > Integer.parseInt(age.split("-")[1]))
							|| address != null && !user.optString("address").contains(address)) {
						continue;
					}
					found.add(user);
				}
				JSONArray data = new JSONArray();
				for (JSONObject user : StubServer.page(found, req.get("page"), req.get("count"))) {
					data.put(new JSONObject().put("uid", user.getString("uid")).put("truename", user.optString("truename"))
							.put("signature", user.optString("signature")).put("head_pic", user.optString("head_pic"))
							.put("gender", user.optString("gender"))
							.put("attention", AccountApi.follows(server, uid, user.getString("uid")) ? "1" : "0"));
				}
				return AccountApi.reply(200, "").put("data", data).toString();
			}
		});
	}

	/** The posts, newest first. */
	private static List<JSONObject> newest(final StubServer server) throws Exception {
		final long now = server.now().getTime() / 1000;
		List<JSONObject> posts = new ArrayList<JSONObject>();
		JSONArray table = server.table("posts");
		for (int i = 0; i < table.length(); i++) {
			JSONObject post = new JSONObject(table.getJSONObject(i).toString());
			if (!post.has("create_time")) {
				post.put("create_time", now - post.getLong("ago"));
			}
			posts.add(post);
		}
		Collections.sort(posts, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(b.optLong("create_time"), a.optLong("create_time"));
			}
		});
		return posts;
	}

	/** One page of posts as the feeds read them: each with its author and its activity. */
	private static String page(StubServer server, List<JSONObject> posts, StubServer.Request req) throws Exception {
		JSONArray data = new JSONArray();
		for (JSONObject post : StubServer.page(posts, req.get("page"), req.get("count"))) {
			JSONObject user = server.first("users", "uid", post.getString("uid"));
			String info = post.optString("otherinfo");
			JSONObject other = new JSONObject(info.startsWith("{") ? info : "{}");
			JSONObject row = new JSONObject().put("uid", post.getString("uid")).put("username", user.optString("username"))
					.put("truename", user.optString("truename")).put("head_pic", user.optString("head_pic"))
					.put("gender", user.optString("gender")).put("create_time", String.valueOf(post.getLong("create_time")))
					.put("type", post.getString("type")).put("content", post.getString("content"))
					.put("address", post.optString("address")).put("otherinfo", post.optString("otherinfo"))
					.put("sourc_id", post.getString("id")).put("hd_id", other.optString("hd_id"));
			if (other.has("tp_id")) {
				row.put("tp_id", other.getString("tp_id")).put("hd_proname", other.optString("hd_proname"));
			}
			if (post.has("distance")) {
				row.put("distance", post.getInt("distance"));
			}
			data.put(row);
		}
		return AccountApi.reply(200, "").put("data", data).toString();
	}

	/** The distance between two points of longitude x and latitude y, in metres. */
	private static double distance(double x1, double y1, double x2, double y2) {
		double a = Math.pow(Math.sin(Math.toRadians(y2 - y1) / 2), 2) + Math.cos(Math.toRadians(y1))
				* Math.cos(Math.toRadians(y2)) * Math.pow(Math.sin(Math.toRadians(x2 - x1) / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}
}
