/*
 * Stand-in server, the screens that nothing in the app starts.
 */
package stubserver;

class OtherApi {
	static void register(final StubServer server) {
	}
}
