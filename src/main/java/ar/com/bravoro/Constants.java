package ar.com.bravoro;

final class Constants {
	// Nombre de las preferencias
	static final String PREFS_NAME = "LDLH_PrefsFile";

	// Constantes relacionadas a URL
	static final String DOMAIN = "www.offline-pages.example";
	static final String BASE_URL = "http://www.offline-pages.example/sync/";
	static final String URL_MAIN = "http://www.offline-pages.example/sync/index.htm";

	// Constante para la notificación
	static final int NOTIFICATION_ID = 1014;

	static final String DEFAULT_CHARSET = "iso-8859-1";

	// Constante Intent cuando se termina de sincronizar
	static final String DOWNLOAD_END = "ar.com.bravoro.intent.action.DOWNLOAD_END";
}
