/*
 * Shows the current game's recorded moves, taken from the database held by the shared singleton,
 * and lets the player return the game to one of them. Tapping a row puts that row's id into the
 * arguments of a confirmation dialog. Confirming reloads the local game at that id and closes the
 * screen, while declining only closes the dialog. The options menu handles up-navigation and opens
 * a notation dialog. A private adapter fills each row's number and move text.
 */
package pro.jaltalix.cognichess;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

import pro.jaltalix.cognichess.dialogs.NotationDialog;
import pro.jaltalix.cognichess.support.Moves;

public class MoveActivity extends AppCompatActivity {
	/**
	 * Static so that the static nested dialog fragment can reach the database without a reference
	 * to the activity.
	 */
	private static final VarSingleton varSingleton = VarSingleton.getInstance();

	/**
	 * Kept as a field so the click listener can look up the tapped row's Moves object by position.
	 */
	private MovesAdapter adapter;

	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate (savedInstanceState);
		setContentView (R.layout.activity_move);
		if (getSupportActionBar () != null) {
			getSupportActionBar ().setDisplayHomeAsUpEnabled (true);
			getSupportActionBar ().setTitle (getResources ().getString (R.string.action_moves));
		}

		final ListView lvMove = findViewById (R.id.lvMove);
		adapter = new MovesAdapter (this, R.layout.list_move, varSingleton.getDataBase ().getMoves ());
		lvMove.setAdapter (adapter);
		// Requests the position equal to the row count, one past the last index, so the list opens
		// toward its end instead of at the first move.
		lvMove.setSelection (adapter.getCount ());
		// The id travels in Bundle arguments rather than a constructor, because a DialogFragment
		// may be rebuilt by the framework through its no-argument constructor, and the arguments
		// survive that.
		lvMove.setOnItemClickListener ((parent, view, position, id) -> {
			Bundle bundle = new Bundle ();
			Moves moves = adapter.getItem (position);
			bundle.putInt (Constant.CONST_ID, moves.getId ());
			FragmentManager manager = getSupportFragmentManager ();
			MovesFragment fragment = new MovesFragment ();
			fragment.setArguments (bundle);
			fragment.show (manager, null);
		});
	}

	public static final class MovesFragment
		extends DialogFragment {
		@Override
		public Dialog onCreateDialog (Bundle savedInstanceState) {
			// Reads the id that the row click stored under CONST_ID.
			final int id = getArguments ().getInt (Constant.CONST_ID);
			AlertDialog.Builder builder = new AlertDialog.Builder (getActivity ());
			builder.setTitle (getResources ().getString (R.string.title_attention));
			builder.setMessage (getResources ().getString (R.string.message_moves));
			builder.setPositiveButton (getResources ().getString (R.string.yes), (dialog, which) -> {
				// The game is reloaded before the activity finishes, so the screen shown next
				// already sees the restored position.
				varSingleton.getDataBase ().loadLocalGame (id);
				requireActivity ().finish ();
			});
			builder.setNegativeButton (getResources ().getString (R.string.no), (dialog, which) -> {
				dismiss ();
			});
			// Back or a tap outside the dialog closes it without loading, the same as "no".
			builder.setCancelable (true);

			return builder.create ();
		}
	}

	@Override
	public boolean onCreateOptionsMenu (Menu menu) {
		getMenuInflater ().inflate (R.menu.moves, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected (MenuItem item) {
		// Each handled item still falls through to the super call, and its result is what gets
		// returned.
		switch (item.getItemId ()) {
			case android.R.id.home:
				finish ();
				break;
			case R.id.action_notation:
				FragmentManager manager = getSupportFragmentManager ();
				NotationDialog notationDialog = new NotationDialog ();
				notationDialog.show (manager, null);
				break;
			default:
				break;
		}

		return super.onOptionsItemSelected (item);
	}

	/**
	 * getView and getDropDownView both delegate to getCustomView, so list rows and drop-down rows
	 * look the same.
	 */
	private static final class MovesAdapter
		extends ArrayAdapter <Moves> {
		MovesAdapter (Context context, int layoutResourceId, ArrayList <Moves> data) {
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
		 * Reuses a recycled row view when the list supplies one and inflates only when it is null.
		 * The false argument leaves attaching the row to the ListView.
		 */
		private View getCustomView (int position, View convertView, ViewGroup parent) {
			Moves moves = getItem (position);
			if (convertView == null) {
				convertView = LayoutInflater.from (getContext ()).inflate (R.layout.list_move, parent, false);
			}

			((TextView) convertView.findViewById (R.id.tvNumber)).setText (moves.getNumber ());
			((TextView) convertView.findViewById (R.id.tvMoves)).setText (moves.getMoves ());

			return convertView;
		}
	}
}
