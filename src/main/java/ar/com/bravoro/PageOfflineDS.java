package ar.com.bravoro;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.sql.SQLException;

public class PageOfflineDS {
	// Referencia a la base de datos de modo escritura
	private SQLiteDatabase database;
	// Helper de la base de datos
	private PageOfflineHelper dbHelper;
	// Columnas de la tabla
	private String[] allColumns = { PageOfflineHelper.COLUMN_URL, PageOfflineHelper.COLUMN_CONTENT };

	/**
	 * Al crear el Data Source se obtiene una relación con el SQLiteOpenHelper.
	 */
	public PageOfflineDS(Context context) {
		// Inicializar base de datos
		dbHelper = new PageOfflineHelper(context);
	}

	// Obtener acceso de modo escritura a base de datos
	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	// Cerrar base de datos
	public void close() {
		dbHelper.close();
	}

	// Crear un documento offline
	public PageOffline create(final String url, final String content) {
		ContentValues values = new ContentValues();
		values.put(PageOfflineHelper.COLUMN_URL, url);
		values.put(PageOfflineHelper.COLUMN_CONTENT, content);
		// Insertar en tabla
		database.insert(PageOfflineHelper.TABLE_PAGE_OFFLINE, null, values);
		// Retornar info
		return new PageOffline(url, content);
	}

	// Actualizar un documento offline
	public void update(PageOffline pageOffline) {
		String url = pageOffline.getURL();
		ContentValues values = new ContentValues();
		values.put(PageOfflineHelper.COLUMN_CONTENT, pageOffline.getContent());
		// Actualizar en tabla
		database.update(PageOfflineHelper.TABLE_PAGE_OFFLINE, values, PageOfflineHelper.COLUMN_URL + " = ?", new String[] { url });
	}

	// Borrar todo
	public void deleteAll() {
		database.delete(PageOfflineHelper.TABLE_PAGE_OFFLINE, null, null);
	}

	// Obtener una página offline según el url
	public PageOffline get(final String url) {
		PageOffline rt = null;

		Cursor cursor = database.query(PageOfflineHelper.TABLE_PAGE_OFFLINE, allColumns, PageOfflineHelper.COLUMN_URL + " = ?", new String[] { url }, null, null, null);
		// Colocar cursor al inicio
		cursor.moveToFirst();

		if (!cursor.isAfterLast()) {
			// Instanciar POO de página offline
			rt = cursorToPageOffline(cursor);
		}

		// No dejar pasar el cursor
		cursor.close();
		return rt;
	}

	// Pasar todos los datos del cursor a una POO
	private PageOffline cursorToPageOffline(final Cursor cursor) {
		// Instanciar POO de página offline
		PageOffline rt = new PageOffline();
		// Pasar url
		rt.setURL(cursor.getString(0));
		// Pasar contenido
		rt.setContent(cursor.getString(1));
		// Retornar
		return rt;
	}
}
