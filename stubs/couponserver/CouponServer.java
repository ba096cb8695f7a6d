/*
 * Stand-in for the coupons server (a licence server that the About screen asks to redeem promo
 * codes). It always refuses: every request gets a JSON answer without an unlock code. Point the
 * app's COUPONS_SERVER_URL setting at it (by default http://localhost:8089/coupons).
 */
package couponserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

public class CouponServer {
    private final HttpServer server;

    public CouponServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            byte[] body = "{\"error\":\"code not valid\"}".getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        new CouponServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
    }
}
