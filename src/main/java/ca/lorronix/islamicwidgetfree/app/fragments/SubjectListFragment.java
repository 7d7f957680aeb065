/*
 * Builds a list of subject labels, each paired with the number of database items that match it,
 * and opens a filtered item list when a row is tapped. getData reads two parallel string-array
 * resources, display names and SQL keywords, and asks DatabaseHelper for one count per keyword. It
 * then fills the inherited mainText and subText lists and installs the click listener. The
 * listener reuses the same arrays by row position to build a LIKE filter, which it hands to
 * SubList.createQuery.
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

/*
 * This class displays a list of all the "subject" keywords relating to the items in The database,
 * used for sorting.
*/
public class SubjectListFragment extends MainListFragment {

    /**
     * Display labels. Index i lines up with subjectSql[i], counts[i] and list row i.
     */
    private String[] subjects;
    private String[] subjectSql;
    private int[] counts;

    @Override
    public void onCreate(Bundle savedInstance) {
        AnalyticsApplication application = (AnalyticsApplication) getActivity().getApplication();
        Tracker mTracker = application.getDefaultTracker();
        // Set screen name.
        mTracker.setScreenName("Subject Fragment");

        // Send a screen view.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        super.onCreate(savedInstance);
    }

    @Override
    public void getData(){
        super.getData();
        subjects = getActivity().getResources().getStringArray(R.array.subject_list);
        // Must have at least as many entries as subject_list, because both arrays are indexed by
        // the same positions.
        subjectSql = getActivity().getResources().getStringArray(R.array.subject_list_sql);
        counts = new int[subjects.length];
        DatabaseHelper db = new DatabaseHelper(getActivity().getApplicationContext());
        // The database is opened before any count query runs.
        DataBaseRequests.openDB(db);
        for(int j = 0; j < subjects.length; j++){
            counts[j] = db.getSubjectCount(subjectSql[j]);
        }
        for(int i = 0; i < subjects.length; i++)
        {
            // Rows are added in array order, so a click position maps straight back to the subject
            // index.
            mainText.add(subjects[i]);
            subText.add(Integer.toString(counts[i]));
        }
        mListView.setOnItemClickListener(new onClickListView());
        ((MainScreen) getActivity()).getSupportActionBar().setTitle("Sort by Subject");
        ((MainScreen) getActivity()).setTitle("Sort by Subject");

    }

    // Opens the list of items matching the selected subject
    private class onClickListView implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Matches items whose Subject column contains the keyword anywhere; for keyword X
                // the filter is "Subject Like '%X%'".
                String arg =  "Subject Like '%"  + subjectSql[position] +   "%'";
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content_frame,  SubList.createQuery(arg, subjects[position]))
                        .addToBackStack(null)
                        .commit();
        }
    }
}
