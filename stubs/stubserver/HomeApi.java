/*
 * Stand-in server, the home tab (热门栏目): the channel pages that SplashScreen loads at start, the
 * web pages that their banner slides link to, and the greeting text of 短信祝福 (SendSmsActivity).
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

class HomeApi {
	static void register(final StubServer server) {
		// The pages in the seed's order, each with its banner slides and programme grid.
		server.route("/GetAppSuggest.aspx", new StubServer.Route() {
			public Object handle(StubServer.Request req) {
				return server.table("pages").toString();
			}
		});
		// The greeting SMS text (plain text), "[name]" standing for the sender's signature.
		server.route("/getphonemsgtext.aspx", new StubServer.Route() {
			public Object handle(StubServer.Request req) {
				JSONObject greeting = server.table("greetings").optJSONObject(0);
				return greeting == null ? "" : greeting.optString("text");
			}
		});
		// The web pages that banner slides of a type other than "0" open in ProgramWeb, one a row.
		JSONArray pages = server.table("webpages");
		for (int i = 0; i < pages.length(); i++) {
			final JSONObject page = pages.optJSONObject(i);
			server.route(page.optString("path"), new StubServer.Route() {
				public Object handle(StubServer.Request req) {
					return "<html><head><meta charset=\"utf-8\"><title>" + page.optString("title") + "</title></head><body><h1>"
							+ page.optString("title") + "</h1><p>" + page.optString("text") + "</p></body></html>";
				}
			});
		}
	}
}
