// Stand-in for the game's online service, for running and testing the game on this machine; not
// the real service. Start it with: java stubs/OnlineService.java <port>
// GET /                 answers the game's consent check with 200
// GET /score?value=N    records the score N and prints it
// GET /ranking          lists the recorded scores, highest first
// Any other address answers 200 with a plain page.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OnlineService {
	private static final List<Integer> scores = Collections.synchronizedList(new ArrayList<>());

	public static void main(String[] args) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
		server.createContext("/", exchange -> answer(exchange, 200, "online service stand-in\n"));
		server.createContext("/score", OnlineService::score);
		server.createContext("/ranking", OnlineService::ranking);
		server.start();
		System.out.println("online service stand-in listening on port " + args[0]);
	}

	private static void score(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getQuery();
		try {
			int score = Integer.parseInt(query.substring(query.indexOf("value=") + 6));
			scores.add(score);
			System.out.println("score received: " + score);
			answer(exchange, 200, "ok\n");
		}
		catch (RuntimeException e) {
			answer(exchange, 400, "no score\n");
		}
	}

	private static void ranking(HttpExchange exchange) throws IOException {
		List<Integer> sorted = new ArrayList<>(scores);
		sorted.sort(Collections.reverseOrder());
		StringBuilder page = new StringBuilder("ranking\n");
		for (int i = 0; i < sorted.size(); i++) {
			page.append(i + 1).append(". ").append(sorted.get(i)).append('\n');
		}
		answer(exchange, 200, page.toString());
	}

	private static void answer(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
