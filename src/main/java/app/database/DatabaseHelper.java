/*
 * Manages the app's SQLite file "ftpdatabase.db". When the file is absent, getWritableDatabase
 * creates it and the copy bundled under assets then overwrites it byte for byte. Milestones and
 * then events are read row by row and passed to the DataListener callback, but only when the
 * MainActivity singleton reports it is ready. The lookup methods scan a whole table for a matching
 * numeric id. They throw DataException when the table is empty or no row matches.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.exception.DataException;
import model.DataListener;
import model.Event;
import model.Milestone;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import view.MainActivity;

public class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Receives each Milestone and Event read by loadMilestones and loadEvents, one call per row.
	 */
	private DataListener callback;
	/**
	 * Used for its assets. It is cast from the context passed to either constructor, so that
	 * context must be a MainActivity or a ClassCastException is thrown.
	 */
	private MainActivity activity;
	
	/**
	 * Opens the database, copying it from the assets when it is missing.
	 */
	public DatabaseHelper(Context context, DataListener callback) {
		// The application context goes to SQLiteOpenHelper while the original context is kept as
		// activity; the name and version 1 are fixed.
		super(context.getApplicationContext(), "ftpdatabase.db", null, 1);
		this.callback = callback;
		
		activity = (MainActivity) context;
		// getDatabasePath only resolves the path without creating the file, so prepareDatabase can
		// still see whether it is missing.
		File dbFile = context.getDatabasePath("ftpdatabase.db");
		prepareDatabase(dbFile);
	}
	
	/**
	 * Copies the bundled database when the file is missing, without loading its data.
	 */
	public DatabaseHelper(Context context, DataListener callback, int version) {		
		// The version parameter is not given to SQLiteOpenHelper, which still sees version 1; it
		// only reaches copyDatabaseForVersion.
		super(context.getApplicationContext(), "ftpdatabase.db", null, 1);
		
		this.callback = callback;
		// Checked before getWritableDatabase, which creates the file.
		File dbFile = context.getDatabasePath("ftpdatabase.db");
		boolean missing = !dbFile.exists();
		// Opening for writing creates an empty file and runs onCreate, so the existence check has
		// to come first.
		SQLiteDatabase database = super.getWritableDatabase();
		activity = (MainActivity) context;
		
		if (missing && database != null) {
			// The file just created is overwritten with the asset copy, and no data is loaded into
			// the callback.
			copyDatabaseForVersion(database.getPath(), version);
			database.close();
		}
	}
	
	/**
	 * Copy the database if it's missing, otherwise load its data once the app is ready.
	 */
	public void prepareDatabase(File dbFile) {
		// getWritableDatabase creates the file so that database.getPath() names the destination,
		// and the copy then overwrites it while the handle is still open.
		if(!dbFile.exists()){
			SQLiteDatabase database = super.getWritableDatabase();
			copyDatabase(database.getPath());
			database.close();
		} else if (MainActivity.getInstance().isReady()) {
			loadMilestones();
			loadEvents();
		}
	}

	/**
	 * Helper function to copy a database to the application folder and load its data when the app is ready.
	 */
	private void copyDatabase(String destinationPath) {
		try {
			InputStream myInput = activity.getAssets().open("databases/ftpdatabase.db");
			// Append is false, so the file created by getWritableDatabase is truncated rather than
			// extended.
			OutputStream myOutput = new FileOutputStream(destinationPath, false);
			byte[] buffer = new byte[1024];
	      	int length;
	      	// read returns -1 at the end of the stream, which ends the loop; a 3000-byte asset is
	      	// written as 1024 + 1024 + 952 bytes.
	      	while ((length = myInput.read(buffer)) > 0) {
	      		myOutput.write(buffer, 0, length);
	      	}
	      	myOutput.flush();
	      	myOutput.close();
	      	myInput.close();
		} catch (IOException e) {
			// An IOException is only printed, and execution carries on to the loading step with
			// whatever was written.
			e.printStackTrace();
		}
		// Milestones are loaded before events, so the callback receives all milestones first.
		if (MainActivity.getInstance().isReady()) {
			loadMilestones();
			loadEvents();
		}
     	getReadableDatabase().close();
	}
	
	/**
	 * Performs the same byte copy as copyDatabase but without the loading step, for the
	 * constructor that takes a version.
	 */
	private void copyDatabaseForVersion(String destinationPath, int version) {
		try {
			InputStream myInput = activity.getAssets().open("databases/ftpdatabase.db");
			OutputStream myOutput = new FileOutputStream(destinationPath, false);
			byte[] buffer = new byte[1024];
	      	int length;
	      	while ((length = myInput.read(buffer)) > 0) {
	      		myOutput.write(buffer, 0, length);
	      	}
	      	myOutput.flush();
	      	myOutput.close();
	      	myInput.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
     	getReadableDatabase().close();
	}

	/**
	 * Create the events table.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Only the events table is built here, with four TEXT columns and _id as the key;
		// milestones exist only in the bundled asset copy.
		String createEvents = String.format("CREATE TABLE %s (%s TEXT PRIMARY KEY, %s TEXT, %s TEXT, %s TEXT)", "events",
				"_id", "_desc", "_img",
				"_url");
		db.execSQL(createEvents);
	}

	/**
	 * Upgrade the database when an older version has been created. 
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Both tables are dropped and events is recreated, then copyDatabase replaces the whole
		// file with the asset and may load data if the activity is ready.
		String dropMilestones = String.format("DROP TABLE IF EXISTS %s", "milestones");
		String dropEvents = String.format("DROP TABLE IF EXISTS %s", "events");
		
		db.execSQL(dropMilestones);
		db.execSQL(dropEvents);
		
		String createEvents = String.format("CREATE TABLE %s (%s TEXT PRIMARY KEY, %s TEXT, %s TEXT, %s TEXT)", "events",
				"_id", "_desc", "_img",
				"_url");
		db.execSQL(createEvents);
		
		if (db != null) {
			copyDatabase(db.getPath());
			db.close();
		}
		System.out.println("Seems like we want to update our database");		
	}
	
	/**
	 * Load an event from database cursor. 
	 */
	public Event readEvent(Cursor cursor) {
		// Columns are looked up by name, so their order in the table does not matter; _img is
		// passed before _desc, and the first argument is always null.
		return new Event(null, cursor.getString(cursor.getColumnIndex("_id")), 
				cursor.getString(cursor.getColumnIndex("_img")),
				cursor.getString(cursor.getColumnIndex("_desc")),
				cursor.getString(cursor.getColumnIndex("_url")),
				cursor.getString(cursor.getColumnIndex("_title")));
	}
	
	/**
	 * Load milestone from database cursor. 
	 */
	public Milestone readMilestone(Cursor cursor) {
		// _id is read as text and parsed, so a non-numeric _id throws NumberFormatException.
		return new Milestone(Integer.parseInt(cursor.getString(cursor.getColumnIndex("_id"))),
				cursor.getString(cursor.getColumnIndex("_name")),
				cursor.getString(cursor.getColumnIndex("_desc")));
	}
	
	/**
	 * Load all events from the database.
	 */
	public void loadEvents() {
		SQLiteDatabase database = this.getReadableDatabase();
		// All-null arguments query every row and column with no ordering; an empty table sends
		// nothing to the callback.
		Cursor cursor = database.query("events", null, null, null, null, null, null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				callback.addEvent(readEvent(cursor));
				cursor.moveToNext();
			}
		}
		cursor.close();
	}
	
	/**
	 * Load all milestones from the database.
	 */
	public void loadMilestones() {
		SQLiteDatabase database = this.getReadableDatabase();
		try {
			Cursor cursor = database.query("milestones", null, null, null, null, null, null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					callback.addMilestone(readMilestone(cursor));
					cursor.moveToNext();
				}
				// The database is closed here only after at least one row has been delivered.
				database.close();
			}
			cursor.close();
		} catch(RuntimeException ex) {
			try {
				//Let's give the database a chance.
				Thread.sleep(300);
				Cursor cursor = this.getReadableDatabase().query("milestones", null, null, null, null, null, null);
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						callback.addMilestone(readMilestone(cursor));
						cursor.moveToNext();
					}
					database.close();
				}
				cursor.close();
			} catch (Exception exc) {
				database.close();
				exc.printStackTrace();
			}
		}
	}
	
	/**
	 * Get a milestone by a given milestone id.
	 */
	public Milestone getMilestoneById(int id) throws Exception {
		// Searches by reading every milestone row in query order instead of filtering by id in
		// SQL.
		SQLiteDatabase database = this.getReadableDatabase();
		Cursor cursor = database.query("milestones", null, null, null, null, null, null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				// The first matching row is returned: with rows whose ids are 3, 5, 8 and id 5,
				// the loop stops at the second row.
				if (Integer.parseInt(cursor.getString(cursor.getColumnIndex("_id"))) == id) {
					Milestone milestone = readMilestone(cursor);
					cursor.close();
					database.close();
					return milestone;
				}
				else {
					cursor.moveToNext();
				}
			}
			cursor.close();
		} else {
			cursor.close();
			if (database != null)
				database.close();
			// An empty table gives a different message from the not-found case below.
			throw new DataException("No data has been added to database");
		}

		if (database != null)
			database.close();
		throw new DataException("Milestone does not exist and id is " + id);
	}
	
	/**
	 * Get an event by a given event id.
	 */
	public Event getEventById(int id) throws Exception {
		// Same scan as getMilestoneById, but over events; _id is parsed as an int, so a
		// non-numeric event id throws NumberFormatException rather than DataException.
		SQLiteDatabase database = this.getReadableDatabase();
		Cursor cursor = database.query("events", null, null, null, null, null, null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				if (Integer.parseInt(cursor.getString(cursor.getColumnIndex("_id"))) == id) {
					Event event = readEvent(cursor);
					cursor.close();
					database.close();
					return event;
				}
				else {
					cursor.moveToNext();
				}
			}
		} else {
			cursor.close();
			if (database != null)
				database.close();
			throw new DataException("No data has been added to database");
		}

		if (database != null)
			database.close();
		cursor.close();
		throw new DataException("Milestone does not exist and id is " + id);
	}
}
