package ar.com.bravoro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Activity principal del proyecto. Existen dos modalidades de trabajo. La
 * primera es online, se conecta a la página mediante el webview y ahí presenta
 * la página. La otra modalidad es offline. Esta se da en el momento en que el
 * usuario descarga la liturgía. Se descargan todos los documentos y al momento
 * de cargar uno se lo hace desde la base de datos. Si se intenta cargar una
 * página que no fue descargada se la descarga y se la guarda. En una sola
 * Activity se hace todo el manejo.
 */
public class MainActivity extends Activity {
	// Link con la base de datos
	private PageOfflineDS datasource;
	// Webview donde se muestra la página (gracias a webkit)
	private WebView webView;
	// Barra de carga
	private ProgressBar progressBar;
	// Indicador de modalidad online/offline
	private TextView rightTitle;
	// Indica si está en modo online o offline
	private boolean offline;
	// Historial de nevegación
	private ArrayList<String> history;

	// Override webViewClient
	private final WebViewClient webViewClient = new WebViewClient() {

		@Override
		public final boolean shouldOverrideUrlLoading(final WebView view, final String urlString) {
			// No se prosigue si no se cumlpen los requisitos
			boolean rt = true;
			// Obtener URL a partir del String
			Uri url = Uri.parse(urlString);

			// Si no es del dominio de la app no se muestra
			if (TextUtils.equals(url.getAuthority(), Constants.DOMAIN)) {
				// Buscar html en modo desconectado
				if (offline) {
					// Obtener desde base de datos
					PageOffline pageOffline = datasource.get(urlString);

					// No se encontró en base de datos
					if (pageOffline == null) {
						// Chequear si conexión está disponible para descargarlo
						if (!checkConnectivity()) {
							return rt;
						}

						// Descargar y agregar a Base de Datos
						pageOffline = datasource.create(urlString, Helper.downloadStream(urlString));
					}

					// Guardar en el historial
					history.add(pageOffline.getURL());
					// Cargar html
					view.loadDataWithBaseURL(url.getLastPathSegment() == null ? urlString : urlString.replace(url.getLastPathSegment(), ""), pageOffline.getContent(), "text/html", Constants.DEFAULT_CHARSET, pageOffline.getURL());
				} else {
					// Chequear si conexión está disponible
					if (!checkConnectivity()) {
						return rt;
					}

					// Cargar como de costumbre
					view.loadUrl(urlString);
				}

				// Todo OK, ya se cargó: el WebView no debe cargarla otra vez
				rt = true;
			} else {
				// No se puede acceder a este dominio
				Toast.makeText(MainActivity.this, R.string.restricted, Toast.LENGTH_SHORT).show();
			}

			return rt;
		}

		@Override
		public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Vuelve a la página anterior
			webView.goBack();
			AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
			builder.setMessage(description).setPositiveButton(R.string.ok, null).setTitle(R.string.sorry);
			builder.show();
		}
	};

	// Evento cuando se refresca la barra de progreso (muestra progreso de carga
	// de página
	private final WebChromeClient webChromeClient = new WebChromeClient() {

		@Override
		public final void onProgressChanged(final WebView view, final int newProgress) {
			if (newProgress == 100) {
				progressBar.setVisibility(View.GONE);
			} else {
				progressBar.setProgress(0);
				progressBar.setVisibility(View.VISIBLE);
			}

			progressBar.incrementProgressBy(newProgress);
			MainActivity.this.setProgress(newProgress * 100);
		}
	};

	// Cuando finaliza de descargar la base de datos de acuerdo a la modalidad
	// offline.
	private final BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Constants.DOWNLOAD_END)) {
				Toast.makeText(MainActivity.this, R.string.downloaded, Toast.LENGTH_LONG).show();
			}
		}
	};

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Usar barra de título personalizada
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		// Vista de pantalla principal
		setContentView(R.layout.main);
		// Anclar barra con botones
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		// Texto de la derecha
		rightTitle = (TextView) findViewById(R.id.right_text);
		// Tener acceso a la base de datos
		datasource = new PageOfflineDS(this);

		try {
			datasource.open();
		} catch (SQLException e) {
		}

		// Inicializar historial
		history = new ArrayList<String>();
		// Obtener desde el layout el WebView
		webView = (WebView) findViewById(R.id.webview);
		// Habilitar javascript
		webView.getSettings().setJavaScriptEnabled(true);
		// Cargar WebViewClient que controla los links (que se muestren todos en
		// la ventana)
		webView.setWebViewClient(webViewClient);
		// Obtener desde el layout la ProgressBar
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		// Cargar funcionalidad de ProgressBar
		webView.setWebChromeClient(webChromeClient);
		// Obtener preferencias
		SharedPreferences settings = getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE);
		// Inicializar si se encuentra offline o online
		setOffline(settings.getBoolean("offlineMode", false));

		if (offline) {
			// Obtener página de la base de datos
			PageOffline pageOffline = datasource.get(Constants.URL_MAIN);

			// Si hay conexión traer siempre la página de inicio
			if (checkConnectivity()) {
				// Leer desde servidor
				String urlContent = Helper.downloadStream(Constants.URL_MAIN);

				// No estaba en la base de datos, agregarla
				if (pageOffline == null) {
					pageOffline = datasource.create(Constants.URL_MAIN, urlContent);
				} else {
					// Contenido nuevo (vacío es descarga fallida), actualizar base de datos
					if (urlContent.length() > 0 && !pageOffline.getContent().equals(urlContent)) {
						pageOffline.setContent(urlContent);
						datasource.update(pageOffline);
					}
				}
			}

			// Validar que exista la página en la base de datos
			if (pageOffline != null) {
				// Agregar al historial
				history.add(Constants.URL_MAIN);
				// Cargar página
				webView.loadDataWithBaseURL(Constants.BASE_URL, pageOffline.getContent(), "text/html", Constants.DEFAULT_CHARSET, Constants.URL_MAIN);
			}
		} else if (checkConnectivity()) {
			// Si hay conexión cargar página principal
			webView.loadUrl(Constants.URL_MAIN);
		}

		// Filtros del broadcast receiver
		IntentFilter filter = new IntentFilter(Constants.DOWNLOAD_END);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		registerReceiver(receiver, filter);
	}

	/**
	 * Establecer el modo en que se está trabajando
	 * 
	 * @param offline
	 *            Boolean que indica si está en línea (false) o en modo
	 *            desconectado (true).
	 */
	private void setOffline(boolean offline) {
		this.offline = offline;

		if (offline) {
			rightTitle.setText(R.string.offline_mode);
		} else {
			rightTitle.setText(R.string.blank);
		}
	}

	// Al detenerse el programa
	@Override
	protected final void onStop() {
		super.onStop();
		// Obtener preferencias
		SharedPreferences settings = getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE);
		// Modificador de preferencias
		SharedPreferences.Editor editor = settings.edit();
		// Agregar parámetro y guardarlo
		editor.putBoolean("offlineMode", offline);
		editor.commit();
	}

	@Override
	protected final void onDestroy() {
		// Quitar el receptor registrado en onCreate
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public final boolean onCreateOptionsMenu(final Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	// Antes de mostrar el menú
	@Override
	public final boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem menuItem = menu.getItem(0);

		// Se encuentra en modo offline
		if (offline) {
			menuItem.setTitle(R.string.action_online);
		} else {
			// En modo online
			menuItem.setTitle(R.string.action_offline);
		}

		return true;
	}

	@Override
	protected final void onResume() {
		try {
			datasource.open();
		} catch (SQLException e) {
		}

		super.onResume();
	}

	@Override
	protected final void onPause() {
		// Cerrar base de datos
		datasource.close();
		super.onPause();
	}

	@Override
	public final boolean onOptionsItemSelected(final MenuItem item) {
		boolean rt = true;

		switch (item.getItemId()) {
		case R.id.action_offline:
			// Modo desconectado
			setOffline(!offline);

			// Hay que recargar la página
			webView.clearHistory();

			// Se encuentra en modo offline
			if (offline) {
				// Limpiar ya que no necesita más las paginas anteriores
				history.clear();
				// Obtener página de la base de datos
				PageOffline pageOffline = datasource.get(Constants.URL_MAIN);

				// Si hay conexión traer siempre la página de inicio
				if (checkConnectivity()) {
					// Leer desde servidor
					String urlContent = Helper.downloadStream(Constants.URL_MAIN);

					// No estaba en la base de datos, agregarla
					if (pageOffline == null) {
						pageOffline = datasource.create(Constants.URL_MAIN, urlContent);
					} else {
						// Contenido nuevo (vacío es descarga fallida), actualizar base de datos
						if (urlContent.length() > 0 && !pageOffline.getContent().equals(urlContent)) {
							pageOffline.setContent(urlContent);
							datasource.update(pageOffline);
						}
					}
				}

				// Validar que exista la página en la base de datos
				if (pageOffline != null) {
					// Agregar al historial
					history.add(Constants.URL_MAIN);
					// Cargar página
					webView.loadDataWithBaseURL(Constants.BASE_URL, pageOffline.getContent(), "text/html", Constants.DEFAULT_CHARSET, Constants.URL_MAIN);
				}
			} else if (checkConnectivity()) {
				// Si hay conexión cargar página principal
				webView.loadUrl(Constants.URL_MAIN);
			}

			break;
		case R.id.action_download:
			// Construir cuadro de confirmación
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.important);
			builder.setMessage(R.string.accept_download);
			builder.setCancelable(false);
			builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int id) {
					// Chequear si conexión está disponible
					if (checkConnectivity()) {
						// Intent para llamar al DownloadService
						Intent intent = new Intent(MainActivity.this, DownloadService.class);
						// Ejecutar servicio
						startService(intent);
					}
				}
			});
			builder.setNegativeButton(R.string.not, null);
			AlertDialog alert = builder.create();
			// Mostrar cuadro de confirmación
			alert.show();
			break;
		case R.id.action_share:
			// Construir Intent
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getText(R.string.send_title));
			sharingIntent.putExtra(Intent.EXTRA_TEXT, getResources().getText(R.string.send_text));
			// Mostrar Intent
			startActivity(Intent.createChooser(sharingIntent, getResources().getText(R.string.send_to)));
			break;
		case R.id.action_about:
			// Motrar información de la aplicación
			AboutDialog about = new AboutDialog(this);
			about.show();
			break;
		case R.id.action_clean:
			// Cuadro de confirmación
			AlertDialog.Builder build = new AlertDialog.Builder(this);
			build.setTitle(R.string.important);
			build.setMessage(R.string.accept_clean);
			build.setCancelable(false);
			build.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int id) {
					// Mensaje de información
					Toast.makeText(MainActivity.this, R.string.cleaning, Toast.LENGTH_LONG).show();
					// Borrar todo
					datasource.deleteAll();
					// Limpiar caché del webview
					webView.clearCache(true);
				}
			});
			build.setNegativeButton(R.string.not, null);
			AlertDialog ale = build.create();
			// Mostrar confirmación
			ale.show();
			break;
		default:
			rt = false;
			break;
		}

		return rt;
	}

	@Override
	public final void onBackPressed() {
		// Está en modalidad offline
		if (offline) {
			if (history.size() > 1) {
				// Quitar página actual
				history.remove(history.size() - 1);
				// Obtener url anterior
				String urlString = history.get(history.size() - 1);
				PageOffline pageOffline = datasource.get(urlString);

				if (pageOffline == null) {
					// Chequear si conexión está disponible para descargarlo
					if (!checkConnectivity()) {
						return;
					}

					// Descargar y agregar a Base de Datos
					pageOffline = datasource.create(urlString, Helper.downloadStream(urlString));
				}

				// Cargar página anterior
				Uri url = Uri.parse(urlString);
				webView.loadDataWithBaseURL(url.getLastPathSegment() == null ? urlString : urlString.replace(url.getLastPathSegment(), ""), pageOffline.getContent(), "text/html", Constants.DEFAULT_CHARSET, pageOffline.getURL());
			} else {
				// Vuelve al estado anteriór de forma normal
				super.onBackPressed();
			}
		} else {
			// Volver atrás en navegador
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				// Vuelve al estado anteriór de forma normal
				super.onBackPressed();
			}
		}
	}

	private boolean checkConnectivity() {
		// Control para chequear si hay conexión
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		// Si no hay conexión
		if (activeNetInfo == null || !activeNetInfo.isConnected() || !activeNetInfo.isAvailable()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setTitle(R.string.sorry);
			builder.setMessage(R.string.no_conection);
			builder.setCancelable(false);
			builder.setNeutralButton(R.string.ok, null);
			AlertDialog alert = builder.create();
			alert.show();
			return false;
		}

		// Conectado a internet
		return true;
	}
}
