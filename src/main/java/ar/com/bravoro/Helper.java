package ar.com.bravoro;

import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Funciones de red y de html que usan MainActivity y DownloadService.
 */
final class Helper {
	// Atributo href de los links (a href="...")
	private static final Pattern HREF = Pattern.compile("<a\\s[^>]*href\\s*=\\s*[\"']([^\"'#]+)", Pattern.CASE_INSENSITIVE);

	private Helper() {
	}

	/**
	 * Descarga el documento del url. Si no se puede obtener devuelve "" (la
	 * columna de contenido no admite null y el contenido vacío se vuelve a
	 * descargar en la próxima sincronización).
	 */
	static String downloadStream(final String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();

			try {
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return "";
				}

				InputStream in = connection.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];

				for (int n; (n = in.read(buffer)) != -1;) {
					out.write(buffer, 0, n);
				}

				return out.toString(Constants.DEFAULT_CHARSET);
			} finally {
				connection.disconnect();
			}
		} catch (IOException e) {
			return "";
		}
	}

	/**
	 * Links (a href) del contenido, absolutos respecto del url de la página y
	 * sólo los del dominio de la aplicación.
	 */
	static Set<String> parseLinks(final String url, final String content) {
		Set<String> links = new HashSet<String>();
		Matcher matcher = HREF.matcher(content);

		while (matcher.find()) {
			try {
				String link = new URL(new URL(url), matcher.group(1).trim()).toString();

				if (Constants.DOMAIN.equals(Uri.parse(link).getAuthority())) {
					links.add(link);
				}
			} catch (IOException e) {
				// Link mal formado, se ignora
			}
		}

		return links;
	}
}
