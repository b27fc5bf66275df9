// Part of the shop server stand-in (not the real server): one endpoint, a request in, the object to send back as JSON.
package shopserver;

public interface Endpoint {

	Object handle(Request req) throws Exception;
}
