/*
 * Base list screen. onCreateView inflates a list, creates empty mainText and subText, then calls
 * the getData hook so a subclass can fill both lists and attach listeners before the adapter is
 * set over them. The default getData adds nothing, so the plain class shows an empty list.
 */
package ca.lorronix.islamicwidgetfree.app.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import ca.lorronix.islamicwidgetfree.R;
import ca.lorronix.islamicwidgetfree.app.managers.MainListAdapter;

import java.util.ArrayList;

public class MainListFragment extends Fragment{ 
	/**
	 * Public so subclasses can set an item click listener on it inside getData; it is assigned
	 * before getData runs.
	 */
	public ListView mListView;
	public ArrayList<String> mainText, subText;

	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.main_list, container, false);
        mListView = (ListView) rootView.findViewById(R.id.listView);
       
        mainText = new ArrayList<String>();
        subText = new ArrayList<String>();
        // Must come after mListView and both lists exist and before setAdapter, since subclasses
        // write into all three.
        getData();
    	
        mListView.setAdapter(new MainListAdapter(getActivity(), R.layout.drawer_list_item, mainText, subText));
        setHasOptionsMenu(true);
        return rootView;
    }
    
    public void getData(){
    }
    
    @Override
    public void onPrepareOptionsMenu(Menu menu){
        menu.findItem(R.id.action_search);
        MenuItem share = menu.findItem(R.id.action_share);
        MenuItem bookmark = menu.findItem(R.id.action_bookmark);
        // Share and bookmark are hidden on list screens; ShowQuote is where both items are acted
        // on.
        share.setVisible(false);
        bookmark.setVisible(false);
    }  
}
