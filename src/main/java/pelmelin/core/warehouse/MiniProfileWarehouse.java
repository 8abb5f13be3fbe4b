package pelmelin.core.warehouse;

import pelmelin.core.advertisement.board.ListAdBoard;
import pelmelin.core.advertisement.nativead.adapter.INativeAdPagerAdapter;
import pelmelin.core.warehouse.base.ViewPagerWarehouse;
import pelmelin.core.warehouse.base.WarehouseListener;
import pelmelin.core.warehouse.helper.FriendshipHelper;
import pelmelin.core.warehouse.helper.ProfileLikeHelper;

/**
 * Users shown one per page in the mini profile pager. A warehouse may hold a second, premium list
 * beside the common one; the premium flag picks the list, and positions are raw positions in it.
 */
public interface MiniProfileWarehouse<T> extends ViewPagerWarehouse<T> {

    ListAdBoard<T> getPagerAdBoard(boolean isPremium);

    void setOffset(boolean isPremium, int offset);

    int getUserCount(boolean isPremium);

    void onPageSelected(boolean isPremium, int rawPosition);

    void registerAdapter(boolean isPremium, INativeAdPagerAdapter<T> adapter);

    void unregisterAdapter(boolean isPremium, INativeAdPagerAdapter<T> adapter);

    /**
     * The result reaches the listener only while source is still registered to the warehouse.
     */
    void toggleLike(WarehouseListener source, boolean isPremium, int rawPosition, boolean updateOnResponse,
            ProfileLikeHelper.OnToggleLikeResponseListener listener);

    void toggleFriendship(WarehouseListener source, boolean isPremium, int rawPosition, boolean updateOnResponse,
            FriendshipHelper.OnToggleFriendshipResponseListener listener);
}
