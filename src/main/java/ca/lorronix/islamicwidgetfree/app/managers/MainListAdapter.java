/*
 * Builds list rows from two caller-supplied string lists read at the same index. The size of
 * mainText sets the row count, so subText needs at least as many items.
 */
package ca.lorronix.islamicwidgetfree.app.managers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ca.lorronix.islamicwidgetfree.R;

import java.util.ArrayList;

/**
 * An implementation of {@link ArrayAdapter} that shows a main text and a sub text per row.
 */
public class MainListAdapter extends ArrayAdapter{

    private ArrayList<String> mainText;
    private ArrayList<String> subText;
    /**
     * Shared by all instances and overwritten by each constructor call.
     */
    private static LayoutInflater inflater = null;

    public MainListAdapter(Context context, int textViewResourceId, ArrayList<String> mainText, ArrayList<String> subText) {
		super(context, textViewResourceId);

		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The lists are stored as given rather than copied, so later changes by the caller change
        // what later getView calls read.
        this.mainText = mainText;
        this.subText = subText;
	}

    public int getCount()
    {
                return mainText.size();
    }

    public Object getItem(int position) {
                return position;
    }

    public long getItemId(int position) {
                return position;
    }


    /**
     * Inflates a new mainlist_child row each time, ignoring convertView, and fills both text views
     * from the entries at position.
     */
    public View getView(int position, View convertView, ViewGroup parent) 
    {
        final Holder holder = new Holder();
        View rowView;

            rowView = inflater.inflate(R.layout.mainlist_child, null);

            holder.main = (TextView) rowView.findViewById(R.id.mainText);
            holder.sub = (TextView) rowView.findViewById(R.id.subText);


            holder.main.setText(mainText.get(position));
            holder.sub.setText(subText.get(position));

                return rowView;
    }

    public class Holder {
        TextView main;
        TextView sub;
    }


}
