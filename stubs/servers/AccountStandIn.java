// Stand-in for the maker's account (sign-in) service: nobody is ever signed in.
package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

/**
 * Answers every sign-in request (token checks, sign-out, agreement records) with 401 and
 * {"status":false,"error":"not signed in"}, so a sign-in through the browser ends as "not signed in".
 */
public class AccountStandIn implements HttpHandler {
    @Override
    public void handle(HttpExchange exchange) throws IOException {
        System.out.println("[account stand-in] not signed in: " + exchange.getRequestMethod() + " "
                + exchange.getRequestURI().getPath());
        GrsServer.send(exchange, 401, "{\"status\":false,\"error\":\"not signed in\"}");
    }
}
