package ar.com.bravoro;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PageOfflineHelper extends SQLiteOpenHelper {
	// Nombre de la tabla
	static final String TABLE_PAGE_OFFLINE = "page_offline";
	// Nombre de las columnas
	static final String COLUMN_URL = "url";
	static final String COLUMN_CONTENT = "content";
	// Nombre de la base de datos que se va a tratar de crear
	private static final String DATABASE_NAME = "ldlh_offline.db";
	// Versión de la base de datos (cambia la estructura al incrementar el
	// valor)
	private static final int DATABASE_VERSION = 1;
	// SQL de tabla de datos offline
	private static final String LDLH_OFFLINE_TABLE_CREATE = "CREATE TABLE " 
			+ TABLE_PAGE_OFFLINE + " (" 
			+ COLUMN_URL + " TEXT PRIMARY KEY, "
			+ COLUMN_CONTENT + " TEXT NOT NULL" 
			+ ");";

	// Constructor
	PageOfflineHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(final SQLiteDatabase database) {
		// En caso de que no exista la base de datos la crea
		database.execSQL(LDLH_OFFLINE_TABLE_CREATE);
	}

	@Override
	public void onUpgrade(final SQLiteDatabase database, int oldVersion, int newVersion) {
		// Al subir la versión de la base de datos
		database.execSQL("DROP TABLE IF EXISTS " + TABLE_PAGE_OFFLINE);
		// Volver a crear la tabla
		onCreate(database);
	}
}
