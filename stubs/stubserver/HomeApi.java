/*
 * Stand-in server, the home tab (热门栏目): the channel pages that SplashScreen loads at start.
 */
package stubserver;

import org.json.JSONArray;

class HomeApi {
	static void register(final StubServer server) {
		// The pages in the seed's order, each with its banner slides and programme grid.
		server.route("/GetAppSuggest.aspx", new StubServer.Route() {
			public Object handle(StubServer.Request req) {
				JSONArray pages = server.table("pages");
				return pages.toString();
			}
		});
	}
}
