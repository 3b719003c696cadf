// Working replacement for the outside rating-dialog library: told a rating below the upper bound.
package rating.dialog.lib;

public interface NegativeReviewListener {
	void onNegativeReview(int stars);
}
