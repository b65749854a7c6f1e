package ar.com.bravoro;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;

/**
 * Arranque de la aplicación en su anfitrión (Robolectric), con el sitio de
 * stubs/: lo corre sólo el comando de arranque del README, no las pruebas.
 */
public class AppStart extends AppTestBase {

	@Test
	public void start() throws Exception {
		Activity activity = launch().get();
		System.out.println("Título: " + ((TextView) activity.findViewById(R.id.left_text)).getText()
				+ " | " + rightTitle(activity));
		System.out.println("Página: " + web(activity).getLastLoadedUrl());
	}
}
