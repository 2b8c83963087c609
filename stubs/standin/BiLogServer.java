// Stand-in for the operator's BI log server that UploadLog (com.fennolor.sdk.bilog.UploadLogLib) posts to:
// listens on 127.0.0.1, keeps each upload (the form's gameId and its msg lines) and answers success (HTTP 200),
// or, while a test holds the answers, waits for its release().
// Run by hand: java -cp target/classes standin.BiLogServer 18090
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BiLogServer {

	public static class Upload {
		public final String gameId;
		public final List<String> lines;

		Upload(String gameId, List<String> lines) {
			this.gameId = gameId;
			this.lines = lines;
		}

		@Override
		public String toString() {
			return "gameId=" + gameId + " lines=" + lines;
		}
	}

	private final HttpServer server;
	private final List<Upload> uploads = new ArrayList<Upload>();
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private volatile CountDownLatch answers = new CountDownLatch(0);

	// port 0: any free port (see getPort())
	public BiLogServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(executor);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	public void holdAnswers() {
		answers = new CountDownLatch(1);
	}

	public void release() {
		answers.countDown();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public String getUrl() {
		return "http://127.0.0.1:" + getPort() + "/clientBiLog";
	}

	public synchronized List<Upload> getUploads() {
		return new ArrayList<Upload>(uploads);
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			if (!"POST".equals(exchange.getRequestMethod())) {
				exchange.sendResponseHeaders(405, -1);
				return;
			}
			String gameId = "";
			List<String> lines = new ArrayList<String>();
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			for (String pair : body.split("&")) {
				int eq = pair.indexOf('=');
				if (eq < 0) {
					continue;
				}
				String name = URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8);
				String value = URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
				if ("gameId".equals(name)) {
					gameId = value;
				} else if ("msg".equals(name)) {
					lines.add(value);
				}
			}
			Upload upload = new Upload(gameId, lines);
			synchronized (this) {
				uploads.add(upload);
			}
			System.out.println("BiLogServer upload: " + upload);
			answers.await();
			byte[] answer = "success".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
		} catch (InterruptedException e) {
			// stopped while holding the answer
		} finally {
			exchange.close();
		}
	}

	public static void main(String[] args) throws IOException {
		BiLogServer server = new BiLogServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		server.start();
		System.out.println("BiLogServer listening on " + server.getUrl());
	}
}
