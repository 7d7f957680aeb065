package ca.lorronix.islamicwidgetfree.app.managers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ca.lorronix.islamicwidgetfree.R;
import ca.lorronix.islamicwidgetfree.data.Quote;

import java.util.ArrayList;

/**
 * An implementation of {@link ArrayAdapter} that shows a quote's saying and its source per row.
 */
public class SubListAdapter extends ArrayAdapter{

    private ArrayList<Quote> quotes;
    private static LayoutInflater inflater = null;

    public SubListAdapter(Context context, int textViewResourceId, ArrayList<Quote> quotes) {
		super(context, textViewResourceId);

		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.quotes = quotes;
	}

    public int getCount()
    {
                return quotes.size();
    }

    public Object getItem(int position) {
                return position;
    }

    public long getItemId(int position) {
                return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        final Holder holder = new Holder();
        View rowView;

            rowView = inflater.inflate(R.layout.sublist_child, null);

            holder.main = (TextView) rowView.findViewById(R.id.mainText);
            holder.sub = (TextView) rowView.findViewById(R.id.subText);

            holder.main.setText(quotes.get(position).getSaying());
            holder.sub.setText(quotes.get(position).getSource());

                return rowView;
    }

    public class Holder {
        TextView main;
        TextView sub;
    }
}
