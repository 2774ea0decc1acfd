package app.chat.list;

import android.content.Context;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.util.Attributes;
import com.drarara.mobile.ncp.im.entities.MessageInfo;
import com.beldatix.mobile.app.ui.ListAdapter2;

import java.util.List;

import me.imid.swipebacklayout.lib.R;

/**
 * Each swipe-library interface method forwards to mItemManger, except the refresh call below.
 */
public abstract class MessageSwipeAdapter extends ListAdapter2<MessageInfo> implements com.daimajia.swipe.c.b, com.daimajia.swipe.c.a {
    // mItemManger类 管理者所有item的行为
    protected com.daimajia.swipe.b.a mItemManger = new com.daimajia.swipe.b.a(this);

    public MessageSwipeAdapter(Context context) {
        super(context);
    }

    /**
     * 获取滑动item的id
     */
    @Override
    public int b(int postion) {
        // Every row reports the same swipe layout id, whatever the position.
        return R.id.swipe;
    }

    // 以下方法均调用mItemManger的API
    @Override
    public void a(int position) {
        mItemManger.a(position);
    }

    @Override
    public void d(int position) {
        mItemManger.d(position);
    }

    @Override
    public void l(SwipeLayout layout) {
        mItemManger.l(layout);
    }

    @Override
    public void c() {
        mItemManger.c();
    }

    @Override
    public boolean e(int position) {
        return mItemManger.e(position);
    }

    @Override
    public Attributes.Mode h() {
        return mItemManger.h();
    }

    @Override
    public void g(Attributes.Mode mode) {
        mItemManger.g(mode);
    }

    /**
     * Refreshes through the base adapter's notifyDataSetChanged rather than the item manager.
     */
    @Override
    public void j() {
        super.notifyDataSetChanged();
    }

    @Override
    public List<SwipeLayout> f() {
        return mItemManger.f();
    }

    @Override
    public List<Integer> k() {
        return mItemManger.k();
    }

    @Override
    public void i(SwipeLayout layout) {
        mItemManger.i(layout);
    }

    public boolean isSwiped(int position) {
        return e(position);
    }

    public void closeSwipe(int position) {
        d(position);
    }

    public void closeAllSwipes() {
        c();
    }
}
