/*
 * Sends one POST request to the game server on a background thread and hands the parsed JSON reply
 * to an optional callback on the main thread. The body is a small JSON object built from the first
 * execute parameter and the email and password kept in the shared singleton. A reply is passed on
 * only when the HTTP status is 200, the body parses and its return code equals OK_MAIN. Every
 * other outcome passes null, and most of them also post a localized toast to the main looper. An
 * optional spinner dialog is shown before the request and dismissed once it ends.
 */
package pro.jaltalix.cognichess;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public final class PostTask
	extends AsyncTask <String, Void, JSONObject> {
	private static final String CONST_UTF8 = "UTF-8";

	private final VarSingleton varSingleton = VarSingleton.getInstance ();
	/**
	 * When true, onPreExecute creates the dialog and onPostExecute dismisses it. When false,
	 * dialog stays null.
	 */
	private final boolean isDialog;
	/**
	 * Supplies strings, the progress dialog and toasts. setContext can replace it after
	 * construction.
	 */
	private Context context;
	private ProgressDialog dialog;
	/**
	 * Holds the last error text. It is set on the worker thread and read by the toast runnable
	 * once the main looper runs it.
	 */
	private String msg;
	/**
	 * Stays null with the two-argument constructor, and the result is then dropped.
	 */
	private OnAnswer onAnswer;

	/** Takes the task's answer on the main thread: the reply, or null when the request failed. */
	public interface OnAnswer {
		void onAnswer (JSONObject jsonObject);
	}

	public PostTask (Context context, boolean isDialog) {
		super ();
		this.context = context;
		this.isDialog = isDialog;
	}

	public PostTask (Context context, boolean isDialog, OnAnswer onAnswer) {
		this (context, isDialog);
		this.onAnswer = onAnswer;
	}

	@Override
	protected final JSONObject doInBackground (final String... params) {
		// params[0] is placed between quotes as given, while email and password pass through
		// JSONObject.quote, which adds the quotes and escapes. With "X" as the request, the body
		// begins {"p1":"X","p2":... .
		final String sendQuery = String.format ("{\"p1\":\"%s\",\"p2\":%s,\"p3\":%s}", params[0], JSONObject.quote (varSingleton.getEmail ()), JSONObject.quote (varSingleton.getPassword ()));
		URL urlValue;
		HttpURLConnection urlConnection = null;
		JSONObject jsonObject;
		try {
			// The address comes from the cognichess.server system property and falls back to a
			// built-in default when the property is unset.
			urlValue = new URL (System.getProperty ("cognichess.server", "https://server.example/cognichess.php"));
			urlConnection = (HttpURLConnection) urlValue.openConnection ();
			urlConnection.setRequestMethod ("POST");
			urlConnection.setRequestProperty ("Content-Type", "application/x-www-form-urlencoded");
			urlConnection.setRequestProperty ("Content-Length", "" + sendQuery.getBytes ().length);
			urlConnection.setRequestProperty ("Content-Language", CONST_UTF8);
			urlConnection.setRequestProperty ("Accept", "application/json");
			urlConnection.setUseCaches (false);
			urlConnection.setDoOutput (true);
			urlConnection.setDoInput (true);

			// The body is written and the stream closed before the response code is requested.
			// Asking for the code is what waits for the server's reply.
			OutputStream outputStream = urlConnection.getOutputStream ();
			outputStream.write (sendQuery.getBytes (CONST_UTF8));
			outputStream.close ();
			urlConnection.connect ();
			int response = urlConnection.getResponseCode ();
			ByteArrayOutputStream buffer = new ByteArrayOutputStream ();
			// Only a 200 reply has its body read. Any other status is mapped to a message by
			// checkResponse.
			if (response == HttpURLConnection.HTTP_OK) {
				InputStream inputStream = urlConnection.getInputStream ();
				// Chunks of up to 8192 bytes collect in the buffer until read returns -1. Decoding
				// the whole array at once keeps a multibyte UTF-8 character split across two
				// chunks intact.
				byte[] data = new byte[8192];
				int nRead;
				while ((nRead = inputStream.read (data)) != -1) {
					buffer.write (data, 0, nRead);
				}
				inputStream.close ();
				byte[] result = buffer.toByteArray ();
				String answer = new String (result, CONST_UTF8);

				try {
					jsonObject = new JSONObject (answer);
					// A body that is not valid JSON ends up at return null after only a stack
					// trace, with no toast.
					if (checkAnswer (jsonObject)) {
						return jsonObject;
					}
				} catch (JSONException e) {
					e.printStackTrace ();
				}
			} else {
				checkResponse (response);
			}
		} catch (IOException e) {
			e.printStackTrace ();
			msg = context.getString (R.string.response_unknown);
			// The toast is posted through a main-looper Handler because this code runs on the
			// worker thread.
			new Handler (Looper.getMainLooper ()).post (() -> new CenterToast (context, msg));
		} finally {
			// Runs on every path, including the early return of a good answer.
			if (urlConnection != null) {
				urlConnection.disconnect ();
			}
		}

		// Reached after a non-200 status, unparsable JSON, a non-OK return code or an I/O failure.
		return null;
	}

	@Override
	protected void onPreExecute () {
		super.onPreExecute ();
		if (isDialog) {
			dialog = new ProgressDialog (context);
			dialog.setMessage (context.getString (R.string.load));
			dialog.setIndeterminate (true);
			// Cancelling hides the spinner, but the request keeps running and the callback still
			// fires.
			dialog.setCancelable (true);
			dialog.setProgressStyle (ProgressDialog.STYLE_SPINNER);
			dialog.show ();
		}
	}

	@Override
	protected void onPostExecute (JSONObject jsonObject) {
		// A screen closed while the request ran takes no answer.
		if ((context instanceof Activity) && ((Activity) context).isDestroyed ()) {
			return;
		}
		if (isDialog) {
			dialog.dismiss ();
		}
		if (onAnswer != null) {
			// Callers get null on any failure, so each callback has to handle it.
			onAnswer.onAnswer (jsonObject);
		}
		super.onPostExecute (jsonObject);
	}

	// XORs every byte with 5 and reverses the resulting string
	public static String encrypt (String value) {
		try {
			byte[] by = value.getBytes ();
			byte[] eBy = new byte[by.length];
			int i;
			for (i = 0; i < by.length; i++) {
				byte current = by[i];
				eBy[i] = (byte) (current ^ 0X05);
			}
			String nValue = new String (eBy);
			// Reversal works on the decoded String, and both conversions use the platform default
			// charset. For ASCII input, "ab" becomes bytes 0x64 0x67, that is "dg", then "gd".
			// Running encrypt on "gd" gives back "ab".
			return new StringBuffer (nValue).reverse ().toString ();
		} catch (Exception e) {
			throw new RuntimeException (e);
		}
	}

	/**
	 * Returns true only for OK_MAIN. Each other known code selects its own message and an unknown
	 * code selects the generic one, both shown as a toast. A missing or non-integer return field
	 * throws JSONException, which is caught, and false is returned with no toast.
	 */
	private boolean checkAnswer (JSONObject jsonObject) {
		int ret;
		try {
			ret = jsonObject.getInt (Constant.JSON_RET);
			if (ret == Constant.OK_MAIN) {
				return true;
			}

			switch (ret) {
				case Constant.ERROR_MAIN:
					msg = context.getString (R.string.msg_wrong_query);
					break;
				case Constant.WRONG_PLAYER:
					msg = context.getString (R.string.msg_wrong_user);
					break;
				case Constant.WRONG_PASSWORD:
					msg = context.getString (R.string.msg_wrong_pass);
					break;
				case Constant.EXIST_PLAYER:
					msg = context.getString (R.string.msg_wrong_exist);
					break;
				case Constant.BLOCKED_PLAYER:
					msg = context.getString (R.string.msg_wrong_blocked);
					break;
				case Constant.BLOCKED_PLACE:
					msg = context.getString (R.string.msg_wrong_join);
					break;
				case Constant.ERROR_MESSAGES:
					msg = context.getString (R.string.msg_wrong_messages);
					break;
				case Constant.ERROR_CAPTCHA:
					msg = context.getString (R.string.msg_err_captcha);
					break;
				case Constant.WRONG_CAPTCHA:
					msg = context.getString (R.string.msg_wrong_captcha);
					break;
				case Constant.WRONG_GAME:
					msg = context.getString (R.string.msg_wrong_game);
					break;
				case Constant.WRONG_MOVE:
					msg = context.getString (R.string.msg_wrong_move);
					break;
				default:
					msg = context.getString (R.string.msg_unknown_error);
			}

			new Handler (Looper.getMainLooper ()).post (() -> new CenterToast (context, msg));
		} catch (JSONException e) {
			e.printStackTrace ();
		}

		return false;
	}

	/**
	 * Maps the HTTP status to a localized message and always posts it as a toast. Statuses that
	 * are not listed get the generic text.
	 */
	private void checkResponse (int response) {
		switch (response) {
			case HttpURLConnection.HTTP_BAD_REQUEST:
				msg = context.getString (R.string.response_bad_request);
				break;
			case HttpURLConnection.HTTP_UNAUTHORIZED:
				msg = context.getString (R.string.response_unauthorized);
				break;
			case HttpURLConnection.HTTP_NOT_FOUND:
				msg = context.getString (R.string.response_not_found);
				break;
			case HttpURLConnection.HTTP_INTERNAL_ERROR:
				msg = context.getString (R.string.response_internal_server_error);
				break;
			case HttpURLConnection.HTTP_NOT_IMPLEMENTED:
				msg = context.getString (R.string.response_not_implemented);
				break;
			case HttpURLConnection.HTTP_BAD_GATEWAY:
				msg = context.getString (R.string.response_bad_gateway);
				break;
			case HttpURLConnection.HTTP_UNAVAILABLE:
				msg = context.getString (R.string.response_service_unavailable);
				break;
			case HttpURLConnection.HTTP_GATEWAY_TIMEOUT:
				msg = context.getString (R.string.response_gateway_timeout);
				break;
			default:
				msg = context.getString (R.string.response_unknown);
		}

		new Handler (Looper.getMainLooper ()).post (() -> new CenterToast (context, msg));
	}

	/**
	 * Replaces the context used afterwards for strings, the dialog, toasts and the
	 * destroyed-activity check in onPostExecute.
	 */
	public void setContext (final Context context) {
		this.context = context;
	}
}
