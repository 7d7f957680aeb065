/*
 * Shows a list of quotes and opens a swipe view on the tapped one. A SubList gets its rows in one
 * of two ways: a WHERE clause passed to createQuery and run against full_table, or a ready list
 * passed to withQuery. With a clause, the rows are loaded again on every resume. A tap hands the
 * whole list and the tapped position to SwipeFragmentActivity in the intent.
 */
package ca.lorronix.islamicwidgetfree.app.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import ca.lorronix.islamicwidgetfree.R;
import ca.lorronix.islamicwidgetfree.app.activities.MainScreen;
import ca.lorronix.islamicwidgetfree.app.managers.AnalyticsApplication;
import ca.lorronix.islamicwidgetfree.app.managers.SubListAdapter;
import ca.lorronix.islamicwidgetfree.data.DataBaseRequests;
import ca.lorronix.islamicwidgetfree.data.DatabaseHelper;
import ca.lorronix.islamicwidgetfree.data.Quote;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

public class SubList extends Fragment{
	private ArrayList<Quote> quotes;
	/**
	 * selectionColumn holds a whole WHERE clause without the keyword, not a column name; it stays
	 * null for a list given to withQuery.
	 */
	private String selectionColumn, currentTitle;
	private ListView mListView;
	/**
	 * The fields are set directly and not stored in the arguments, so they exist only on this
	 * instance.
	 */
	public static SubList createQuery(String sql, String nTitle){
		SubList f = new SubList();
		f.selectionColumn = sql;
		f.currentTitle = nTitle;
		
		return f;
	}
	/**
	 * Replaces quotes with a new list on each call. The projection order fixes the cursor indices:
	 * 0 Source_print, 1 Book, 2 Saying, 3 bookmark. Each Quote receives them in the order Saying,
	 * Source_print, Book, bookmark.
	 */
	private void getQuotes(){
		DatabaseHelper db = new DatabaseHelper(getActivity().getApplicationContext());
		DataBaseRequests.openDB(db);
		
		quotes = new ArrayList<Quote>();

		// A null selection returns every row of full_table.
		Cursor c = db.query("full_table", new String[]{"Source_print", "Book", "Saying", "bookmark"}, selectionColumn, null, null, null, null);
		
		
		while(c.moveToNext()){
			quotes.add(new Quote(c.getString(2), c.getString(0), c.getString(1), c.getInt(3)));
		}
		c.close();
		
	}
	public static SubList withQuery(ArrayList<Quote> nquotes){
		SubList f = new SubList();
		f.quotes = nquotes;
		
		return f;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(
                R.layout.sublist, container, false);
        mListView = (ListView) rootView.findViewById(R.id.listView);
        // With a clause, the list is loaded here for the first draw, and onResume loads it again
        // right after.
        if(quotes == null)
        	this.getQuotes();
        
        mListView.setAdapter(new SubListAdapter(getActivity(), R.layout.sublist_child, quotes));
        setHasOptionsMenu(true);
       
    	mListView.setOnItemClickListener(new onClickListView());
    	((MainScreen) getActivity()).getSupportActionBar().setTitle(currentTitle);
    	((MainScreen) getActivity()).setTitle(currentTitle);
    	return rootView;
	}
	@Override
	public void onCreate(Bundle savedInstance){
		AnalyticsApplication application = (AnalyticsApplication) getActivity().getApplication();
	    Tracker mTracker = application.getDefaultTracker();
	    // The title set by createQuery is appended to the screen name, so each list is reported
	    // under its own name.
	    mTracker.setScreenName("SubList Fragment: "+ currentTitle);
	    mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        super.onCreate(savedInstance);
	}
	@Override
    public void onPrepareOptionsMenu(Menu menu){
        menu.findItem(R.id.action_search);
        MenuItem share = menu.findItem(R.id.action_share);
        MenuItem bookmark = menu.findItem(R.id.action_bookmark);
        share.setVisible(false);
        bookmark.setVisible(false);
    }

	/**
	 * Sends the whole list as a Serializable extra so the swipe screen can page through it from
	 * the tapped position; the title and a type of 0 go along with it.
	 */
	private class onClickListView implements AdapterView.OnItemClickListener {
	    @Override
	    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    	startActivity(new Intent(getActivity(), SwipeFragmentActivity.class)
	    		.putExtra("quotes", quotes)
	    		.putExtra("position", position)
	    		.putExtra("title", currentTitle)
	    		.putExtra("type", 0));
	    }
	}
	@Override
	public void onResume(){
		super.onResume();
		// Querying again on every resume shows bookmark values changed since the list was built.
		// A list handed in by withQuery has no query, and stays.
		if(selectionColumn != null)
			this.getQuotes();
        // A new adapter is set each time so the list shows the current contents of quotes,
        // including a freshly loaded list.
        mListView.setAdapter(new SubListAdapter(getActivity(), R.layout.sublist_child, quotes));
        setHasOptionsMenu(true);
        mListView.setOnItemClickListener(new onClickListView());
	}
}
