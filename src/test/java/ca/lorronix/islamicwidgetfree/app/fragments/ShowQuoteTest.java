/*
 * Robolectric tests of the quote pages. Each opens Rumi's quotes through the sources list and
 * builds SwipeFragmentActivity from the intent the tap starts. It then reads the current ShowQuote
 * page from the ViewPager. The tests check the quote text format, swiping and recreation, bookmark
 * toggling stored in the database, text and picture sharing, and how the text settings and the
 * background picker reach the page.
 */
package ca.lorronix.islamicwidgetfree.app.fragments;

import static ca.lorronix.islamicwidgetfree.Drive.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.preference.ListPreference;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import ca.lorronix.islamicwidgetfree.R;
import ca.lorronix.islamicwidgetfree.app.activities.App_bg_selector;
import ca.lorronix.islamicwidgetfree.app.activities.MainScreen;
import ca.lorronix.islamicwidgetfree.app.activities.TextSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShowQuoteTest {

	/** Opens Rumi's quotes from the sources list and taps the one in row. */
	private SwipeFragmentActivity openRumi(int row) {
		MainScreen screen = launch();
		drawer(screen, R.id.left_drawer, "SORT BY SOURCE");
		list(screen).performItemClick(null, position(list(screen), R.id.mainText, "Rumi"), 0);
		idle();
		list(screen).performItemClick(null, row, row);
		// The tap's activity start is only recorded, so the intent is taken from the shadow and
		// the activity is built by hand.
		Intent tapped = shadowOf(screen).getNextStartedActivity();
		SwipeFragmentActivity swipe = Robolectric.buildActivity(SwipeFragmentActivity.class, tapped).setup().get();
		idle();
		return swipe;
	}

	private ShowQuote page(SwipeFragmentActivity swipe) {
		ViewPager pager = (ViewPager) swipe.findViewById(R.id.pager);
		return (ShowQuote) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
	}

	private void swipeTo(SwipeFragmentActivity swipe, int position) {
		((ViewPager) swipe.findViewById(R.id.pager)).setCurrentItem(position, false);
		idle();
	}

	private TextView quoteText(SwipeFragmentActivity swipe) {
		return (TextView) page(swipe).getView().findViewById(R.id.textView1);
	}

	@Test
	public void quotesReadOneByOneAndSwipeToTheNext() {
		// ad_tracker is seeded at 5, and opening a quote must raise it above 5, which shows that
		// the counter is written back.
		prefs().edit().putInt("ad_tracker", 5).commit();
		SwipeFragmentActivity swipe = openRumi(1);
		String[] first = row(page(swipe).getQuote().getSaying());
		// Row 1 of the list is the second Rumi saying in table order.
		assertEquals(sayingsWhere(0, "rumi").get(1), first[3]);
		// The page text is saying, blank line, tab, dash, printed source, newline, " from " and
		// book; for example, saying S, source P and book B give "S\n\n\t-P\n from B".
		assertEquals(first[3] + "\n\n\t-" + first[1] + "\n from " + first[2], quoteText(swipe).getText().toString());
		assertTrue("past the threshold the between-quotes counter is stored", prefs().getInt("ad_tracker", 0) > 5);

		swipeTo(swipe, 2);
		String second = page(swipe).getQuote().getSaying();
		assertEquals(sayingsWhere(0, "rumi").get(2), second);
		assertTrue(quoteText(swipe).getText().toString().startsWith(second));

		// Turning the device rebuilds the screen and its pages from what Android kept of them.
		SwipeFragmentActivity turned = Robolectric.buildActivity(SwipeFragmentActivity.class, swipe.getIntent()).setup().recreate().get();
		assertEquals(first[3] + "\n\n\t-" + first[1] + "\n from " + first[2], quoteText(turned).getText().toString());
	}

	@Test
	public void bookmarkTogglesTheQuoteInTheDatabase() {
		SwipeFragmentActivity swipe = openRumi(0);
		String saying = page(swipe).getQuote().getSaying();
		// One tap stores bookmark 1 in the row and swaps the menu icon to the marked drawable.
		shadowOf(swipe).clickMenuItem(R.id.action_bookmark);
		assertEquals("1", row(saying)[5]);
		assertEquals(R.drawable.ic_action_important, shadowOf(shadowOf(swipe).getOptionsMenu()
				.findItem(R.id.action_bookmark).getIcon()).getCreatedFromResId());

		// The pager builds the page again when the user comes back to it.
		swipeTo(swipe, 2);
		// The second tap on the rebuilt page must turn the bookmark to -1, so that page has to
		// know the quote is already marked.
		swipeTo(swipe, 0);
		shadowOf(swipe).clickMenuItem(R.id.action_bookmark);
		assertEquals("-1", row(saying)[5]);
	}

	@Test
	public void shareSendsTheQuoteAndAPictureWhenAsked() {
		SwipeFragmentActivity swipe = openRumi(0);
		shadowOf(swipe).clickMenuItem(R.id.action_share);
		Intent send = shadowOf(swipe).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", send.getType());
		assertEquals(quoteText(swipe).getText().toString(), send.getStringExtra(Intent.EXTRA_TEXT));

		new File(Environment.getExternalStorageDirectory(), "Pictures").mkdirs();
		// image_share turns on picture sharing; the Pictures folder under external storage was
		// created just before.
		prefs().edit().putBoolean("image_share", true).commit();
		shadowOf(swipe).clickMenuItem(R.id.action_share);
		send = shadowOf(swipe).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/png", send.getType());
		assertEquals(quoteText(swipe).getText().toString(), send.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith("screenshot_ihqs.png"));
		File picture = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		// A non-empty file shows the page was actually drawn and written.
		assertTrue(picture.length() > 0);

		// A picture that cannot be written is left out, and the quote goes as text.
		picture.delete();
		picture.mkdirs();
		shadowOf(swipe).clickMenuItem(R.id.action_share);
		send = shadowOf(swipe).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", send.getType());
		assertNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void textSettingsStyleTheQuotes() {
		MainScreen screen = launch();
		screen.onOptionsItemSelected(itemTitled(screen, "Settings"));
		Intent opened = shadowOf(screen).getNextStartedActivity();
		TextSettings settings = Robolectric.buildActivity(TextSettings.class, opened).setup().get();
		ListPreference background = (ListPreference) settings.findPreference("bgcolor");
		assertEquals("Default", background.getSummary());
		// What choosing Image in the list does: the listener runs, then the value is stored.
		assertTrue(background.getOnPreferenceChangeListener().onPreferenceChange(background, "20"));
		background.setValue("20");
		assertEquals("Image", background.getSummary());
		Intent picker = shadowOf(settings).getNextStartedActivity();
		assertEquals(App_bg_selector.class.getName(), picker.getComponent().getClassName());

		App_bg_selector selector = Robolectric.buildActivity(App_bg_selector.class, picker).setup().get();
		// android.R.id.content holds the set content view, so child 0 is the picker's column and
		// its child 1 is the second picture.
		ViewGroup pictures = (ViewGroup) ((ViewGroup) selector.findViewById(android.R.id.content)).getChildAt(0);
		ImageView second = (ImageView) pictures.getChildAt(1);
		second.performClick();
		assertTrue(selector.isFinishing());
		int picture = prefs().getInt("backgroundPic", 0);
		// The stored int equals the drawable id that the tapped image was created from.
		assertEquals(shadowOf(second.getDrawable()).getCreatedFromResId(), picture);

		((ListPreference) settings.findPreference("textSizePref")).setValue("25");
		((ListPreference) settings.findPreference("textcolorpref")).setValue("2");
		// Text size 25 and colour value 2, set above, are read when the quote page is built, and
		// value 2 gives white.
		SwipeFragmentActivity swipe = openRumi(0);
		TextView text = quoteText(swipe);
		// The size is stored in sp, so it is compared after conversion to pixels with the test's
		// display metrics.
		assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 25,
				swipe.getResources().getDisplayMetrics()), text.getTextSize(), 0.01);
		assertEquals(Color.WHITE, text.getCurrentTextColor());
		assertEquals(picture, shadowOf(page(swipe).getView().getBackground()).getCreatedFromResId());
	}
}
