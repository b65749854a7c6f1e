/*
 * Shared Robolectric base for the app's tests. Before each test it takes the application and
 * starts a SiteServer, whose point() sends the JVM's HTTP connections to it so the app's fixed
 * URLs are answered from stubs/site. After each test it stops the server and clears the proxy
 * properties. Subclasses start the activity with launch() and inspect it through the static
 * helpers.
 */
package ar.com.bravoro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import site.SiteServer;

/** Base de las pruebas: el sitio de stubs/ y el arranque por el intent lanzador. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected Application app;
	protected SiteServer site;

	@Before
	public void startSite() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// point() has to run before launch(), because the activity can fetch pages while it is
		// being set up.
		site = new SiteServer().point();
	}

	@After
	public void stopSite() {
		site.stop();
		// Clearing the proxy keeps later connections from being routed to the port of a stopped
		// server.
		SiteServer.unpoint();
	}

	// Arranca la actividad que nombra el intent lanzador del manifiesto
	protected ActivityController<? extends Activity> launch() throws ClassNotFoundException {
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The activity class comes from the launcher intent's component, so the tests follow
		// whatever the manifest marks as launcher.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() runs the lifecycle through resume and makes the activity visible.
		return Robolectric.buildActivity(type, intent).setup();
	}

	protected static ShadowWebView web(Activity activity) {
		return shadowOf((WebView) activity.findViewById(R.id.webview));
	}

	protected static String rightTitle(Activity activity) {
		return ((TextView) activity.findViewById(R.id.right_text)).getText().toString();
	}

	// Título del primer item del menú, tal como se muestra
	protected static String offlineItemTitle(Activity activity) {
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		// onPrepareOptionsMenu also runs, so the title reflects the current mode; the tests treat
		// item 0 as the offline toggle.
		activity.onPrepareOptionsMenu(menu);
		return menu.getItem(0).getTitle().toString();
	}

	// Pulsa un botón del último cuadro de confirmación
	protected static void answer(int button) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(button).performClick();
		// Runs the tasks that the click posted to the main looper, such as toasts.
		idle();
	}

	protected static void idle() {
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	protected PageOfflineDS store() throws Exception {
		// Each call opens a fresh datasource on the app's database.
		PageOfflineDS datasource = new PageOfflineDS(app);
		datasource.open();
		return datasource;
	}
}
