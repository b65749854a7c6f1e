/*
 * Checks the online behaviour of the launcher activity against the local site. Each test launches
 * the activity, then acts on it either through menu clicks or by calling the WebView's client
 * callbacks taken from its shadow. It asserts on views, toasts, dialogs, started intents and the
 * URL the shadow last recorded as loaded.
 */
package ar.com.bravoro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTestBase {
	/**
	 * A page inside the application's domain, so link handling loads it instead of refusing it.
	 */
	private static final String PAGE = "http://www.offline-pages.example/sync/uno.htm";

	@Test
	public void startsOnlineOnTheMainPage() throws Exception {
		Activity activity = launch().get();
		assertEquals(app.getString(R.string.app_name), ((TextView) activity.findViewById(R.id.left_text)).getText().toString());
		// An empty right title means the activity is in online mode.
		assertEquals("", rightTitle(activity));
		assertTrue(((WebView) activity.findViewById(R.id.webview)).getSettings().getJavaScriptEnabled());
		assertEquals(Constants.URL_MAIN, web(activity).getLastLoadedUrl());
	}

	@Test
	public void startsWithoutConnectionShowingTheAlert() throws Exception {
		// A null active network makes the activity find no connection at startup.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		Activity activity = launch().get();
		ShadowAlertDialog alert = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(app.getString(R.string.sorry), alert.getTitle().toString());
		assertEquals(app.getString(R.string.no_conection), alert.getMessage().toString());
		// Without a connection nothing is loaded into the WebView.
		assertNull(web(activity).getLastLoadedUrl());
	}

	@Test
	public void browsesInsideTheDomainOnlyOnline() throws Exception {
		Activity activity = launch().get();
		WebView view = activity.findViewById(R.id.webview);
		// La app carga el link: el WebView no debe cargarlo otra vez
		assertTrue(web(activity).getWebViewClient().shouldOverrideUrlLoading(view, PAGE));
		// The app loads the link itself with loadUrl, so it becomes the last loaded URL.
		assertEquals(PAGE, web(activity).getLastLoadedUrl());

		// A link outside the domain also returns true, so the WebView never follows it; only the
		// restricted toast appears.
		assertTrue(web(activity).getWebViewClient().shouldOverrideUrlLoading(view, "http://otro-sitio.example/x.htm"));
		assertEquals(app.getString(R.string.restricted), ShadowToast.getTextOfLatestToast());
		// The refused link leaves the previous page as the last load.
		assertEquals(PAGE, web(activity).getLastLoadedUrl());
	}

	@Test
	public void sharesTheAppText() throws Exception {
		Activity activity = launch().get();
		shadowOf(activity).clickMenuItem(R.id.action_share);
		// Sharing goes through a chooser; the actual send intent travels inside it as
		// EXTRA_INTENT.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(app.getString(R.string.send_to), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals(app.getString(R.string.send_title), send.getCharSequenceExtra(Intent.EXTRA_SUBJECT).toString());
		assertEquals(app.getString(R.string.send_text), send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
	}

	@Test
	public void aboutShowsInfoAndLegalTexts() throws Exception {
		Activity activity = launch().get();
		shadowOf(activity).clickMenuItem(R.id.action_about);
		Dialog about = ShadowDialog.getLatestDialog();
		assertTrue(about.isShowing());
		// The substrings come from the raw info and legal texts that AboutDialog.readRaw puts into
		// its two views.
		assertTrue(((TextView) about.findViewById(R.id.info_text)).getText().toString().contains("Versión"));
		assertTrue(((TextView) about.findViewById(R.id.legal_text)).getText().toString().contains("garantía"));
	}

	@Test
	public void pageErrorGoesBackAndShowsTheDescription() throws Exception {
		Activity activity = launch().get();
		WebView view = activity.findViewById(R.id.webview);
		// Allowing back navigation makes the error handler go back once before it shows the
		// description.
		web(activity).setCanGoBack(true);
		web(activity).getWebViewClient().onReceivedError(view, -2, "No se encontró el servidor", PAGE);
		assertEquals(1, web(activity).getGoBackInvocations());
		// The description passed to onReceivedError becomes the alert's message unchanged.
		assertEquals("No se encontró el servidor", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void progressBarShowsWhileLoading() throws Exception {
		Activity activity = launch().get();
		WebView view = activity.findViewById(R.id.webview);
		View bar = activity.findViewById(R.id.progressbar);
		// At 40 percent the load is still running, so the bar is visible; at 100 it is hidden.
		web(activity).getWebChromeClient().onProgressChanged(view, 40);
		assertEquals(View.VISIBLE, bar.getVisibility());
		web(activity).getWebChromeClient().onProgressChanged(view, 100);
		assertEquals(View.GONE, bar.getVisibility());
	}
}
