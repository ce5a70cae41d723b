/*
 * Stand-in server, the personal centre's lists, messages and settings.
 */
package stubserver;

class CentreApi {
	static void register(final StubServer server) {
	}
}
