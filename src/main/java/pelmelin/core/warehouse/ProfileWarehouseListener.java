/*
 * Extends the owner profile listener with callbacks for like, block, video and friendship changes,
 * and for profile and friendship errors.
 */
package pelmelin.core.warehouse;

public interface ProfileWarehouseListener extends OwnerProfileWarehouseListener {

	void onLikeStatusChanged();

	void onProfileError();

	void onVideosUpdated();

	void onBlockStatusChanged();

	void onFriendshipStatusChanged(String message);

	void onFriendshipStatusError();

	void onFriendshipStatusPrivacyError(String message);

}
