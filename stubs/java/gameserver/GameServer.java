// Stand-in for the game's server: only its login check, GET /sdk/verify.php?uin=&sess=&sdk=, which passes
// ({"result":"0"}, with "sdk_pre" where a channel prefix is set) when uin and sess are given, else answers {"result":"1"}.
// Start: java -cp target/classes gameserver.GameServer PORT [PREFIX]
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class GameServer implements HttpHandler {
	public volatile String prefix;
	private final HttpServer server;

	public GameServer(int port, String prefix) throws IOException {
		this.prefix = prefix;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/sdk/verify.php", this);
		server.start();
	}

	public String address() {
		return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		String answer = "{\"result\":\"1\"}";
		if (!query.getOrDefault("uin", "").isEmpty() && !query.getOrDefault("sess", "").isEmpty()) {
			String pre = prefix;
			answer = pre == null ? "{\"result\":\"0\"}" : "{\"result\":\"0\",\"sdk_pre\":\"" + pre + "\"}";
		}
		byte[] body = answer.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	public static void main(String[] args) throws IOException {
		GameServer server = new GameServer(Integer.parseInt(args[0]), args.length > 1 ? args[1] : null);
		System.out.println("game server at " + server.address());
	}
}
