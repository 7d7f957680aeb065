/*
 * Runs the app's main screen: a navigation drawer with a top list and a bottom list, and a single
 * content_frame whose fragment is swapped as the user picks drawer entries, submits a search or
 * presses back. The action bar title and the mTitle field together record where the user is;
 * onBackPressed reads them, along with the current fragment's type, to decide what back does.
 * Default shared preferences hold three launch counters, which decide when the rating, sharing and
 * upgrade dialogs appear, and a saved upgrade flag. The static upgraded field mirrors that flag,
 * and the in-app billing helper updates both.
 */
package ca.lorronix.islamicwidgetfree.app.activities;

import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.SearchView;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import ca.lorronix.islamicwidgetfree.IabHelper;
import ca.lorronix.islamicwidgetfree.IabResult;
import ca.lorronix.islamicwidgetfree.Inventory;
import ca.lorronix.islamicwidgetfree.Purchase;
import ca.lorronix.islamicwidgetfree.R;
import ca.lorronix.islamicwidgetfree.app.fragments.BookFragment;
import ca.lorronix.islamicwidgetfree.app.fragments.MainFragment;
import ca.lorronix.islamicwidgetfree.app.fragments.MainListFragment;
import ca.lorronix.islamicwidgetfree.app.fragments.PersonListFragment;
import ca.lorronix.islamicwidgetfree.app.fragments.RateFragmentDialog;
import ca.lorronix.islamicwidgetfree.app.fragments.ShareAppFragmentDialog;
import ca.lorronix.islamicwidgetfree.app.fragments.ShowQuote;
import ca.lorronix.islamicwidgetfree.app.fragments.SubList;
import ca.lorronix.islamicwidgetfree.app.fragments.SubjectListFragment;
import ca.lorronix.islamicwidgetfree.app.fragments.UpgradeDialogFragment;
import ca.lorronix.islamicwidgetfree.app.fragments.WebFragment;
import ca.lorronix.islamicwidgetfree.app.managers.AnalyticsApplication;
import ca.lorronix.islamicwidgetfree.app.managers.DrawerAdapter;
import ca.lorronix.islamicwidgetfree.data.SearchStringModify;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class MainScreen extends ActionBarActivity implements SearchView.OnQueryTextListener, UpgradeDialogFragment.DialogListener {

	private ActionBar actionBar;
	private DrawerLayout mDrawerLayout;
	private ActionBarDrawerToggle mDrawerToggle;
	private ListView mDrawerList, mDrawerListBottom;
	private String[] mDrawerText, mDrawerTextBottom;
	private String mTitle;
	private Menu menu;
	IabHelper mHelper;
	/**
	 * Static, so every instance of this activity reads and writes the same flag; showUpgrade and
	 * the purchase listener in onDialogPositiveClick set it, and it is also stored under
	 * "upgrade_to_pro".
	 */
	public static boolean upgraded=false;

	private SearchView sv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_screen);
		handleIntent(getIntent());
		// Each launch bumps the rating and sharing counters here, so the count is of onCreate
		// calls, including ones caused by recreation.
		new SimpleEula(this).show();
		showRating();
		showSharing();

		// The billing helper is created on every onCreate and released in onDestroy; showUpgrade
		// treats a null helper as unavailable billing.
		mHelper = new IabHelper(this, SearchStringModify.please());
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) 
			{
				if (!result.isSuccess()) {
					System.out.println("iab problem");
				}
				System.out.println("no iab problem");
				// The automatic upgrade prompt is only reached from this setup callback, with
				// demand 0 so the launch counter applies.
				showUpgrade(0);
			}
		});

		AnalyticsApplication application = (AnalyticsApplication) getApplication();
		mTracker = application.getDefaultTracker();
		mTracker.setScreenName("Home Page");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.left_drawer);
		mDrawerListBottom = (ListView) findViewById(R.id.bottom_drawer);

		mDrawerList.setAdapter(new DrawerAdapter(this, R.layout.drawer_list_item, 1));
		mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

		mDrawerListBottom.setAdapter(new DrawerAdapter(this, R.layout.drawer_list_item, 0));
		mDrawerListBottom.setOnItemClickListener(new DrawerItemClickListenerBottom());


		actionBar = getSupportActionBar();
		actionBar.setTitle("Home Page");

		// The toggle's open and closed callbacks swap the action bar title and the search item's
		// visibility through drawerOpen and drawerClose, which need the menu saved by
		// onCreateOptionsMenu.
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open_text, R.string.drawer_close_text) {

			/** Called when a drawer has settled in a completely closed state. */
			public void onDrawerClosed(View view) {
				super.onDrawerClosed(view);
				drawerClose();
			}

			/** Called when a drawer has settled in a completely open state. */
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				drawerOpen();
			}
		};

		mDrawerLayout.setDrawerListener(mDrawerToggle);

		// The drawer starts open, so the user sees the navigation lists first.
		mDrawerLayout.openDrawer(Gravity.LEFT);

		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		mDrawerText = getResources().getStringArray(R.array.drawer_text);
		mDrawerTextBottom = getResources().getStringArray(R.array.drawer_text_bottom);

		mTitle = "Home Page";
		actionBar.setTitle(mTitle);


		FragmentManager fragmentManager = getSupportFragmentManager();
		// add rather than replace, since content_frame is empty on first creation; later
		// navigation always uses replace.
		fragmentManager.beginTransaction().add(R.id.content_frame, new MainFragment()).commit();

		// Multiple-choice mode lets the item checked at position 1 stay highlighted.
		mDrawerList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		mDrawerList.setItemChecked(1, true);
	}

	/**
	 * This function tells you if the user has upgraded to the Pro version of this app.
	 * If they have not, a dialog will pop up offering the upgrade. If there is a problem
	 * or if the user has upgraded, it will display an appropriate message 
	 * @param demand an integer stating whether the user has clicked on upgrade or not
	 */
	private void showUpgrade (int demand)
	{
		if (mHelper == null) {
			System.out.print("mhelp is null");
			Toast warning = Toast.makeText(MainScreen.this, "There is a problem. Please try again later.", Toast.LENGTH_LONG);
			warning.show();
		}

		else {
			/** This is just the process to check if they have upgraded or not */
			final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
			final SharedPreferences.Editor editor = prefs.edit();
			IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
				public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

					if (result.isFailure()) {
						upgraded= prefs.getBoolean("upgrade_to_pro", false);
					} 
					else {
						upgraded = inventory.hasPurchase("upgrade");
						editor.putBoolean("upgrade_to_pro", upgraded);
						editor.apply ();
						editor.commit();
					}
				}
			};
			mHelper.queryInventoryAsync(mGotInventoryListener);

			if (!upgraded)
			{
				int number;
				if (demand==0) {
					number= prefs.getInt("app_usage_upgrade", -10);

					if (++number > 15) 
					{
						UpgradeDialogFragment upgradeDialogFragment = new UpgradeDialogFragment();
						upgradeDialogFragment.show(getSupportFragmentManager(), "Upgrade this app!");
						number=0;
					}

					editor.putInt("app_usage_upgrade", number);
					editor.apply ();
					editor.commit();
				}
				else {
					UpgradeDialogFragment upgradeDialogFragment = new UpgradeDialogFragment();
					upgradeDialogFragment.show(getSupportFragmentManager(), "Upgrade this app!");
				}

			}
			else if (upgraded && demand == 1) {
				Toast warning = Toast.makeText(MainScreen.this, "Already upgraded!", Toast.LENGTH_LONG);
				warning.show();
			}
		}

	}

	/**
	 * this will display a dialog fragment asking the user to share the app with a friend
	 * on a 15 interval
	 */
	private void showSharing()
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = prefs.edit();

		int number = prefs.getInt("app_usage_sharing", -5);

		if (++number > 15) 
		{
			ShareAppFragmentDialog shareRequest = new ShareAppFragmentDialog();
			shareRequest.show(getSupportFragmentManager(), "Share this app!");
			number=0;
		}

		editor.putInt("app_usage_sharing", number);
		editor.apply ();
		editor.commit();

	}
	/** 
	 * This method increases the number of times that the app has been used. Upon getting 
	 * past 10, the user is displayed a dialog requesting them to rate the app
	 */
	private void showRating()
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = prefs.edit();

		int number = prefs.getInt("app_usage", -10);

		if (++number > 10) 
		{
			RateFragmentDialog rateRequest = new RateFragmentDialog();
			rateRequest.show(getSupportFragmentManager(), "Rate this app!");
			number=0;
		}

		editor.putInt("app_usage", number);
		editor.apply ();
		editor.commit();
	}

	public boolean onCreateOptionsMenu(Menu menu) 
	{
		getMenuInflater().inflate(R.menu.actionbar_main, menu);
		// Kept so drawerOpen and drawerClose can change item visibility later.
		this.menu=menu;

		// Share and bookmark items exist in the shared menu resource but are hidden on this
		// screen.
		MenuItem menuItem = this.menu.findItem(R.id.action_share);
		menuItem.setVisible(false);

		MenuItem item = this.menu.findItem(R.id.action_bookmark);
		item.setVisible(false);

		final SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);


		final MenuItem searchItem = menu.findItem(R.id.action_search);
		sv = (SearchView) menu.findItem(R.id.action_search).getActionView();
		sv.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
		if (sv!= null) {
			sv.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
		}

		SearchView.OnQueryTextListener querylist = new SearchView.OnQueryTextListener() {

			// A submitted search is rewritten by SearchStringModify.getProper and shown in a
			// SubList titled "Search: " plus the raw text; addToBackStack lets back return to the
			// previous fragment.
			@Override
			public boolean onQueryTextSubmit(String query) {

				System.out.println(query);

				MenuItemCompat.collapseActionView(searchItem);

				sv.setIconified(false); 
	
				String sqlQuery = SearchStringModify.getProper(query);

				FragmentManager fragmentManager = getSupportFragmentManager();

				fragmentManager.beginTransaction().replace(R.id.content_frame, SubList.createQuery(sqlQuery, "Search: " + query)).addToBackStack(null).commit();

				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				// Returning true consumes each keystroke, so nothing happens until submit.
				return true;
			}
		};
		sv.setOnQueryTextListener(querylist);

		// Starts the search item collapsed so only its icon shows.
		MenuItemCompat.collapseActionView(searchItem);

		return super.onCreateOptionsMenu(menu);
	}


	/**
	 * Search is hidden while navigating so the bar shows only the drawer prompt.
	 */
	private void drawerOpen() {
		actionBar.setTitle("Chose to Navigate");	
		menu.findItem(R.id.action_search).setVisible(false);
	}

	/**
	 * Restores the title the last navigation choice stored in mTitle, then hides search again when
	 * a ShowQuote fragment is on screen.
	 */
	private void drawerClose() {
		actionBar.setTitle(mTitle);
		MenuItem menuItemSearch = menu.findItem(R.id.action_search);
		menuItemSearch.setVisible(true);
		FragmentManager fragmentManager = getSupportFragmentManager();
		Fragment f = fragmentManager.findFragmentById(R.id.content_frame);

		if (f instanceof ShowQuote) {
			menuItemSearch.setVisible(false);
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Brings the toggle's indicator in line with the drawer's restored open or closed state.
		mDrawerToggle.syncState();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mDrawerToggle.onConfigurationChanged(newConfig);
	}


	public boolean onOptionsItemSelected(MenuItem item) 
	{

		// The toggle handles the home button itself, opening or closing the drawer; other items
		// fall through.
		if (mDrawerToggle.onOptionsItemSelected(item)) return true;

		// Items are told apart by comparing their titles with string resources, so a title change
		// in resources changes the matching too.
		String value = (String) item.getTitle();
		System.out.println(value);

		if (value == null) return super.onOptionsItemSelected(item);
		else if (value.equals(this.getString(R.string.action_settings))) {
			Intent i = new Intent(this, TextSettings.class);
			startActivity(i);
		}
		else if (value.equals(this.getString(R.string.action_help))) {
			actionBar.setTitle(value);

			String url = "http://www.app-maker.example/ihqs.html#banner";

			FragmentManager fragmentManager = getSupportFragmentManager();
			// Help is not added to the back stack; onBackPressed handles the HELP title by calling
			// the default back behaviour.
			fragmentManager.beginTransaction().replace(R.id.content_frame, WebFragment.instantiate(url, "HELP")).commit();
		}
		else if (value.equals(this.getString(R.string.action_search))) {

		}

		return super.onOptionsItemSelected(item);
	}


	/**
	 * The activity-level listener only logs; the search view uses the listener built in
	 * onCreateOptionsMenu instead.
	 */
	@Override
	public boolean onQueryTextSubmit(String query) {
		System.out.print(query);

		return true;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		return false;
	}

	private void handleIntent(Intent intent) {

		System.out.println("Searching");
		// Only search intents are looked at, and their query is just logged.
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			String query = intent.getStringExtra(SearchManager.QUERY);
			System.out.println(query);
		}
	}

	private class DrawerItemClickListener implements ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView parent, View view, int position, long id) {

			topDrawer (position);

		}
	}

	private class DrawerItemClickListenerBottom implements ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView parent, View view, int position, long id) {

			bottomDrawer(position);

		}
	}

	/**
	 * This method deals with the top drawer, which has options to go to the home screen,
	 * go to the favourites list, and to sort by subject, book, or source
	 * @param position The position of the item in the list
	 */
	private void topDrawer(int position)
	{

		String topic = mDrawerText[position];
		System.out.println(topic);

		if (topic.equals("FAVOURITES")) {
			actionBar.setTitle("Favourites");
			mTitle="Favourites";

			// Passed to SubList as its query, with "Favourites" as the title.
			String query = "bookmark=1";

			FragmentManager fragmentManager = getSupportFragmentManager();
			fragmentManager.beginTransaction().replace(R.id.content_frame, SubList.createQuery(query, "Favourites")).commit();

		}
		else if (topic.equals("HOME")) {
			actionBar.setTitle("Home");
			mTitle="Home";

			FragmentManager fragmentManager = getSupportFragmentManager();
			fragmentManager.beginTransaction().replace(R.id.content_frame, new MainFragment()).commit();

		}
		else if (topic.equals("SORT BY SUBJECT")) {
			actionBar.setTitle("Sort by Subject");
			mTitle = "Sort by Subject";

			FragmentManager fragmentManager = getSupportFragmentManager();
			fragmentManager.beginTransaction().replace(R.id.content_frame, new SubjectListFragment()).commit();
		}
		else if (topic.equals("SORT BY SOURCE")) {
			actionBar.setTitle("Sort by Source");
			mTitle = "Sort by Source";

			FragmentManager fragmentManager = getSupportFragmentManager();
			fragmentManager.beginTransaction().replace(R.id.content_frame, new PersonListFragment()).commit();
		}
		else if (topic.equals("SORT BY BOOK")) {
			actionBar.setTitle("Sort by Book");
			mTitle = "Sort by Book";
			FragmentManager fragmentManager = getSupportFragmentManager();
			fragmentManager.beginTransaction().replace(R.id.content_frame, new BookFragment()).commit();
		}

		mDrawerLayout.closeDrawers();
	}

	/**
	 * This method handles the lower part of the drawer, allowing the user to upgrade,
	 * go to the help page, and view the privacy policy page, and about page
	 * @param position The position of the item in the list
	 */
	public void bottomDrawer (int position) {

		// Help, About and Privacy Policy must match exactly, while any entry containing "Upgrade"
		// triggers the upgrade path.
		String selection = mDrawerTextBottom [position];
		System.out.println(selection);

		if (selection.equals("Help")) {
			actionBar.setTitle(selection);
			String url = "http://www.app-maker.example/ihqs.html#banner";
			FragmentManager fragmentManager = getSupportFragmentManager();
			fragmentManager.beginTransaction().replace(R.id.content_frame, WebFragment.instantiate(url, "HELP")).commit();

		}
		else if (selection.equals ("About")) {
			actionBar.setTitle(selection);
			String url = "http://www.app-maker.example/ihqs.html#banner";
			FragmentManager fragmentManager = getSupportFragmentManager();
			fragmentManager.beginTransaction().replace(R.id.content_frame, WebFragment.instantiate(url, "ABOUT")).commit();
		}
		else if (selection.equals ("Privacy Policy")) {
			String urlString = "http://app-maker.example/privacy.html";
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
			// Needed because the activity is started from the base context, not from an Activity,
			// which Android requires a new task for.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			// Try Chrome first, and fall back to the default browser if it is not installed
			intent.setPackage("com.android.chrome");
			try {
				getBaseContext().startActivity(intent);
			} 
			catch (ActivityNotFoundException ex) {
				// Clearing the package lets the system pick any app that can view the link.
				intent.setPackage(null);
				getBaseContext().startActivity(intent);
			}
		}
		else if (selection.contains("Upgrade")) {
			System.out.print("upgrade part");
			actionBar.setTitle(selection);

			// demand 1 skips the launch counter, so the dialog or the already-upgraded toast
			// appears at once.
			showUpgrade(1);
		}

		mDrawerLayout.closeDrawers();
	}

	/** This method launches the purchase flow for the pro version of the app
	 * and remembers the upgrade once the purchase succeeds
	 */
	@Override
	public void onDialogPositiveClick(DialogFragment dialog) 
	{
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		final SharedPreferences.Editor editor = prefs.edit();
		// On success with the "upgrade" SKU, the flag is both saved and set in memory, so later
		// showUpgrade calls and a failed inventory query agree. A failed purchase leaves both
		// unchanged.
		IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
			public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

				if (result.isFailure()) {
					return;
				}

				if (purchase.getSku().equals("upgrade")) {
					// remember that the user has upgraded
					editor.putBoolean("upgrade_to_pro", true);
					editor.apply ();
					editor.commit();
					upgraded = true;
					
				}
			}	
		};
		
		// 10001 is the request code the billing helper uses to match the purchase result.
		mHelper.launchPurchaseFlow(this, "upgrade", 10001, mPurchaseFinishedListener, "payload string");
	}

	/**
	 * The user declined the upgrade; nothing is done besides logging it
	 */
	@Override
	public void onDialogNegativeClick(DialogFragment dialog) 
	{
		System.out.println("Not buying today :(");
	}

	/**
	 * This method deals with the back button on the phone.
	 */
	@Override
	public void onBackPressed() 
	{	
		// Back depends on both the fragment type and the action bar title. List fragments and
		// Favourites go back to a fresh home fragment. A SubList pops the back stack, and a search
		// title becomes "Home" first. ShowQuote and the help, about and privacy pages also pop. On
		// the home title the activity finishes.
		FragmentManager fragmentManager = getSupportFragmentManager();
		Fragment f = fragmentManager.findFragmentById(R.id.content_frame);

		String currentTitle = (String) actionBar.getTitle();

		if ((f instanceof MainListFragment) || (currentTitle.equals("Favourites"))) {
			actionBar.setTitle("Home");
			mTitle = "Home";
			getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new MainFragment()).commit();
		}

		else if (f instanceof SubList) {
			if (mTitle.contains("Search"))
			{
				mTitle = "Home";
				actionBar.setTitle(mTitle);
			}
			super.onBackPressed();
		}
		else if ((f instanceof ShowQuote) || (currentTitle.equalsIgnoreCase("Favourites"))){
			super.onBackPressed();
		}
		else if (currentTitle.equals("Home") || currentTitle.equals("Home Page")) {
			finish();
		}
		else if (currentTitle.equalsIgnoreCase("HELP") || (currentTitle.equalsIgnoreCase("ABOUT")) || (currentTitle.equalsIgnoreCase("Privacy Policy"))) {
			super.onBackPressed();
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mHelper != null) mHelper.dispose();
		// Nulled after dispose so showUpgrade sees no helper and shows its problem toast.
		mHelper = null;
	}

	/**
	 * This String overload is picked over Activity.setTitle for String arguments; it only stores
	 * mTitle, and the action bar shows it the next time the drawer closes.
	 */
	public void setTitle (String title) {
		mTitle = title;
	}

	/**
	 * Set from the application's default analytics tracker in onCreate and used once to send the
	 * home page screen view.
	 */
	private Tracker mTracker;

}
