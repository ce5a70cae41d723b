/*
 * Stand-in server, users, login, registration, profiles, photos and follows (个人中心).
 */
package stubserver;

class AccountApi {
	static void register(final StubServer server) {
	}
}
