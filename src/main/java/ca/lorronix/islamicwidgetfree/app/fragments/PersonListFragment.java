/*
 * Lists a fixed set of sources read from two parallel string-array resources, one with display
 * names and one with the text matched in the database, each shown with its quote count. getData
 * fills the parent's mainText and subText at the same indices as people, so a tapped position
 * gives both the display name and its search text. A tap opens the matching quotes in a SubList.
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

public class PersonListFragment extends MainListFragment {
	/**
	 * people and peopleSql are parallel: peopleSql[i] is the database text for the name in
	 * people[i]. Both resource arrays must have the same length, since counts and both loops are
	 * sized by people.
	 */
	private String[] people, peopleSql;
	private int[] counts;
	@Override
	public void onCreate(Bundle savedInstance){
	    AnalyticsApplication application = (AnalyticsApplication) getActivity().getApplication();
	    Tracker mTracker = application.getDefaultTracker();
	    mTracker.setScreenName("Source Fragment");
	    mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        super.onCreate(savedInstance);
	}
	@Override
	public void getData(){
		// The base getData adds nothing, so this call leaves the lists empty.
		super.getData();
		people = getActivity().getResources().getStringArray(R.array.person_list);
		peopleSql = getActivity().getResources().getStringArray(R.array.person_list_sql);
		counts = new int[people.length];
		DatabaseHelper db = new DatabaseHelper(getActivity().getApplicationContext());
		DataBaseRequests.openDB(db);
	    for(int j = 0; j < people.length; j ++){
	    	// Counts are looked up by the database text in peopleSql, not by the display name.
	    	counts[j] = db.getSourceCount(peopleSql[j]);
	    }
	    for(int i = 0; i < people.length; i++){
    		mainText.add(people[i]);
    		subText.add(Integer.toString(counts[i]));
    	}
	    mListView.setOnItemClickListener(new onClickListView());
	    ((MainScreen) getActivity()).getSupportActionBar().setTitle("Sort by Source");
	    ((MainScreen) getActivity()).setTitle("Sort by Source");
	}
	private class onClickListView implements AdapterView.OnItemClickListener {
	    @Override
	    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    	// LIKE with % on both sides matches any Source value that contains the text. For
	    	// example, the text X matches both "X" and "said X".
	    	String arg = "Source Like '%" + peopleSql[position] + "%'";
	    	getActivity().getSupportFragmentManager()
	    		.beginTransaction()
	    		.replace(R.id.content_frame, SubList.createQuery(arg, people[position]))
	    		.addToBackStack(null)
	    		.commit();
	    }
	}
}
