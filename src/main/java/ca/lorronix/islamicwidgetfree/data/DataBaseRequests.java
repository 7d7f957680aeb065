/*
 * Reads sayings through DatabaseHelper, filtered by which sources are enabled in default shared
 * preferences. getRandom builds one SQL query that picks a random matching row. inOrder cycles
 * through the sources one at a time and stores its place under ShowOrder. getQuotes turns a
 * filtered query on full_table into Quote objects.
 */
package ca.lorronix.islamicwidgetfree.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

public class DataBaseRequests {

	/**
	 * Number of sources; inOrder wraps its order counter back to 1 once it passes this value.
	 */
	static int numAttr=9;
	
	public static Quote getRandom(Context context)
	{
		
		SharedPreferences myPref = PreferenceManager
				.getDefaultSharedPreferences(context);

		DatabaseHelper db = new DatabaseHelper(context);
		openDB(db);

        String select = "Select Source_print, Book, Saying, bookmark from full_table where ";

        String where = "";

        
        // toUse and sqlUse are parallel: index i pairs a preference key such as Ali with the
        // lowercase Source value ali.
        boolean[] toUse= new boolean[9];
        String[] sqlUse = {"muhammad","ali","quran","bakr","fatima","rumi","umar","uthman",
        		"shams"};
               
        // Get Preferences
		toUse[0] = myPref.getBoolean("Muhammad", true);
		toUse[1] = myPref.getBoolean("Ali", true);
		toUse[2] = myPref.getBoolean("Quran", true);
		toUse[3] = myPref.getBoolean("Bakr", true);
		toUse[4] = myPref.getBoolean("Fatima", true);
		toUse[5] = myPref.getBoolean("Rumi", true);
		toUse[6] = myPref.getBoolean("Umar", true);
		toUse[7] = myPref.getBoolean("Uthman", true);
		toUse[8] = myPref.getBoolean("Shams", true);
		
		for(int i=0;i<toUse.length;i++)
		{
			if(toUse[i])
			{
				where+="Source='"+sqlUse[i]+"' or ";
			}
		}

		System.out.print(where);

		// With no source enabled, every source is used.
		if(where.length() == 0)
			where = "1 or ";
		
		where = where.substring(0, where.length()-3);
		
	
		String order = "ORDER BY RANDOM() LIMIT 1";
		
		// With only Quran enabled, where is "Source='quran' or ". Trimming three characters leaves
		// "Source='quran' ", so the query ends "where Source='quran' ORDER BY RANDOM() LIMIT 1".
		// With none enabled, the fallback "1 or " becomes "1 ", which matches every row.
		String fullQuery = select+where+order;
		
		return db.getRandomQuote(fullQuery);
		
	}

	private static String inOrder(Context context)
	{

		SharedPreferences myPref = PreferenceManager
				.getDefaultSharedPreferences(context);

		DatabaseHelper db = new DatabaseHelper(context);
		openDB(db);


		boolean Muhammad = myPref.getBoolean("Muhammad", true);
		boolean Ali = myPref.getBoolean("Ali", true);
		boolean Quran = myPref.getBoolean("Quran", true);
		boolean Bakr = myPref.getBoolean("Bakr", true);
		boolean Fatima = myPref.getBoolean("Fatima", true);
		boolean Rumi = myPref.getBoolean("Rumi", true);
		boolean Umar = myPref.getBoolean("Umar", true);
		boolean Uthman = myPref.getBoolean("Uthman", true);
		boolean Shams = myPref.getBoolean("Shams", true);


		// Position in the rotation, 1 to numAttr, saved by the previous call; it defaults to 1,
		// the Muhammad source.
		int order = myPref.getInt("ShowOrder", 1);

		ArrayList<String> allSayings = new ArrayList<String>();
		ArrayList<String> allIndex = new ArrayList<String>();
		
		boolean fin = false;
		String attr = "";
		String full_attr = "";
		// Tries the source for the current order value and advances order until an enabled source
		// matches, skipping disabled ones. Order values map to 1 Muhammad, 2 Quran, 3 Bakr, 4
		// Umar, 5 Uthman, 6 Ali, 7 Fatima, 8 Rumi, 9 Shams.
		while(!fin)
		{
					
			
			if(Muhammad && order == 1)
			{
				loadFullDB("Muhammad",allSayings, db);
				loadFullDB2("Muhammad",allIndex, db);
				attr = "M";
				full_attr = "Prophert Muhammad";
				fin = true;			
			}
			
			
			if(Quran && order ==2)
			{
				loadFullDB("Quran",allSayings, db);
				loadFullDB2("Quran",allIndex, db);
				attr = "Q";
				full_attr ="Quran E Sharif";
				fin = true;
			}
			
			if(Ali && order ==6)
			{
				loadFullDB("Ali",allSayings, db);
				loadFullDB2("Ali",allIndex, db);
				attr = "A";
				full_attr = "Hazrat Ali";
				fin = true;
			}
			
			if(Bakr && order ==3)
			{
				loadFullDB("Bakr",allSayings,db);
				loadFullDB2("Bakr",allIndex,db);
				attr = "B";
				full_attr = "Abu Bakr";
				fin = true;
			}
			
			if(Fatima && order==7)
			{
				loadFullDB("Fatima",allSayings,db);
				loadFullDB2("Fatima",allIndex,db);
				attr = "F";
				full_attr = "Bibi Fatima";
				fin = true;
			}
			
			if(Rumi && order ==8)
			{
				loadFullDB("Rumi",allSayings,db);
				loadFullDB2("Rumi",allIndex,db);
				attr = "R";
				full_attr = "Rumi";
				fin = true;
			}
			
			if(Umar && order ==4)
			{
				loadFullDB("Umar",allSayings,db);
				loadFullDB2("Umar",allIndex,db);
				attr = "U";
				full_attr = "Hazrat Umar ibn Khattab";
				fin = true;
			}
			
			if(Uthman && order ==5)
			{
				loadFullDB("Uthman",allSayings,db);
				loadFullDB2("Uthman",allIndex,db);
				attr ="H";
				full_attr = "Hazrat Uthman Ibn Affan";
				fin = true;
			}
			
			
			if(Shams && order == 9)
			{
				loadFullDB("Shams",allSayings,db);
				loadFullDB2("Shams",allIndex,db);
				attr = "S";
				full_attr = "Shams Tabrizi";
				fin = true;
			}
			
			
			// Advanced even after a match, so the value saved below points at the next source; for
			// example, a match at 9 stores 1.
			order++;
			
			if(order>numAttr)
				order=1;
			

			Log.i("WidgetExample", "order: "+order);
		
		}
		
		
		
		
		Random random = new Random();
		
		// The two lists come from separate queries over the same table and line up by position, so
		// r1 pairs a saying with its column 0 value. An empty table makes nextInt throw.
		int r1 = random.nextInt(allSayings.size());
		
		String saying = attr+allIndex.get(r1)+": \""+allSayings.get(r1)+"\"\n\n- "+full_attr;
		Log.w("WidgetExample", saying);
		
		SharedPreferences.Editor editor = myPref.edit();
		editor.putInt("ShowOrder", order);
		editor.commit();
		
		return saying;
	}
	
	/**
	 * Collects column 2 of every row in the given table; loadFullDB2 does the same for column 0.
	 */
	private static void loadFullDB(String tableName, ArrayList<String>data, DatabaseHelper db)
	{
		Cursor c = db.query(tableName, null, null, null, null, null, null);

		while (c.moveToNext()) {
			data.add(c.getString(2));
		}
		c.close();
	}

	private static void loadFullDB2(String tableName, ArrayList<String>data, DatabaseHelper db)
	{
		Cursor c = db.query(tableName, null, null, null, null, null, null);

		while (c.moveToNext()) {
			data.add(c.getString(0));
		}
		c.close();
	}


	public static ArrayList<Quote> getQuotes(String sectionSearch,
			String[] args, DatabaseHelper db) {

		ArrayList<Quote> quotes = new ArrayList<Quote>();

		// Columns are read by index in this projection order, then reordered to fit the Quote
		// constructor, which takes saying, source, book, bookmark.
		Cursor c = db.query("full_table", new String[] {"Source", "Book","Saying", "bookmark" },
				sectionSearch, args, null, null, null);

		while (c.moveToNext()) {
			quotes.add(new Quote(c.getString(2), c.getString(0), c.getString(1), c.getInt(3)));
		}
		c.close();

		return quotes;
	}


	/**
	 * Creates the database before opening it. An IOException from creation becomes an Error, and
	 * an SQLException from opening passes to the caller.
	 */
	public static void openDB(DatabaseHelper myDbHelper)
	{

		try {

			myDbHelper.createDataBase();

		} catch (IOException ioe) {

			throw new Error("Unable to create database");

		}

		try {

			myDbHelper.openDataBase();

		}catch(SQLException sqle){

			throw sqle;

		}
	}



}
