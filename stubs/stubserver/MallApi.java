/*
 * Stand-in server, the park: quiz, prize store, wheel, egg game, topics and votes (乐园).
 */
package stubserver;

class MallApi {
	static void register(final StubServer server) {
	}
}
