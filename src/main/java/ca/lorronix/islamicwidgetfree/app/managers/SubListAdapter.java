/*
 * Turns a list of Quote objects into the two parallel string lists that MainListAdapter shows. Row
 * i takes its main text from quote i's saying and its sub text from quote i's source.
 */
package ca.lorronix.islamicwidgetfree.app.managers;

import android.content.Context;

import ca.lorronix.islamicwidgetfree.data.Quote;

import java.util.ArrayList;

/**
 * A {@link MainListAdapter} that shows a quote per row: its saying as the main text and its
 * source as the sub text.
 */
public class SubListAdapter extends MainListAdapter {

    public SubListAdapter(Context context, int textViewResourceId, ArrayList<Quote> quotes) {
        // Fresh empty lists go through the private constructor so the same list objects can be
        // handed to super() first and filled afterwards; Java allows no statements before super().
        this(context, textViewResourceId, quotes, new ArrayList<String>(), new ArrayList<String>());
    }

    private SubListAdapter(Context context, int textViewResourceId, ArrayList<Quote> quotes,
            ArrayList<String> sayings, ArrayList<String> sources) {
        super(context, textViewResourceId, sayings, sources);
        // MainListAdapter keeps both lists by reference, so filling them here fills its rows.
        for (Quote quote : quotes) {
            sayings.add(quote.getSaying());
            sources.add(quote.getSource());
        }
    }
}
