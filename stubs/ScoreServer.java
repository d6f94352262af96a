import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * A plain stand-in for the game's score server, not the real service: it listens on this machine,
 * takes the body that HTTPConnection POSTs ("MAXX/R/<nick>/Footbag/<score>", spaces sent as '_'),
 * keeps the nick and score of each well-formed R request and answers it with the reply the game
 * counts as success; anything else gets an error status. The game's address stays as the code has
 * it: a JVM proxy setting (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT) sends it here.
 *
 * Run: java stubs/ScoreServer.java [port]   (default 8080)
 */
public class ScoreServer {

    static final String STORED = "INF/Wynik_zostal_wprowadzony.";

    private final HttpServer server;
    /** The nick and score of the last score stored, null before the first. */
    public volatile String nick;
    public volatile Integer score;

    public ScoreServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/service/req", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] parts = new String(exchange.getRequestBody().readAllBytes(), "UTF-8").split("/");
        int status = 400;
        String reply = "ERR/Bad_request.";
        if (exchange.getRequestMethod().equals("POST") && parts.length == 5 && parts[0].equals("MAXX")
                && parts[1].equals("R") && parts[3].equals("Footbag") && parts[4].matches("-?\\d{1,9}")) {
            nick = parts[2];
            score = Integer.valueOf(parts[4]);
            System.out.println("stored " + nick + " " + score);
            status = 200;
            reply = STORED;
        }
        byte[] body = reply.getBytes("UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        new ScoreServer(port);
        System.out.println("score server stand-in on 127.0.0.1:" + port);
    }
}
