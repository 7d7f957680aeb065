/*
 * Shows one quote as text with the user's chosen text size, colours and background, and offers
 * bookmark and share actions from the options menu. A ShowQuote is built by instantiate, from a
 * list and a position, or by fromWidget, from a single quote. Both put the quote into the
 * arguments so that onCreate can restore it when Android recreates the fragment. The bookmark
 * action flips the stored flag in the database and on the Quote, then redraws the menu icon.
 * Sharing sends the formatted quote text, optionally with a screenshot of the window.
 */
package ca.lorronix.islamicwidgetfree.app.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import ca.lorronix.islamicwidgetfree.R;
import ca.lorronix.islamicwidgetfree.app.managers.AnalyticsApplication;
import ca.lorronix.islamicwidgetfree.data.DataBaseRequests;
import ca.lorronix.islamicwidgetfree.data.DatabaseHelper;
import ca.lorronix.islamicwidgetfree.data.Quote;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ShowQuote extends Fragment{
	private Quote currentQuote;
	/**
	 * bookmark is the flag copied from the Quote; 1 shows the filled icon and any other value the
	 * empty one. numQuotes is the page count the pager adapter reports.
	 */
	private int bookmark, currentPosition, numQuotes;
	/**
	 * Set by onCreateOptionsMenu and read by setBookmarkImage, so the menu must have been created
	 * before the icon is set.
	 */
	private Menu thisMenu;
	private TextView mainText;
	private ScrollView sv;
    private ArrayList<Quote> quotes;
    private ViewPager mPager;
    private PagerAdapter mPagerAdapter;
    private Tracker mTracker;

	//Static Functions
	public static ShowQuote instantiate(ArrayList<Quote> nquotes, int nposition){
		// Keeps the list and position in fields but puts only the current quote into the
		// arguments, so after recreation only the quote comes back. nposition must be a valid
		// index into nquotes, or get throws.
		ShowQuote f = new ShowQuote();
		f.quotes = nquotes;
		f.currentPosition = nposition;
		f.currentQuote = nquotes.get(nposition);
		f.bookmark = f.currentQuote.getBookmark();
		f.numQuotes = nquotes.size();		
		Bundle args = new Bundle();
		args.putSerializable("quote", f.currentQuote);
		f.setArguments(args);

		return f;
	}

    /**
     * A widget quote has no surrounding list, so quotes stays null.
     */
    public static ShowQuote fromWidget(Quote q){
        ShowQuote f = new ShowQuote();
        f.currentQuote = q;
        f.bookmark = q.getBookmark();
        f.quotes = null;
        f.numQuotes = 1;
        Bundle args = new Bundle();
        args.putSerializable("quote", q);
        f.setArguments(args);

        return f;
    }
	
	//Functions
	public Quote getQuote(){return currentQuote;}
	
	/**
	 * Builds the saying, a blank line, a tab-indented "-source", and a "from" line only when the
	 * book has non-space text. For example, saying S, source A and book B give "S\n\n\t-A\n from
	 * B"; with book "  " the last line is left out. getBook must not return null, since trim is
	 * called on it.
	 */
	public String getQuoteString(Quote q){
		String rt = q.getSaying() + "\n\n";
		rt += "\t-" + q.getSource();
		if(q.getBook().trim().length() > 0)
			rt += "\n from " + q.getBook();
		
		return rt;
	}
	@Override
	public void onCreate(Bundle savedInstance){
		AnalyticsApplication application = (AnalyticsApplication) getActivity().getApplication();
	    mTracker = application.getDefaultTracker();
	    // Rebuilt by Android through the empty constructor, the fragment has only its arguments.
	    if(currentQuote == null){
	    	currentQuote = (Quote) getArguments().getSerializable("quote");
	    	bookmark = currentQuote.getBookmark();
	    }
	    
        super.onCreate(savedInstance);
	}
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(
                R.layout.quote_show, container, false);
        
        mainText = (TextView) rootView.findViewById(R.id.textView1);
        // currentQuote is non-null here because onCreate has restored it if the factories did not
        // set it.
        mainText.setText(getQuoteString(currentQuote));
        sv = (ScrollView) rootView.findViewById(R.id.sv);
        
        // Must run after mainText and sv are found, since it styles both.
        this.setBackground();
        setHasOptionsMenu(true);
        return rootView;
    }
    /**
     * Reads three preferences stored as strings and parses them with Integer.valueOf, so a
     * non-numeric value throws NumberFormatException. A text colour of 0 gives black and any other
     * value white. Background codes 0, 2, 4, 6, 8 and 10 pick built-in drawables, and 20 uses the
     * resource id saved as backgroundPic. Any other code leaves the layout's own background.
     */
    private void setBackground(){
        SharedPreferences getPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        int size = Integer.valueOf(getPrefs.getString("textSizePref", "20"));
        int bgColor = Integer.valueOf(getPrefs.getString("bgcolor", "0"));
        int textColor = Integer.valueOf(getPrefs.getString("textcolorpref", "0"));
        mainText.setTextSize(size);
        if(textColor == 0){
        	mainText.setTextColor(Color.BLACK);
        }
        else{
        	mainText.setTextColor(Color.WHITE);
        }        	
        if(bgColor == 0){
        		sv.setBackgroundResource(R.drawable.border);
        }
        else if(bgColor == 2){
        	
        		sv.setBackgroundResource(R.drawable.custom_1);
        	
        }
        else if(bgColor == 4){
        	
        		sv.setBackgroundResource(R.drawable.custom_2);
        	
        }
        else if(bgColor == 6){
        	
        		sv.setBackgroundResource(R.drawable.custom_3);
        	
        }
        else if(bgColor == 8){
        	
        		sv.setBackgroundResource(R.drawable.custom_4);
        	
        }
        else if(bgColor == 10){
        	
        		sv.setBackgroundResource(R.drawable.custom_5);
        	
        }
        else if(bgColor == 20){
        	// A stored drawable resource id; with the default 0, setBackgroundResource removes the
        	// background.
        	int image = getPrefs.getInt("backgroundPic", 0);
        		sv.setBackgroundResource(image);
        	
        }
    }
    @Override
    public void onPrepareOptionsMenu(Menu menu){
        // The icon is refreshed each time the menu is prepared, so it follows the current bookmark
        // value.
        this.setBookmarkImage();
    }
    
    private void setBookmarkImage(){
    	MenuItem bookmark_menu = thisMenu.findItem(R.id.action_bookmark);
        if (bookmark == 1){
        	System.out.println("bookmarked quote");
        	bookmark_menu.setIcon(R.drawable.ic_action_important);
        }
        else{
        	System.out.println("Not bookmarked quote");
        	bookmark_menu.setIcon(R.drawable.ic_action_not_important);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        if (id == R.id.action_bookmark) {
        	updateBookmark();
        }
        // A separate if rather than else-if; an item id can match at most one of the two checks.
        if (id == R.id.action_share){
        	mTracker.send(new HitBuilders.EventBuilder()
            .setCategory("Dialogs")
            .setAction("Share Quote")
            .setValue(1)
            .build());
        	shareDialog();
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
      	// Keeps the menu so that updateBookmark can change the icon outside the menu callbacks.
      	this.thisMenu = menu;
	    super.onCreateOptionsMenu(menu, inflater);
    }
    /**
     * Multiplying by -1 flips 1 to -1 and -1 to 1. The new value goes to the Quote and to the
     * database row matched by saying and source, and then the icon is redrawn. The number returned
     * by toggleBookmark is printed as the count of changed rows.
     */
    public void updateBookmark(){
    	DatabaseHelper db = new DatabaseHelper(getActivity().getApplicationContext());
		DataBaseRequests.openDB(db);
    	bookmark = bookmark*-1;
    	// The pager builds its pages again from the Quote, so it must hold the new value too.
    	currentQuote.setBookmark(bookmark);
    	int rows = db.toggleBookmark(currentQuote.getSaying(), currentQuote.getSource(), bookmark);
    	System.out.println(rows);
    	
    	this.setBookmarkImage();
    }
    
    public void shareDialog(){
    	Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_TEXT, getQuoteString(currentQuote));
		sendIntent.setType("text/plain");
		//check if we want image or not
		boolean attachImage = PreferenceManager.getDefaultSharedPreferences(getActivity())
			.getBoolean("image_share",  false);
		// The text extra stays set. A written screenshot is added alongside it and the MIME type
		// switches to image/png.
		if(attachImage){
			//turn screen into bitmap
			View v1 = getActivity().getWindow().getDecorView().getRootView();
			// With the drawing cache enabled, getDrawingCache returns a bitmap of the root view's
			// content.
			v1.setDrawingCacheEnabled(true);
			Bitmap myBitmap = v1.getDrawingCache();
			Canvas canvas = new Canvas(myBitmap);
			// Draws the view again onto the cached bitmap through the canvas that wraps it.
			v1.draw(canvas);

			// The same path is used for every share, so each screenshot overwrites the one before
			// it.
			String filePath = Environment.getExternalStorageDirectory() + File.separator + "Pictures/screenshot_ihqs.png";
			File imagePath = new File(filePath);
			FileOutputStream fos;
			try {
				fos = new FileOutputStream(imagePath);
				myBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
				fos.close();
				// Only a picture that was written goes along; otherwise the quote goes as text.
				sendIntent.setType("image/png");
				// The stream URI is the file scheme followed by the file's path.
				Uri myUri = Uri.parse("file://" + imagePath);
				sendIntent.removeExtra(Intent.EXTRA_STREAM);
				sendIntent.putExtra(Intent.EXTRA_STREAM, myUri);
			} catch (FileNotFoundException e) {
			}
			catch (IOException e) {}
		}
		// The chooser title comes from a string resource.
		startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.share_dialog)));
    }

    /**
     * Builds each page as a new ShowQuote over the shared quotes list, and reports numQuotes as
     * the page count.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
        	System.out.println(position);
            return ShowQuote.instantiate(quotes, position+1);
        }

        @Override
        public int getCount() {
            return numQuotes;
        }
    }
}
