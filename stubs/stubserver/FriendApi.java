/*
 * Stand-in server, the friends feed, nearby posts and friend search (好友动态).
 */
package stubserver;

class FriendApi {
	static void register(final StubServer server) {
	}
}
