/*
 * Adds swipe-to-reveal behaviour to a list adapter of MessageInfo by forwarding the swipe
 * library's item-manager interface to one SwipeItemMangerImpl built with this adapter. Open and
 * closed state lives in that manager, not in the adapter. isSwiped, closeSwipe and closeAllSwipes
 * are shorthand for isOpen, closeItem and closeAllItems. getSwipeLayoutResourceId tells the
 * manager which child view of a row is the swipe layout.
 */
package app.chat.list;

import android.content.Context;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.implments.SwipeItemMangerImpl;
import com.daimajia.swipe.interfaces.SwipeAdapterInterface;
import com.daimajia.swipe.interfaces.SwipeItemMangerInterface;
import com.daimajia.swipe.util.Attributes;
import com.drarara.mobile.ncp.im.entities.MessageInfo;
import com.beldatix.mobile.app.ui.ListAdapter2;

import java.util.List;

import me.imid.swipebacklayout.lib.R;

public abstract class MessageSwipeAdapter extends ListAdapter2<MessageInfo> implements SwipeItemMangerInterface, SwipeAdapterInterface {
    // mItemManger类 管理者所有item的行为
    protected SwipeItemMangerImpl mItemManger = new SwipeItemMangerImpl(this);

    public MessageSwipeAdapter(Context context) {
        super(context);
    }

    /**
     * 获取滑动item的id
     */
    @Override
    public int getSwipeLayoutResourceId(int postion) {
        // Returns the same id for every position, taken from the swipe-back library's R class
        // rather than the app's own.
        return R.id.swipe;
    }

    // 以下方法均调用mItemManger的API
    @Override
    public void openItem(int position) {
        mItemManger.openItem(position);
    }

    @Override
    public void closeItem(int position) {
        mItemManger.closeItem(position);
    }

    @Override
    public void closeAllExcept(SwipeLayout layout) {
        mItemManger.closeAllExcept(layout);
    }

    @Override
    public void closeAllItems() {
        mItemManger.closeAllItems();
    }

    @Override
    public boolean isOpen(int position) {
        return mItemManger.isOpen(position);
    }

    @Override
    public Attributes.Mode getMode() {
        return mItemManger.getMode();
    }

    @Override
    public void setMode(Attributes.Mode mode) {
        mItemManger.setMode(mode);
    }

    @Override
    public void notifyDatasetChanged() {
        // Forwards to the superclass's notifyDataSetChanged. The interface spells this method with
        // a lower-case "set", so both names exist on the adapter.
        super.notifyDataSetChanged();
    }

    @Override
    public List<SwipeLayout> getOpenLayouts() {
        return mItemManger.getOpenLayouts();
    }

    @Override
    public List<Integer> getOpenItems() {
        return mItemManger.getOpenItems();
    }

    @Override
    public void removeShownLayouts(SwipeLayout layout) {
        mItemManger.removeShownLayouts(layout);
    }

    public boolean isSwiped(int position) {
        return isOpen(position);
    }

    public void closeSwipe(int position) {
        closeItem(position);
    }

    public void closeAllSwipes() {
        closeAllItems();
    }
}
