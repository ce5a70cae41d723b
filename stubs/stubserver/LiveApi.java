/*
 * Stand-in server, live TV, replays and the player (正在播出).
 */
package stubserver;

class LiveApi {
	static void register(final StubServer server) {
	}
}
