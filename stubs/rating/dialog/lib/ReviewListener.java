// Working replacement for the outside rating-dialog library: told the stars of each rating.
package rating.dialog.lib;

public interface ReviewListener {
	void onReview(int stars);
}
