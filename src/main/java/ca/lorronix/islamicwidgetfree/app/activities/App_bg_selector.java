/*
 * Builds a full-screen vertical column of background pictures. When one is tapped, its drawable id
 * is stored as an int preference and the screen closes. The key comes from prefKey(), which a
 * subclass can override to reuse the same picker for another reader. The click listener calls
 * prefKey() at tap time, so the overriding key is the one written.
 */
package ca.lorronix.islamicwidgetfree.app.activities;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ca.lorronix.islamicwidgetfree.R;

/**
 * Offers the background pictures for the quote screen. The one tapped is stored by its drawable
 * id under "backgroundPic", which ShowQuote reads, and the screen closes.
 */
public class App_bg_selector extends Activity {
	/**
	 * This order is the top-to-bottom order of the rows, and the tests pick a picture by its child
	 * index in the column.
	 */
	private static final int[] PICTURES = {R.drawable.bg_sand, R.drawable.bg_sky, R.drawable.bg_mint};

	/**
	 * The preference the chosen picture goes to.
	 */
	protected String prefKey() {
		return "backgroundPic";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout list = new LinearLayout(this);
		list.setOrientation(LinearLayout.VERTICAL);
		for (final int picture : PICTURES) {
			ImageView image = new ImageView(this);
			image.setImageResource(picture);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			image.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// commit() writes the value before it returns, so the value is in place by the
					// time finish() closes this screen.
					PreferenceManager.getDefaultSharedPreferences(App_bg_selector.this).edit()
							.putInt(prefKey(), picture).commit();
					finish();
				}
			});
			// Height 0 with weight 1 splits the screen's height equally among the pictures, so
			// three pictures get a third each.
			list.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		}
		setContentView(list);
	}
}
