/*
 * Robolectric tests of MainScreen, driven through Drive. Each test launches the screen and taps
 * drawers, menu items and list rows as a user would. After each step the tests check the title and
 * the content fragment. They also cover the launch-count prompts, search filtering, the upgrade
 * purchase path and the back-button stack. After each test, the static purchase state in IabHelper
 * and MainScreen is reset.
 */
package ca.lorronix.islamicwidgetfree.app.activities;

import static ca.lorronix.islamicwidgetfree.Drive.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SearchView;
import android.webkit.WebView;
import android.widget.ListView;

import ca.lorronix.islamicwidgetfree.IabHelper;
import ca.lorronix.islamicwidgetfree.R;
import ca.lorronix.islamicwidgetfree.app.fragments.BookFragment;
import ca.lorronix.islamicwidgetfree.app.fragments.MainFragment;
import ca.lorronix.islamicwidgetfree.app.fragments.PersonListFragment;
import ca.lorronix.islamicwidgetfree.app.fragments.SubList;
import ca.lorronix.islamicwidgetfree.app.fragments.SubjectListFragment;
import ca.lorronix.islamicwidgetfree.app.fragments.WebFragment;
import ca.lorronix.islamicwidgetfree.data.DataBaseRequests;
import ca.lorronix.islamicwidgetfree.data.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@After
	public void forgetPurchases() {
		// Statics live on from one test to the next, so a purchase left here would make later
		// tests see an upgraded app.
		IabHelper.purchasedSkus.clear();
		MainScreen.upgraded = false;
	}

	@Test
	public void openingShowsTheLicenceThenTheHomePage() {
		MainScreen declined = open();
		// Decline finishes the activity and stores nothing, so the following launch() sees the
		// licence again and accepts it.
		eula().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(declined.isFinishing());

		MainScreen screen = launch();
		assertFalse(screen.isFinishing());
		assertEquals("Home Page", screen.getSupportActionBar().getTitle());
		assertTrue(content(screen) instanceof MainFragment);
		assertTrue(((DrawerLayout) screen.findViewById(R.id.drawer_layout)).isDrawerVisible(GravityCompat.START));
		// The left drawer has five rows, which drawer() finds by their text.
		assertEquals(5, ((ListView) screen.findViewById(R.id.left_drawer)).getAdapter().getCount());

		open();
		// open() does not answer the dialog here; no dialog shows because the accepted key for
		// this version code is already stored.
		assertNull("accepted once, the licence does not come again", eula());
	}

	@Test
	public void launchCountersBringRateShareAndUpgradePrompts() {
		List<Integer> rate = new ArrayList<Integer>(), share = new ArrayList<Integer>(), upgrade = new ArrayList<Integer>();
		// 26 launches, each a fresh MainScreen on the same preferences, so the stored launch
		// counters keep rising between them.
		for (int launch = 1; launch <= 26; launch++) {
			MainScreen screen = launch();
			if (screen.getSupportFragmentManager().findFragmentByTag("Rate this app!") != null) rate.add(launch);
			if (screen.getSupportFragmentManager().findFragmentByTag("Share this app!") != null) share.add(launch);
			if (screen.getSupportFragmentManager().findFragmentByTag("Upgrade this app!") != null) upgrade.add(launch);
		}
		// Each prompt shows on exactly one of the 26 launches: rate and share both on the 21st and
		// upgrade on the 26th.
		assertEquals("[21]", rate.toString());
		assertEquals("[21]", share.toString());
		assertEquals("[26]", upgrade.toString());
	}

	@Test
	public void favouritesListTheBookmarkedQuotes() {
		// The bookmark is written through the database before launch, keyed by saying and printed
		// source, so the favourites list built afterwards must include this row.
		String[] marked = rows().get(2);
		DatabaseHelper db = new DatabaseHelper(app());
		DataBaseRequests.openDB(db);
		db.toggleBookmark(marked[3], marked[1], 1);

		MainScreen screen = launch();
		drawer(screen, R.id.left_drawer, "FAVOURITES");
		assertEquals("Favourites", screen.getSupportActionBar().getTitle());
		// Exactly one saying appears, so no other row of the bundled data starts out bookmarked.
		assertEquals("[" + marked[3] + "]", texts(list(screen), R.id.mainText).toString());
	}

	/** Taps the sorted list's row, checks its count against the quotes it opens and returns their sayings. */
	private List<String> openRow(MainScreen screen, String row) {
		ListView sorted = list(screen);
		// A sorted-list row's sub text is its quote count; comparing it with the number of quotes
		// that open checks that the count query and the list query agree.
		int count = Integer.parseInt(text(sorted, position(sorted, R.id.mainText, row), R.id.subText));
		sorted.performItemClick(null, position(sorted, R.id.mainText, row), 0);
		idle();
		assertTrue(content(screen) instanceof SubList);
		assertEquals(row, screen.getSupportActionBar().getTitle());
		List<String> sayings = texts(list(screen), R.id.mainText);
		assertEquals(count, sayings.size());
		return sayings;
	}

	@Test
	public void sortBySubjectOpensThatSubjectsQuotes() {
		MainScreen screen = launch();
		drawer(screen, R.id.left_drawer, "SORT BY SUBJECT");
		assertTrue(content(screen) instanceof SubjectListFragment);
		// Subject (column 4) is compared whole here, while the app selects Subject Like
		// '%Patience%', so the lists agree only while no other subject contains that word.
		assertEquals(sayingsWhere(4, "Patience"), openRow(screen, "Patience"));
	}

	@Test
	public void sortBySourceOpensThatSourcesQuotes() {
		MainScreen screen = launch();
		drawer(screen, R.id.left_drawer, "SORT BY SOURCE");
		assertTrue(content(screen) instanceof PersonListFragment);
		// sayingsWhere ignores case as the app's Like does, so the row "Rumi" and the value "rumi"
		// select the same rows.
		assertEquals(sayingsWhere(0, "rumi"), openRow(screen, "Rumi"));
	}

	@Test
	public void sortByBookListsEachBookOnceAndOpensItsQuotes() {
		MainScreen screen = launch();
		drawer(screen, R.id.left_drawer, "SORT BY BOOK");
		assertTrue(content(screen) instanceof BookFragment);
		List<String> books = texts(list(screen), R.id.mainText);
		// A TreeSet drops duplicates, so equal sizes mean each book is listed only once.
		assertEquals(new java.util.TreeSet<String>(books).size(), books.size());
		assertEquals(sayingsWhere(2, "Masnavi"), openRow(screen, "Masnavi"));
	}

	@Test
	public void searchSubmitListsTheMatchingQuotes() {
		MainScreen screen = launch();
		SearchView search = (SearchView) shadowOf(screen).getOptionsMenu().findItem(R.id.action_search).getActionView();
		// Submitting "love -hate" must list the sayings that contain love but not hate; the
		// expected list is built the same way from every row, lower-cased, in table order.
		search.setQuery("love -hate", true);
		idle();

		assertEquals("Search: love -hate", screen.getSupportActionBar().getTitle());
		List<String> expected = new ArrayList<String>();
		for (String[] row : rows())
			if (row[3].toLowerCase().contains("love") && !row[3].toLowerCase().contains("hate"))
				expected.add(row[3]);
		// This check keeps the comparison from passing vacuously when no saying matches.
		assertFalse(expected.isEmpty());
		assertEquals(expected, texts(list(screen), R.id.mainText));
	}

	@Test
	public void helpAboutAndPrivacyPolicyOpenTheirPages() {
		MainScreen screen = launch();
		screen.onOptionsItemSelected(itemTitled(screen, "Help"));
		idle();
		assertTrue(content(screen) instanceof WebFragment);
		assertEquals("HELP", screen.getSupportActionBar().getTitle());
		// Help and About load inside the app in a WebFragment, while Privacy Policy leaves the app
		// through a VIEW intent.
		assertEquals("http://www.app-maker.example/ihqs.html#banner",
				shadowOf((WebView) content(screen).getView()).getLastLoadedUrl());

		drawer(screen, R.id.bottom_drawer, "About");
		assertEquals("ABOUT", screen.getSupportActionBar().getTitle());
		assertTrue(content(screen) instanceof WebFragment);

		drawer(screen, R.id.bottom_drawer, "Privacy Policy");
		Intent browser = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://app-maker.example/privacy.html", browser.getDataString());
	}

	@Test
	public void upgradeOffersThePurchaseUntilTheStoreReportsIt() {
		MainScreen screen = launch();
		drawer(screen, R.id.bottom_drawer, "Upgrade to Pro");
		DialogFragment offer = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("Upgrade this app!");
		// The offer dialog's message must be the update_text string.
		assertEquals(screen.getString(R.string.update_text), shadowOf((AlertDialog) offer.getDialog()).getMessage().toString());
		((AlertDialog) offer.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// IabHelper logs under its tag once the purchase flow starts; no purchase completes here,
		// so upgraded stays false and the stored flag is written false.
		assertFalse(ShadowLog.getLogsForTag("IabHelper").isEmpty());
		assertFalse(MainScreen.upgraded);
		assertFalse(prefs().getBoolean("upgrade_to_pro", true));

		// With the SKU reported as purchased, the next launch stores upgrade_to_pro as true, and
		// Upgrade then shows only a toast instead of the dialog.
		IabHelper.purchasedSkus.add("upgrade");
		screen = launch();
		assertTrue(prefs().getBoolean("upgrade_to_pro", false));
		drawer(screen, R.id.bottom_drawer, "Upgrade to Pro");
		assertEquals("Already upgraded!", ShadowToast.getTextOfLatestToast());
		assertNull(screen.getSupportFragmentManager().findFragmentByTag("Upgrade this app!"));
	}

	@Test
	public void rateAndShareDialogsOpenTheStoreAndTheChooser() {
		// Seeding both usage counters makes the rate and share prompts show on this single launch.
		prefs().edit().putInt("app_usage", 10).putInt("app_usage_sharing", 15).commit();
		MainScreen screen = launch();

		DialogFragment rate = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("Rate this app!");
		((AlertDialog) rate.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent market = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		// Rate opens the store's details page through a VIEW intent.
		assertTrue(market.getDataString().startsWith("market://details?id="));

		DialogFragment share = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("Share this app!");
		((AlertDialog) share.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// Share wraps a SEND intent in a chooser, and the shared text carries an https link.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://"));
	}

	@Test
	public void backLeavesTheHomePageUnderEitherTitle() {
		MainScreen first = launch();
		first.onBackPressed();
		assertTrue("back on the first home page leaves", first.isFinishing());

		MainScreen screen = launch();
		// The drawer's HOME row gives the title "Home" rather than the first "Home Page"; back
		// leaves the app from either one.
		drawer(screen, R.id.left_drawer, "HOME");
		assertEquals("Home", screen.getSupportActionBar().getTitle());
		screen.onBackPressed();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void backFromTheListsComesHome() {
		MainScreen screen = launch();
		drawer(screen, R.id.left_drawer, "FAVOURITES");
		screen.onBackPressed();
		idle();
		assertFalse(screen.isFinishing());
		assertTrue(content(screen) instanceof MainFragment);
		// Back from a top-level list replaces it with the home page, titled "Home", instead of
		// leaving the app.
		assertEquals("Home", screen.getSupportActionBar().getTitle());

		drawer(screen, R.id.left_drawer, "SORT BY SOURCE");
		openRow(screen, "Quran");
		screen.onBackPressed();
		idle();
		// Back from a source's quotes returns to the sources list, and a second back goes home.
		assertTrue("back from a source's quotes returns to the sources", content(screen) instanceof PersonListFragment);
		screen.onBackPressed();
		idle();
		assertTrue(content(screen) instanceof MainFragment);
		assertFalse(screen.isFinishing());
	}

	@Test
	public void backFromSearchResultsReturnsToThePreviousList() {
		MainScreen screen = launch();
		drawer(screen, R.id.left_drawer, "SORT BY BOOK");
		SearchView search = (SearchView) shadowOf(screen).getOptionsMenu().findItem(R.id.action_search).getActionView();
		// The search results replace the book list; one back returns to BookFragment rather than
		// going home.
		search.setQuery("patience", true);
		idle();
		screen.onBackPressed();
		idle();
		assertTrue(content(screen) instanceof BookFragment);
		assertFalse(screen.isFinishing());
	}
}
