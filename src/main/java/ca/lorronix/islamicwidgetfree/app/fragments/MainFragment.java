/*
 * Inflates the home-page layout without attaching it to the container, because the fragment
 * manager adds the returned view itself.
 */
package ca.lorronix.islamicwidgetfree.app.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ca.lorronix.islamicwidgetfree.R;

/**
 * The home page: the app's name and a pointer to the drawer, which holds the lists.
 */
public class MainFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.main_fragment, container, false);
	}
}
