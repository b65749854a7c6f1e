/*
 * Stand-in del sitio web de la aplicación (Constants.DOMAIN), que aquí no se
 * puede alcanzar: sirve los archivos de stubs/site según la ruta pedida y da
 * 404 a los que no tiene. point() hace que la aplicación, que conserva sus
 * direcciones fijas, llegue a él por el proxy HTTP estándar de la JVM.
 */
package site;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class SiteServer {
	private final HttpServer server;

	/** Arranca el servidor en un puerto libre de 127.0.0.1, sirviendo stubs/site. */
	public SiteServer() throws IOException {
		Path root = Paths.get("stubs", "site").toAbsolutePath();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
			byte[] body = file.startsWith(root) && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
			exchange.getResponseHeaders().set("Content-Type", "text/html; charset=iso-8859-1");
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				if (body != null) {
					out.write(body);
				}
			}
		});
		server.start();
	}

	/** Dirige las conexiones HTTP de la JVM a este servidor. */
	public SiteServer point() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		return this;
	}

	/** Quita el proxy que puso point(). */
	public static void unpoint() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** Detiene el servidor. */
	public void stop() {
		server.stop(0);
	}
}
