/*
 * Shows the players' rating table fetched from the server. makeList starts a PostTask for the
 * rating list with a spinner. Its callback builds the sorted list and installs a new adapter that
 * fills each row with flag, login, place, wins, draws and losses. The refresh menu item calls
 * makeList again, and the flag bitmaps come from the database in the shared singleton.
 */
package pro.jaltalix.cognichess;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;

import pro.jaltalix.cognichess.enums.Request;
import pro.jaltalix.cognichess.support.Rating;

public class RatingActivity
	extends AppCompatActivity {
	/**
	 * Read by the inner adapter to fetch flag bitmaps.
	 */
	private final VarSingleton varSingleton = VarSingleton.getInstance ();

	private ListView listView;

	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate (savedInstanceState);
		setContentView (R.layout.activity_rating);

		if (getSupportActionBar () != null) {
			getSupportActionBar ().setDisplayHomeAsUpEnabled (true);
			getSupportActionBar ().setTitle (getResources ().getString (R.string.action_rating));
		}

		listView = findViewById (R.id.lvRating);
		makeList ();
	}

	/**
	 * Builds a new PostTask on each call, since an AsyncTask can be executed only once. The
	 * callback runs on the main thread, so it may set the adapter directly.
	 */
	public void makeList () {
		new PostTask (this, true, jsonObject -> {
			RatingAdapter adapter = new RatingAdapter (this, R.layout.list_rating, makeRating (jsonObject));
			listView.setAdapter (adapter);
			adapter.notifyDataSetChanged ();
		}).execute (Request.RATING_LIST.toString ());
	}

	/**
	 * A null reply gives an empty list, so a failed request clears the table instead of leaving
	 * old rows. Sorting here fixes the order that the place numbers are derived from.
	 */
	private ArrayList <Rating> makeRating (JSONObject jsonObject) {
		ArrayList <Rating> result = new ArrayList <> ();

		if (jsonObject != null) {
			result = new Rating.RatingJson ().getRatings (jsonObject);
		}

		Collections.sort (result, Rating.ratingSort);

		return result;
	}

	/**
	 * Not static, so it can read the activity's varSingleton field.
	 */
	public class RatingAdapter
		extends ArrayAdapter <Rating> {
		RatingAdapter (Context context, int layoutResourceId, ArrayList <Rating> data) {
			super (context, layoutResourceId, data);
		}

		@Override
		public View getDropDownView (int position, View convertView, ViewGroup parent) {
			return getCustomView (position, convertView, parent);
		}

		@Override
		public View getView (int position, View convertView, ViewGroup parent) {
			return getCustomView (position, convertView, parent);
		}

		/**
		 * Place is position plus one in the sorted list, so the first row shows 1. Losses are
		 * derived as games minus wins minus draws: 20 games with 12 wins and 3 draws show 5.
		 */
		private View getCustomView (int position, View convertView, ViewGroup parent) {
			Rating rating = getItem (position);
			if (convertView == null) {
				convertView = LayoutInflater.from (getContext ()).inflate (R.layout.list_rating, parent, false);
			}

			((ImageView) convertView.findViewById (R.id.ivFlagRating)).setImageBitmap (varSingleton.getDataBase ().getFlag (rating.getCountry ()));
			((TextView) convertView.findViewById (R.id.tvLoginRating)).setText (rating.getLogin ());
			((TextView) convertView.findViewById (R.id.tvPlace)).setText (String.valueOf (position + 1));
			((TextView) convertView.findViewById (R.id.tvWinRating)).setText (String.valueOf (rating.getWin ()));
			((TextView) convertView.findViewById (R.id.tvDrawRating)).setText (String.valueOf (rating.getDraw ()));
			((TextView) convertView.findViewById (R.id.tvLossRating)).setText (String.valueOf (rating.getGames () - rating.getWin () - rating.getDraw ()));

			return convertView;
		}
	}

	@Override
	public boolean onCreateOptionsMenu (Menu menu) {
		// Inflates the messages menu, whose refresh item is handled below to reload the ratings.
		getMenuInflater ().inflate (R.menu.messages, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected (MenuItem item) {
		switch (item.getItemId ()) {
			case android.R.id.home:
				finish ();
				// Up-navigation returns true here without calling super, unlike the other items.
				return true;
			case R.id.action_refresh_messages:
				makeList ();
				break;
			default:
				break;
		}

		return super.onOptionsItemSelected (item);
	}

	@Override
	protected void onUserLeaveHint () {
		super.onUserLeaveHint ();

		android.os.Process.killProcess (android.os.Process.myPid ());
	}
}
