package ar.com.bravoro;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

/**
 * Servicio que se encarga de obtener el árbol de documentos html con la
 * liturgia necesaria para su funcionamiento offline (sin necesidad de acceder a
 * la red).
 */
public final class DownloadService extends IntentService {

	private static final int MAX_LEVEL = 2;

	// Manager de notificaciones
	private NotificationManager mNotificationManager;
	// Texto enviado a la barra de notificaciones
	private Notification notif;
	// Intent que apunta a la pantalla principal
	private PendingIntent resultPendingIntent;
	// Data Source que genera el acceso a la base de datos
	private PageOfflineDS datasource;

	public DownloadService() {
		super("DownloadService");
	}

	// Destroy
	@Override
	public final void onDestroy() {
		// Cerrar base de datos
		datasource.close();
		super.onDestroy();
	}

	// Create
	@Override
	public final void onCreate() {
		datasource = new PageOfflineDS(this);

		try {
			datasource.open();
		} catch (SQLException e) {
		}

		super.onCreate();
	}

	// Evento al ejecutar el servicio
	@Override
	protected void onHandleIntent(final Intent intent) {
		// Servicio de Notificaciones
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		notif = new Notification(R.drawable.liturgia_de_las_horas, getResources().getText(R.string.downloading), System.currentTimeMillis());
		// Inicializar intent que apunta a MainActivity
		Intent resultIntent = new Intent(this, MainActivity.class);
		// Generar PendingIntent a partir del Intent de MainActivity
		resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, 0);
		// Mensaje que aparece en la notificación
		notif.setLatestEventInfo(this, getResources().getText(R.string.app_name), getResources().getText(R.string.send_text), resultPendingIntent);
		// Modalidad anclada a la barra de notificaciones
		notif.flags |= Notification.FLAG_NO_CLEAR;
		// Colocar la notificación
		mNotificationManager.notify(Constants.NOTIFICATION_ID, notif);

		Set<String> links = new HashSet<String>();
		// Agregar html inicial
		links.add(Constants.URL_MAIN);
		// Obtener links de manera recursiva hasta llegar al nivel máximo
		getLinks(0, links);

		notif.setLatestEventInfo(this, getResources().getText(R.string.app_name), getResources().getText(R.string.downloaded), resultPendingIntent);
		// Modalidad para que pueda ser cancelada
		notif.flags |= Notification.FLAG_AUTO_CANCEL;
		// Colocar la notificación
		mNotificationManager.notify(Constants.NOTIFICATION_ID, notif);

		Intent done = new Intent(Constants.DOWNLOAD_END);
		done.addCategory(Intent.CATEGORY_DEFAULT);
		sendBroadcast(done);
	}

	/**
	 * Recorre los links de los html, guardando en la base de datos los
	 * documentos que no estén en caché. En caso de no haber sido descargado el
	 * html se lo pedirá al servidor. Se usa el algoritmo Depth-First Search, con
	 * un criterio de profundidad máximo de 2.
	 * 
	 * @param level
	 *            Es el nivel actual en que se encuetra la exploración de la
	 *            lista de links. Si es el nivel máximo se lo termina de
	 *            explorar, en caso de ser menor el resto de los href es
	 *            explorado por medio de recursión.
	 * @param links
	 *            Lista de links a explorar, por cada uno se explora su lista
	 *            propia.
	 */
	private void getLinks(final int level, final Set<String> links) {
		PageOffline pageOffline;

		for (String url : links) {
			pageOffline = datasource.get(url);

			if (pageOffline == null) {
				// La página no está en la base de datos.
				// Agregarlo y obtenerlo del servidor.
				pageOffline = datasource.create(url, Helper.downloadStream(url));
			} else if (pageOffline.getContent().length() == 0) {
				// La página está pero no tiene contenido, bajarlo del servidor
				pageOffline.setContent(Helper.downloadStream(url));
				datasource.update(pageOffline);
			}

			// No llegó al nivel máximo, seguir parseando
			if (level < MAX_LEVEL) {
				getLinks(level + 1, Helper.parseLinks(url, pageOffline.getContent()));
			}
		}
	}
}
