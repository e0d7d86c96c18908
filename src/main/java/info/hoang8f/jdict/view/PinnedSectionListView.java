/*
 * Draws a copy of the current section's header over the top of the list. The constructor installs
 * its own scroll listener through super, and the overridden setOnScrollListener only stores the
 * caller's listener as delegate. Each scroll therefore reaches the delegate first and then
 * recomputes the pinned header, which dispatchDraw paints after the rows.
 */
package info.hoang8f.jdict.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose adapter is SectionAware: the header of the section holding the first visible
 * row stays pinned at the top. A scroll listener set on it still hears every scroll.
 */
public class PinnedSectionListView extends ListView {
    private OnScrollListener delegate;
    private View pinnedView;
    private int pinnedPosition = -1;

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set through super so that the override below cannot replace this listener.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (delegate != null) {
                    delegate.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (delegate != null) {
                    delegate.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                updatePinned(firstVisibleItem);
            }
        });
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        delegate = listener;
    }

    private void updatePinned(int firstVisibleItem) {
        ListAdapter adapter = getAdapter();
        int section = -1;
        // With no adapter, an adapter that is not SectionAware, or a position past the end,
        // section stays -1 and nothing is pinned.
        if (adapter instanceof SectionAware && firstVisibleItem < adapter.getCount()) {
            // Walks back from the first visible row to the nearest header. If no row before it is
            // a header, section stays -1.
            for (int p = firstVisibleItem; p >= 0 && section < 0; p--) {
                if (((SectionAware) adapter).isSectionStart(p)) {
                    section = p;
                }
            }
        }
        // The header is not pinned while it is itself the first row on screen.
        if (section < 0 || (section == firstVisibleItem && getChildCount() > 0 && getChildAt(0).getTop() >= 0)) {
            pinnedView = null;
            pinnedPosition = -1;
        } else if (section != pinnedPosition) {
            pinnedPosition = section;
            pinnedView = adapter.getView(section, null, this);
            int width = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
            pinnedView.measure(width, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            pinnedView.layout(0, 0, pinnedView.getMeasuredWidth(), pinnedView.getMeasuredHeight());
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children so the pinned header covers the rows beneath it.
        super.dispatchDraw(canvas);
        if (pinnedView != null) {
            canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop());
            pinnedView.draw(canvas);
            canvas.restore();
        }
    }
}
