/*
 * Holds one process-wide SQLiteDatabase for the quotes table full_table. createDataBase() must run
 * before openDataBase(), which opens the file built from the bundled SQL script. Every query
 * method then uses the static connection and throws if openDataBase() never ran. Counts, the
 * distinct book list, bookmark updates and the random-quote read all share that one connection.
 */
package ca.lorronix.islamicwidgetfree.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Opens the quotes database. The first time it is asked for, the database is built from the
 * bundled assets/quotes.sql, one statement per line.
 */
public class DatabaseHelper {

	private static final String DB_NAME = "quotes.db";
	private static final String DB_SQL = "quotes.sql";

	private final Context myContext;
	/**
	 * The field is static, so every DatabaseHelper uses the connection opened by whichever
	 * instance called openDataBase().
	 */
	private static SQLiteDatabase myDataBase;

	public DatabaseHelper(Context context) {
		this.myContext = context;
	}

	/**
	 * Builds the database from the bundled SQL unless it exists already. Reading the asset is what
	 * may throw IOException.
	 */
	public void createDataBase() throws IOException {
		File dbFile = myContext.getDatabasePath(DB_NAME);
		// An existing file is kept as it is, bookmarks included, so changes to the asset do not
		// reach a database that has already been built.
		if (dbFile.exists())
			return;

		ArrayList<String> statements = new ArrayList<String>();
		// The whole script is read before the database file is created, so an unreadable asset
		// leaves no file behind.
		BufferedReader reader = new BufferedReader(new InputStreamReader(myContext.getAssets().open(DB_SQL), "UTF-8"));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				// Blank lines are dropped and every other line goes to execSQL as one statement,
				// so each statement must fit on a single line.
				if (line.trim().length() > 0)
					statements.add(line);
			}
		} finally {
			reader.close();
		}

		// The databases folder may not exist yet on a fresh install, so it is made before the file
		// is opened.
		dbFile.getParentFile().mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
		// One transaction makes the script all-or-nothing: a throwing statement skips
		// setTransactionSuccessful, so endTransaction rolls back every statement.
		db.beginTransaction();
		try {
			for (String statement : statements)
				db.execSQL(statement);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * The callers never close the database, so one connection to it serves the whole process.
	 */
	public void openDataBase() throws SQLException {
		String path = myContext.getDatabasePath(DB_NAME).getPath();
		// The database is reopened only when there is no connection or the existing one points at
		// another path; otherwise repeated calls reuse the same connection.
		if (myDataBase == null || !myDataBase.getPath().equals(path))
			myDataBase = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
	}

	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy) {
		return myDataBase.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
	}

	/**
	 * The distinct books, in alphabetical order.
	 */
	public ArrayList<String> getUniqueBooks() {
		ArrayList<String> books = new ArrayList<String>();
		// distinct=true with Book as the ordering lists each book once, sorted by SQLite's default
		// text comparison.
		Cursor c = myDataBase.query(true, "full_table", new String[]{"Book"}, null, null, null, null, "Book", null);
		while (c.moveToNext()) {
			books.add(c.getString(0));
		}
		c.close();
		return books;
	}

	// Each count matches the rows that a click on the same list row shows: the book itself, or
	// Column Like '%value%'.
	public int getBookCount(String book) {
		return count("Book = ?", book);
	}

	public int getSourceCount(String source) {
		// Wrapping the value in % makes Like a substring match, and SQLite's Like ignores ASCII
		// case. For example, "rumi" counts every row whose Source contains "Rumi".
		return count("Source Like ?", "%" + source + "%");
	}

	public int getSubjectCount(String subject) {
		return count("Subject Like ?", "%" + subject + "%");
	}

	/**
	 * selection comes only from the three methods above, and value is bound as an argument, so
	 * quote characters in it need no escaping.
	 */
	private int count(String selection, String value) {
		Cursor c = myDataBase.rawQuery("Select count(*) from full_table where " + selection,
				new String[]{value});
		// count(*) always yields exactly one row, so moveToFirst needs no check here.
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	/**
	 * Stores bookmark (1 or -1) on the quote with this saying and printed source. Returns the
	 * number of rows changed.
	 */
	public int toggleBookmark(String saying, String source, int bookmark) {
		ContentValues values = new ContentValues();
		values.put("bookmark", bookmark);
		// Rows are matched on saying plus printed source, so every row with both equal changes
		// together; the method returns 0 when nothing matched.
		return myDataBase.update("full_table", values, "Saying = ? And Source_print = ?",
				new String[]{saying, source});
	}

	/**
	 * Runs a select of Source_print, Book, Saying and bookmark, in that order, and returns its
	 * first row.
	 */
	public Quote getRandomQuote(String sql) {
		Cursor c = myDataBase.rawQuery(sql, null);
		// moveToFirst is not checked, so a query that returns no rows makes the getString calls
		// below throw.
		c.moveToFirst();
		// Columns are read by position in the order 2, 0, 1, 3, so the caller's select list must
		// keep Source_print, Book, Saying, bookmark in that order.
		Quote quote = new Quote(c.getString(2), c.getString(0), c.getString(1), c.getInt(3));
		c.close();
		return quote;
	}
}
