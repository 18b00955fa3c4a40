/*
 * Stand-in for the FlashAir Wi-Fi SD card (a device): a small HTTP server that answers upload.cgi
 * and really stores what is uploaded. Start: java stubs/FlashAirCard.java PORT FOLDER
 * The app reaches it through -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT, so it also takes
 * the absolute URL (http://flashair/upload.cgi) that a proxy request carries.
 *   GET  upload.cgi?WRITEPROTECT=OFF&UPDIR=/DIR  sets the upload folder, answers SUCCESS
 *   POST upload.cgi (multipart/form-data)       stores the file part as FOLDER/DIR/<filename>
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FlashAirCard {
	private final File m_Folder;
	private String m_UploadDir = "";

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("FlashAir stand-in on port " + args[0] + ", storing into " + args[1]);
	}

	public static HttpServer start(int port, File folder) throws IOException {
		FlashAirCard card = new FlashAirCard(folder);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/upload.cgi", card::Handle);
		server.start();
		return server;
	}

	private FlashAirCard(File folder) {
		m_Folder = folder;
	}

	private synchronized void Handle(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getQuery();
		if (exchange.getRequestMethod().equals("GET")) {
			String answer = "ERROR";
			for (String param : (query == null ? "" : query).split("&")) {
				if (param.startsWith("UPDIR=")) {
					m_UploadDir = param.substring(6);
					answer = "SUCCESS";
				}
			}
			Reply(exchange, 200, answer);
			return;
		}
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		int b = (type == null) ? -1 : type.indexOf("boundary=");
		if (b == -1) {
			Reply(exchange, 400, "ERROR");
			return;
		}
		// ISO-8859-1 maps each byte to one char, so indices in the text are byte offsets
		byte[] body = exchange.getRequestBody().readAllBytes();
		String text = new String(body, StandardCharsets.ISO_8859_1);
		String boundary = "--" + type.substring(b + 9);
		int name = text.indexOf("filename=\"");
		int start = text.indexOf("\r\n\r\n", name);
		int end = text.indexOf("\r\n" + boundary, start);
		if (name == -1 || start == -1 || end == -1) {
			Reply(exchange, 400, "ERROR");
			return;
		}
		name += 10;
		String filename = new String(body, name, text.indexOf('"', name) - name, StandardCharsets.UTF_8);
		File dir = new File(m_Folder, m_UploadDir);
		dir.mkdirs();
		byte[] data = new byte[end - start - 4];
		System.arraycopy(body, start + 4, data, 0, data.length);
		Files.write(new File(dir, filename).toPath(), data);
		Reply(exchange, 200, "SUCCESS");
	}

	private static void Reply(HttpExchange exchange, int code, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(code, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
