/*
 * Stand-in: part of a small working replacement, written for this app, of the swipe menu list
 * view library that its files name and that no registry here serves.
 */
package almerex.internet.speedmeter.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView whose rows carry a menu, built by the menu creator set when the row is made. A left
 * swipe of at least a quarter of the list's width shows a row's menu, a right swipe hides it.
 */
public class SwipeMenuListView extends ListView {
    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private float mDownX;
    private int mDownPosition;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    /**
     * Wraps the adapter so that each of its rows sits beside its menu.
     */
    @Override
    public void setAdapter(final ListAdapter adapter) {
        super.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return adapter.getCount();
            }

            @Override
            public Object getItem(int position) {
                return adapter.getItem(position);
            }

            @Override
            public long getItemId(int position) {
                return adapter.getItemId(position);
            }

            @Override
            public int getViewTypeCount() {
                return adapter.getViewTypeCount();
            }

            @Override
            public int getItemViewType(int position) {
                return adapter.getItemViewType(position);
            }

            @Override
            public void registerDataSetObserver(DataSetObserver observer) {
                adapter.registerDataSetObserver(observer);
            }

            @Override
            public void unregisterDataSetObserver(DataSetObserver observer) {
                adapter.unregisterDataSetObserver(observer);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                MenuRow row = convertView == null ? new MenuRow() : (MenuRow) convertView;
                View content = adapter.getView(position, row.content, parent);
                if (content != row.content) {
                    row.removeView(row.content);
                    row.addView(content, 0, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                    row.content = content;
                }
                row.menuView.setVisibility(GONE);
                return row;
            }
        });
    }

    /**
     * Only the down and up events are read here. The row does not follow the finger or animate, as
     * it does in the published library, where the menu slides in with the drag. Here the menu just
     * appears or disappears on release.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            float dx = ev.getX() - mDownX;
            View row = getChildAt(mDownPosition - getFirstVisiblePosition());
            if (row instanceof MenuRow && Math.abs(dx) >= getWidth() / 4f) {
                ((MenuRow) row).menuView.setVisibility(dx < 0 ? VISIBLE : GONE);
            }
        }
        return super.onTouchEvent(ev);
    }

    /**
     * A row of the wrapped adapter with its menu, one view per item, over its right end.
     */
    private class MenuRow extends FrameLayout {
        final SwipeMenu menu = new SwipeMenu();
        final LinearLayout menuView = new LinearLayout(getContext());
        View content;

        MenuRow() {
            super(SwipeMenuListView.this.getContext());
            if (mMenuCreator != null)
                mMenuCreator.create(menu);
            for (int i = 0; i < menu.items.size(); i++) {
                SwipeMenuItem item = menu.items.get(i);
                TextView view = new TextView(getContext());
                view.setText(item.title);
                view.setTextSize(item.titleSize);
                view.setTextColor(item.titleColor);
                view.setBackground(item.background);
                view.setGravity(Gravity.CENTER);
                final int index = i;
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = getPositionForView(MenuRow.this) - getHeaderViewsCount();
                        if (mOnMenuItemClickListener == null
                                || !mOnMenuItemClickListener.onMenuItemClick(position, menu, index))
                            menuView.setVisibility(GONE);
                    }
                });
                menuView.addView(view, new LinearLayout.LayoutParams(item.width, LayoutParams.MATCH_PARENT));
            }
            menuView.setVisibility(GONE);
            addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
        }
    }

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }
}
