/*
 * Shows a list of items in a RecyclerView with one row layout for every item, and leaves filling
 * each row to subclasses through bindItem. onCreateViewHolder inflates a CommonViewHolder and
 * attaches the click and long-click handlers once for that holder. onBindViewHolder then passes it
 * the item at each position. The handlers look up the holder's current adapter position when the
 * tap happens, so they report the right item after rows move. The adapter keeps a reference to the
 * caller's list, so getItemCount and the clicks see later changes to it.
 */
package com.belvaza.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<CommonViewHolder> {

    protected Context context;
    protected LayoutInflater inflater;
    protected int layoutId;
    protected List<T> items;


    /**
     * Null until setItemListener is called; the handlers read it at tap time, so a listener set
     * after the rows exist still works.
     */
    private ItemClickListener itemListener;

    public BaseListAdapter(Context context, int layoutId, List<T> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.layoutId = layoutId;
        this.items = items;
    }

    /**
     * Gives RecyclerView.NO_POSITION for a holder that has been removed or not yet laid out; both
     * click handlers check for that value.
     */
    public int getPositionOf(RecyclerView.ViewHolder holder) {
        return holder.getAdapterPosition();
    }

    public abstract void bindItem(CommonViewHolder holder, T item);

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        holder.setPosition(position);
        bindItem(holder, items.get(position));
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // A null convertView makes obtain inflate a fresh row; -1 is a placeholder until
        // onBindViewHolder stores the real position.
        final CommonViewHolder holder = CommonViewHolder.obtain(context, null, parent, layoutId, -1);

        // Listeners are attached once per holder rather than on every bind, so recycling a row
        // never stacks extra handlers.
        bindItemListeners(parent, holder, viewType);

        return holder;
    }

    protected void bindItemListeners(final ViewGroup parent,
                                     final CommonViewHolder holder, int viewType) {
        // For a viewType the subclass disables, no listeners are set and the row ignores taps.
        if (!isItemEnabled(viewType)) {
            return;
        }

        holder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemListener != null) {
                    int position = getPositionOf(holder);
                    // Skipping NO_POSITION (-1) keeps items.get from throwing on a row that is
                    // being removed.
                    if (position == RecyclerView.NO_POSITION) return;
                    itemListener.onItemClick(parent, view, items.get(position), position);
                }
            }
        });

        holder.getRootView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (itemListener != null) {
                    int position = getPositionOf(holder);
                    if (position == RecyclerView.NO_POSITION) return false;
                    return itemListener.onItemLongClick(parent, view, items.get(position), position);
                }
                // Without a listener the long click is reported as not consumed.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItemListener(ItemClickListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * 子类可以根据viewType来决定某些item是否可点击
     */
    protected boolean isItemEnabled(int viewType) {
        return true;


    }
}
