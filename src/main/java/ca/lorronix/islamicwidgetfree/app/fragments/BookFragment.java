/*
 * Lists each distinct book in the quote database with how many quotes it holds, and opens the
 * quotes of a tapped book. The parent MainListFragment calls getData while it builds the view.
 * getData fills the shared mainText and subText lists at matching indices and attaches the click
 * listener. The books field keeps the same order as the rows, so a tapped position maps straight
 * back to its book name.
 */
package ca.lorronix.islamicwidgetfree.app.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import ca.lorronix.islamicwidgetfree.R;
import ca.lorronix.islamicwidgetfree.app.activities.MainScreen;
import ca.lorronix.islamicwidgetfree.app.managers.AnalyticsApplication;
import ca.lorronix.islamicwidgetfree.data.DataBaseRequests;
import ca.lorronix.islamicwidgetfree.data.DatabaseHelper;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

public class BookFragment extends MainListFragment {
	private ArrayList<String> books;
	private int[] counts;
	@Override
	public void onCreate(Bundle savedInstance){
	    // Reports one screen view to analytics each time the fragment is created, before the
	    // parent's onCreate runs.
	    AnalyticsApplication application = (AnalyticsApplication) getActivity().getApplication();
	    Tracker mTracker = application.getDefaultTracker();
	    mTracker.setScreenName("Book Fragment");
	    mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        super.onCreate(savedInstance);
	}
	@Override
	public void getData(){
		DatabaseHelper db = new DatabaseHelper(getActivity().getApplicationContext());
		DataBaseRequests.openDB(db);
		books = db.getUniqueBooks();
		// counts[j] holds the quote count for books.get(j); with no books, both are empty and the
		// list shows no rows.
		counts = new int[books.size()];
		for(int j = 0; j < books.size(); j++){
			counts[j] = db.getBookCount(books.get(j));
		}
		for(int i = 0; i < books.size(); i++){
    		mainText.add(books.get(i));
    		subText.add(Integer.toString(counts[i]));
    	}
		mListView.setOnItemClickListener(new onClickListView());
		((MainScreen) getActivity()).getSupportActionBar().setTitle("Sort by Book");
		((MainScreen) getActivity()).setTitle("Sort by Book");
	}
	/**
	 * Turns a tapped row into a WHERE clause on the Book column and shows the matching quotes in a
	 * SubList, which runs that clause and uses the book name as its title.
	 */
	private class onClickListView implements AdapterView.OnItemClickListener {
	    @Override
	    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    	// Single quotes in the book name are doubled so the SQL literal stays intact
	    	String arg = "Book = '" + books.get(position).replace("'", "''") + "'";
	    	// Adding to the back stack lets Back undo the replacement and show this list again.
	    	getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, SubList.createQuery(arg, books.get(position))).addToBackStack(null).commit();       
	    }
	}
}
