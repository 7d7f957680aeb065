/*
 * Supplies the rows of a navigation drawer list, each a label with an optional icon. The labels
 * come from a string-array resource and are paired by position with a fixed icon array. The
 * constructor picks one of two such pairs, and getCount and getView then read only that pair.
 */
package ca.lorronix.islamicwidgetfree.app.managers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ca.lorronix.islamicwidgetfree.R;

public class DrawerAdapter extends ArrayAdapter {

    private String[] drawerText;
    private int[] drawerIcon;
    /**
     * Static, so every instance shares it; each constructor call replaces it with the inflater of
     * the newest context.
     */
    private static LayoutInflater inflater = null;

    public DrawerAdapter(Context context, int textViewResourceId, int top) {
        super(context, textViewResourceId);

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        // A top value of 1 selects the five-entry upper set; any other value selects the
        // four-entry lower set. An icon entry of 0 means that row has no icon.
        if(top==1) {
            drawerIcon = new int[]{
                    R.drawable.ic_action_action_home,
                    0,
                    0,
                    0,
                    R.drawable.ic_action_important};

            drawerText = context.getResources().getStringArray(R.array.drawer_text);
        }

        else {
            drawerIcon = new int[]{
                    R.drawable.ic_action_about,
                    R.drawable.ic_action_help,
                    0,
                    0};

            drawerText = context.getResources().getStringArray(R.array.drawer_text_bottom);
        }

    }

    public int getCount() {
        return drawerText.length;
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }


    /**
     * Inflates a fresh row on every call without reusing convertView, so the Holder is only a
     * local grouping of the two views.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        final Holder holder = new Holder();
        View rowView;
        rowView = inflater.inflate(R.layout.drawer_list_item, null);
        holder.tv = (TextView) rowView.findViewById(R.id.textView);
        holder.img = (ImageView) rowView.findViewById(R.id.icon);
        holder.tv.setText(drawerText[position]);
        holder.img.setImageResource(drawerIcon[position]);

        // A zero icon id hides the image with GONE, so it takes no space in the row.
        if(drawerIcon[position]==0) {
            holder.img.setVisibility(View.GONE);
        }

        return rowView;
    }

    public class Holder {
        TextView tv;
        ImageView img;
    }
}
