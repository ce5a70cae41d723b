/*
 * Stand-in server, the park: quiz, prize store, wheel, egg game, topics and votes (乐园).
 * Only the prize list leaves the phone: every other request of these screens goes through
 * Global.urlChange, which stops at LibSk's hidden digest name, and nothing is served behind it.
 */
package stubserver;

class MallApi {
	static void register(final StubServer server) {
		// The prize store (Exchange): the prizes that the server keeps, with their stock left.
		server.route("hd.example/bkbladmin/api/getgoodslist.aspx", new StubServer.Route() {
			public Object handle(StubServer.Request req) {
				return server.table("goods").toString();
			}
		});
	}
}
