/*
 * Stand-in server, live TV, replays and the player (正在播出): the channel types, the channels of
 * a type with what is on air now and next, a channel's schedule of a day with its stream
 * addresses, and the player's error reports. A programme of the seed airs every day, or on the
 * days of the week in its "week" (0 is Sunday).
 */
package stubserver;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class LiveApi {
	static void register(final StubServer server) {
		// The channel types of a label, their titles URL-encoded.
		server.route("/api/getChannelType.php", new StubServer.Route() {
			public Object handle(StubServer.Request req) throws Exception {
				JSONArray types = new JSONArray();
				for (JSONObject type : server.find("live_types", "laberid", req.get("laberid"))) {
					types.put(new JSONObject(StubServer.map("m_id", type.getString("m_id"),
							"m_title", URLEncoder.encode(type.getString("m_title"), "UTF-8"))));
				}
				return types.toString();
			}
		});
		// A page of the channels of a type, each with the programme on air by the server's clock
		// and the one after it.
		StubServer.Route channels = new StubServer.Route() {
			public Object handle(StubServer.Request req) throws Exception {
				Date now = server.now();
				String time = new SimpleDateFormat("HH:mm").format(now);
				JSONArray list = new JSONArray();
				for (JSONObject channel : page(server.find("live_channels", "classid", req.get("classid")), req)) {
					List<JSONObject> day = schedule(server, channel, now);
					int on = -1;
					while (on + 1 < day.size() && day.get(on + 1).getString("time").compareTo(time) <= 0) {
						on++;
					}
					JSONObject onAir = on < 0 ? null : day.get(on);
					List<JSONObject> tomorrow = schedule(server, channel, new Date(now.getTime() + 24 * 3600 * 1000L));
					JSONObject next = on + 1 < day.size() ? day.get(on + 1) : tomorrow.isEmpty() ? null : tomorrow.get(0);
					list.put(new JSONObject(StubServer.map("channel_id", channel.getString("channel_id"),
							"epg_id", channel.getString("epg_id"),
							"channel_name", URLEncoder.encode(channel.getString("channel_name"), "UTF-8"),
							"channel_logo", channel.getString("channel_logo"),
							"img_url", channel.getString("img_url"),
							"flow_urls", channel.getJSONArray("flow_urls"),
							"now_epg_time", onAir == null ? "" : onAir.getString("time"),
							"now_epg_name", onAir == null ? "" : URLEncoder.encode(onAir.getString("name"), "UTF-8"),
							"next_epg_time", next == null ? "" : next.getString("time"),
							"next_epg_name", next == null ? "" : URLEncoder.encode(next.getString("name"), "UTF-8"))));
				}
				return list.toString();
			}
		};
		server.route("/GetEPGNew.aspx", channels);
		server.route("/api/GetEPGNew.aspx", channels);
		// The schedule of a channel (by its epg_id) on a date, with its streams; [] for an
		// unknown channel or date.
		server.route("/GetEPGDetailNew.aspx", new StubServer.Route() {
			public Object handle(StubServer.Request req) throws Exception {
				JSONObject channel = server.first("live_channels", "epg_id", req.get("channelid"));
				String date = req.get("epg_date");
				Date day;
				try {
					day = new SimpleDateFormat("yyyy-MM-dd").parse(date);
				} catch (Exception e) {
					day = null;
				}
				if (channel == null || day == null) {
					return "[]";
				}
				JSONArray epg = new JSONArray();
				for (JSONObject programme : page(schedule(server, channel, day), req)) {
					epg.put(new JSONObject(StubServer.map("epg_id", programme.getString("id"),
							"channel_id", channel.getString("channel_id"),
							"channel_name", channel.getString("channel_name"),
							"epg_name", URLEncoder.encode(programme.getString("name"), "UTF-8"),
							"epg_allname", programme.getString("name"),
							"epg_date", date, "epg_time", programme.getString("time"),
							"e_id", programme.getString("id"))));
				}
				return new JSONArray().put(new JSONObject(StubServer.map("flow_urls", channel.getJSONArray("flow_urls"),
						"img_url", channel.getString("img_url"), "epg", epg))).toString();
			}
		});
		// A playback error that the player reports; kept in "live_errors".
		server.route("/PushLiveError.aspx", new StubServer.Route() {
			public Object handle(StubServer.Request req) throws Exception {
				JSONObject report = new JSONObject();
				for (String field : new String[] { "ip", "addr", "net", "plat", "ver", "app" }) {
					report.put(field, req.get(field) == null ? "" : req.get(field));
				}
				server.table("live_errors").put(report);
				return new JSONObject(StubServer.map("ret", 0)).toString();
			}
		});
	}

	/** The programmes of a channel on the day of the date, in the seed's order (by time). */
	private static List<JSONObject> schedule(StubServer server, JSONObject channel, Date date) throws Exception {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		String weekday = String.valueOf(calendar.get(Calendar.DAY_OF_WEEK) - 1);
		List<JSONObject> day = new ArrayList<JSONObject>();
		for (JSONObject programme : server.find("live_epg", "channel_id", channel.getString("channel_id"))) {
			if (programme.optString("week", "0123456").contains(weekday)) {
				day.add(programme);
			}
		}
		return day;
	}

	/** The page that pageNo and pageSize (from 1, 10 by default) ask for. */
	private static List<JSONObject> page(List<JSONObject> rows, StubServer.Request req) {
		return StubServer.page(rows, req.get("pageNo") == null ? "1" : req.get("pageNo"),
				req.get("pageSize") == null ? "10" : req.get("pageSize"));
	}
}
