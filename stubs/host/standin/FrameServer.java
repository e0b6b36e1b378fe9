/*
 * Replacement for the frame server (http://api.example:80), which cannot be had here. A small
 * HTTP server on this machine that serves the PNG frames of one folder:
 *   GET /frame/list                      {"resp":[{"_id":…,"name":…,"frame":[small,middle,large]}]}
 *                                        one entry per PNG, id and name from its file name;
 *   GET /frame/{small,middle,large}/NAME the frame NAME.png as a PNG, small scaled to fit 144 by
 *                                        200 px, middle 240 by 400, large as it is; each with its
 *                                        Content-Length.
 * The image URLs name the api.example host, as the real server's would; the app reaches it
 * through the JVM's proxy setting (http.proxyHost=127.0.0.1, http.proxyPort=PORT).
 * Start: java -cp target/test-classes standin.FrameServer PORT FOLDER
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

public class FrameServer {

	private static final String HOST = "http://api.example:80";

	private final HttpServer server;
	private final File folder;

	public FrameServer(int port, File folder) throws IOException {
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private File[] frames() {
		File[] files = folder.listFiles((dir, name) -> name.endsWith(".png"));
		Arrays.sort(files);
		return files;
	}

	private static String quote(String s) {
		return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
	}

	private String list() {
		StringBuilder json = new StringBuilder("{\"resp\":[");
		for (File f : frames()) {
			String name = f.getName().substring(0, f.getName().length() - 4);
			if (json.charAt(json.length() - 1) != '[') {
				json.append(',');
			}
			json.append("{\"_id\":").append(quote(name)).append(",\"name\":").append(quote(name))
					.append(",\"frame\":[");
			String[] sizes = { "small", "middle", "large" };
			for (int i = 0; i < sizes.length; i++) {
				json.append(i > 0 ? "," : "").append(quote(HOST + "/frame/" + sizes[i] + "/" + name));
			}
			json.append("]}");
		}
		return json.append("]}").toString();
	}

	/** The image scaled to fit inside width by height, its aspect ratio kept, as a PNG. */
	private static byte[] scaled(File file, int width, int height) throws IOException {
		BufferedImage source = ImageIO.read(file);
		double scale = Math.min((double) width / source.getWidth(), (double) height / source.getHeight());
		int w = (int) Math.round(source.getWidth() * scale);
		int h = (int) Math.round(source.getHeight() * scale);
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(source, 0, 0, w, h, null);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private void handle(HttpExchange exchange) throws IOException {
		// Through a proxy the request line holds the absolute URI; only its path matters here.
		String path = exchange.getRequestURI().getPath();
		byte[] body = null;
		String type = "image/png";
		if (path.equals("/frame/list")) {
			body = list().getBytes(StandardCharsets.UTF_8);
			type = "application/json; charset=utf-8";
		} else if (path.matches("/frame/(small|middle|large)/[^/]+")) {
			File frame = new File(folder, path.substring(path.lastIndexOf('/') + 1) + ".png");
			if (frame.isFile()) {
				String size = path.split("/")[2];
				body = size.equals("small") ? scaled(frame, 144, 200)
						: size.equals("middle") ? scaled(frame, 240, 400)
						: Files.readAllBytes(frame.toPath());
			}
		}
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.getResponseHeaders().set("Content-Type", type);
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
		exchange.close();
	}

	public static void main(String[] args) throws IOException {
		FrameServer server = new FrameServer(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("Frame server on 127.0.0.1:" + server.getPort() + ", frames from " + args[1]);
	}
}
