package ar.com.bravoro;

/**
 * Página guardada para verla sin conexión: su url y su contenido html.
 */
public class PageOffline {
	// Url de la página
	private String url;
	// Contenido html
	private String content;

	public PageOffline() {
	}

	public PageOffline(final String url, final String content) {
		this.url = url;
		this.content = content;
	}

	public String getURL() {
		return url;
	}

	public void setURL(final String url) {
		this.url = url;
	}

	public String getContent() {
		return content;
	}

	public void setContent(final String content) {
		this.content = content;
	}
}
