package ar.com.bravoro;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import java.util.Scanner;

/**
 * Cuadro "Acerca de" con los textos de res/raw/info y res/raw/legal.
 */
public class AboutDialog extends Dialog {

	public AboutDialog(final Context context) {
		super(context);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		setTitle(R.string.action_about);
		((TextView) findViewById(R.id.info_text)).setText(readRaw(R.raw.info));
		((TextView) findViewById(R.id.legal_text)).setText(readRaw(R.raw.legal));
	}

	// Leer un recurso de texto de res/raw
	private String readRaw(final int id) {
		try (Scanner scanner = new Scanner(getContext().getResources().openRawResource(id), "UTF-8")) {
			return scanner.useDelimiter("\\A").next();
		}
	}
}
