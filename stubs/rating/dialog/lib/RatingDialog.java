// Working replacement for the outside rating-dialog library: asks for a rating from the n-th launch on.
package rating.dialog.lib;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.RatingBar;

public class RatingDialog implements RatingBar.OnRatingBarChangeListener {

	private final Context context;
	private final String email;
	private final SharedPreferences prefs;
	private String title, rateText;
	private boolean forceMode;
	private int upperBound = 4;
	private NegativeReviewListener negativeReviewListener;
	private ReviewListener reviewListener;
	private AlertDialog dialog;

	public RatingDialog(Context context, String email) {
		this.context = context;
		this.email = email;
		prefs = context.getSharedPreferences(context.getPackageName(), 0);
	}

	public RatingDialog setTitle(String title) {
		this.title = title;
		return this;
	}

	public RatingDialog setRateText(String rateText) {
		this.rateText = rateText;
		return this;
	}

	public RatingDialog setForceMode(boolean forceMode) {
		this.forceMode = forceMode;
		return this;
	}

	public RatingDialog setUpperBound(int upperBound) {
		this.upperBound = upperBound;
		return this;
	}

	public RatingDialog setNegativeReviewListener(NegativeReviewListener listener) {
		negativeReviewListener = listener;
		return this;
	}

	public RatingDialog setReviewListener(ReviewListener listener) {
		reviewListener = listener;
		return this;
	}

	public void showAfter(int numberOfAccess) {
		int count = prefs.getInt("numOfAccess", 0) + 1;
		prefs.edit().putInt("numOfAccess", count).commit();
		if (count >= numberOfAccess && !prefs.getBoolean("disabled", false)) {
			RatingBar ratingBar = new RatingBar(context);
			ratingBar.setNumStars(5);
			ratingBar.setStepSize(1);
			ratingBar.setOnRatingBarChangeListener(this);
			dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(rateText)
					.setView(ratingBar).setCancelable(!forceMode).show();
		}
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
		int stars = (int) rating;
		if (reviewListener != null)
			reviewListener.onReview(stars);
		if (stars >= upperBound)
			context.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + context.getPackageName())));
		else if (negativeReviewListener != null)
			negativeReviewListener.onNegativeReview(stars);
		else
			context.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email)));
		prefs.edit().putBoolean("disabled", true).commit();
		dialog.dismiss();
	}
}
