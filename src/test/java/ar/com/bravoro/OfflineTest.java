/*
 * Checks offline mode: toggling it from the menu, keeping it across restarts, browsing stored
 * pages with back navigation, the DownloadService crawl, cleaning the store and
 * Helper.downloadStream on failure. Offline pages are shown with loadDataWithBaseURL, so the
 * assertions read the shadow's last LoadDataWithBaseURL record (data, baseUrl, historyUrl)
 * together with what PageOfflineDS holds.
 */
package ar.com.bravoro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

public class OfflineTest extends AppTestBase {
	/**
	 * Pages uno.htm, dos.htm and tres.htm of the local site live under this base.
	 */
	private static final String SYNC = Constants.BASE_URL;
	/**
	 * The domain root, whose path has no last segment.
	 */
	private static final String ROOT = "http://www.offline-pages.example/";

	private static String shown(Activity activity) {
		// Returns the historyUrl of the last offline display, or null if nothing has been shown
		// that way yet.
		ShadowWebView.LoadDataWithBaseURL data = web(activity).getLastLoadDataWithBaseURL();
		return data == null ? null : data.historyUrl;
	}

	@Test
	public void offlineModeTogglesAndStoresTheMainPage() throws Exception {
		Activity activity = launch().get();
		// Entering offline mode stores the main page fetched from the site and shows it from the
		// stored data.
		shadowOf(activity).clickMenuItem(R.id.action_offline);
		assertEquals(app.getString(R.string.offline_mode), rightTitle(activity));
		assertEquals(app.getString(R.string.action_online), offlineItemTitle(activity));
		assertTrue(store().get(Constants.URL_MAIN).getContent().contains("Página principal"));
		assertEquals(Constants.URL_MAIN, shown(activity));

		shadowOf(activity).clickMenuItem(R.id.action_offline);
		assertEquals("", rightTitle(activity));
		assertEquals(app.getString(R.string.action_offline), offlineItemTitle(activity));
		// Returning online loads the main page again through loadUrl.
		assertEquals(Constants.URL_MAIN, web(activity).getLastLoadedUrl());
	}

	@Test
	public void offlineModeIsKeptAcrossRestarts() throws Exception {
		ActivityController<? extends Activity> controller = launch();
		shadowOf(controller.get()).clickMenuItem(R.id.action_offline);
		// A full teardown makes the next launch a new activity that must read the mode from
		// storage.
		controller.pause().stop().destroy();

		// Con conexión actualiza la página guardada
		store().update(new PageOffline(Constants.URL_MAIN, "vieja"));
		// With the site up, relaunching replaces the stored "vieja" with the fetched main page.
		controller = launch();
		assertEquals(app.getString(R.string.offline_mode), rightTitle(controller.get()));
		assertTrue(web(controller.get()).getLastLoadDataWithBaseURL().data.contains("Página principal"));
		assertTrue(store().get(Constants.URL_MAIN).getContent().contains("Página principal"));
		controller.pause().stop().destroy();

		// Si el sitio no responde conserva y muestra la página guardada
		store().update(new PageOffline(Constants.URL_MAIN, "guardada"));
		// With the server stopped, downloadStream returns "", so the stored content is kept and
		// shown.
		site.stop();
		controller = launch();
		assertEquals("guardada", web(controller.get()).getLastLoadDataWithBaseURL().data);
		assertEquals("guardada", store().get(Constants.URL_MAIN).getContent());
		controller.pause().stop().destroy();

		// Sin conexión muestra la página guardada
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		assertEquals("guardada", web(launch().get()).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void browsesOfflineFromTheStoreAndBack() throws Exception {
		Activity activity = launch().get();
		shadowOf(activity).clickMenuItem(R.id.action_offline);
		WebView view = activity.findViewById(R.id.webview);
		// Offline, a link is fetched, stored and shown; its base is the URL cut after the last
		// slash, so SYNC + "uno.htm" gets base SYNC.
		assertTrue(web(activity).getWebViewClient().shouldOverrideUrlLoading(view, SYNC + "uno.htm"));
		assertEquals(SYNC + "uno.htm", shown(activity));
		assertEquals(SYNC, web(activity).getLastLoadDataWithBaseURL().baseUrl);
		assertTrue(store().get(SYNC + "uno.htm").getContent().contains("Página uno"));

		// Ya guardada, se muestra desde la base de datos aun sin conexión
		store().update(new PageOffline(SYNC + "uno.htm", "guardada"));
		// With no network the page already stored is shown without fetching it again.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		web(activity).getWebViewClient().shouldOverrideUrlLoading(view, SYNC + "uno.htm");
		assertEquals("guardada", web(activity).getLastLoadDataWithBaseURL().data);

		// La raíz del dominio no tiene último segmento
		store().create(ROOT, "raíz");
		web(activity).getWebViewClient().shouldOverrideUrlLoading(view, ROOT);
		// Cutting after the last slash leaves the root unchanged, so the root is its own base.
		assertEquals(ROOT, web(activity).getLastLoadDataWithBaseURL().baseUrl);
		web(activity).getWebViewClient().shouldOverrideUrlLoading(view, SYNC + "uno.htm");
		// History is now main, uno, uno, root, uno; the first back shows root.
		activity.onBackPressed();
		assertEquals(ROOT, shown(activity));
		activity.onBackPressed();
		// The repeated uno entry is kept, so two presses are needed to pass both.
		activity.onBackPressed();
		assertEquals(SYNC + "uno.htm", shown(activity));
		activity.onBackPressed();
		assertEquals(Constants.URL_MAIN, shown(activity));
		activity.onBackPressed();
		// Back from the first entry finishes the activity.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void downloadStoresTwoLevelsAndTellsWhenDone() throws Exception {
		Activity activity = launch().get();
		shadowOf(activity).clickMenuItem(R.id.action_download);
		assertEquals(app.getString(R.string.accept_download), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The positive answer to the confirmation starts DownloadService.
		answer(AlertDialog.BUTTON_POSITIVE);
		Intent intent = shadowOf(app).getNextStartedService();
		assertEquals(DownloadService.class.getName(), intent.getComponent().getClassName());

		// onHandleIntent runs directly on the test thread, so the whole crawl finishes before the
		// assertions.
		Robolectric.buildService(DownloadService.class, intent).create().get().onHandleIntent(intent);
		PageOfflineDS datasource = store();
		assertTrue(datasource.get(Constants.URL_MAIN).getContent().contains("Página principal"));
		// The main page and the pages it links are stored with content.
		for (String page : new String[] { "uno.htm", "dos.htm", "tres.htm" }) {
			assertTrue(page, datasource.get(SYNC + page).getContent().length() > 0);
		}
		// cuatro.htm is not stored, nor is the link outside the domain.
		assertNull(datasource.get(SYNC + "cuatro.htm"));
		assertNull(datasource.get("http://otro-sitio.example/x.htm"));

		// Finishing posts a notification under Constants.NOTIFICATION_ID with the downloaded text.
		Notification done = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(Constants.NOTIFICATION_ID);
		assertEquals(app.getString(R.string.downloaded), done.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The matching toast is posted to the main looper, so it appears only after idling.
		idle();
		assertEquals(app.getString(R.string.downloaded), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void downloadKeepsStoredPagesAndFetchesEmptyOnes() throws Exception {
		PageOfflineDS datasource = store();
		// A non-empty stored page is left as it is, while the empty one is downloaded again.
		datasource.create(SYNC + "uno.htm", "guardada");
		datasource.create(SYNC + "dos.htm", "");
		Intent intent = new Intent(app, DownloadService.class);
		Robolectric.buildService(DownloadService.class, intent).create().get().onHandleIntent(intent);
		datasource = store();
		assertEquals("guardada", datasource.get(SYNC + "uno.htm").getContent());
		assertTrue(datasource.get(SYNC + "dos.htm").getContent().contains("Página dos"));
	}

	@Test
	public void cleanAsksThenEmptiesTheStore() throws Exception {
		Activity activity = launch().get();
		shadowOf(activity).clickMenuItem(R.id.action_offline);
		shadowOf(activity).clickMenuItem(R.id.action_clean);
		// The negative answer leaves the store untouched.
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(store().get(Constants.URL_MAIN) != null);

		shadowOf(activity).clickMenuItem(R.id.action_clean);
		assertEquals(app.getString(R.string.accept_clean), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		answer(AlertDialog.BUTTON_POSITIVE);
		// The positive answer shows the cleaning toast, empties the store and clears the WebView
		// cache.
		assertEquals(app.getString(R.string.cleaning), ShadowToast.getTextOfLatestToast());
		assertNull(store().get(Constants.URL_MAIN));
		assertTrue(web(activity).wasClearCacheCalled());
	}

	@Test
	public void aPageThatCannotBeHadIsEmpty() throws Exception {
		// A 404 gives "", and so does the connection error once the server is stopped.
		assertEquals("", Helper.downloadStream(SYNC + "falta.htm"));
		site.stop();
		assertEquals("", Helper.downloadStream(Constants.URL_MAIN));
	}
}
