package sdk.com.Joyreach.widget;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * 横向滑动翻页的画廊：一次显示适配器的一页，左右滑动或 showNext 翻页，单击报告当前页。
 */
public class HorizontalFlingGallery extends FrameLayout {

    public interface GalleryListener {
        /** 单击当前页 */
        void onItemClick(int index);

        /** 翻页：index 为离开的页，forward 为向后翻 */
        void onPageChanged(int index, boolean forward);
    }

    private Adapter adapter;
    private int currentPosition;
    private boolean circular;
    private GalleryListener listener;
    private GestureDetector gestureDetector;
    private float downX;
    private boolean flung;

    /**
     * A page is turned by a fling, by a drag longer than a quarter of the width, or by showNext.
     */
    public HorizontalFlingGallery(Context context) {
        super(context);
        // onDown returns true so the detector keeps receiving the gesture and can report taps and
        // flings.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A tap is reported only when there is at least one page.
                if (listener != null && adapter != null && adapter.getCount() > 0) {
                    listener.onItemClick(currentPosition);
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Only flings that are mostly horizontal turn pages. A leftward fling (negative
                // velocityX) moves forward. flung stops the drag check on ACTION_UP from turning a
                // second page.
                if (Math.abs(velocityX) > Math.abs(velocityY)) {
                    flung = true;
                    movePage(velocityX < 0);
                    return true;
                }
                return false;
            }
        });
    }

    public void setPaddingWidth(int paddingWidth) {
        setPadding(paddingWidth, 0, paddingWidth, 0);
    }

    public void setIsGalleryCircular(boolean circular) {
        this.circular = circular;
    }

    public void setAdapter(Adapter adapter) {
        setAdapter(adapter, 0);
    }

    public void setAdapter(Adapter adapter, int position) {
        this.adapter = adapter;
        this.currentPosition = position;
        showPage();
    }

    public void setGalleryListener(GalleryListener listener) {
        this.listener = listener;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void showNext() {
        movePage(true);
    }

    /**
     * Callers must pass touch events here, because the view does not read them itself.
     */
    public boolean onGalleryTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            flung = false;
        }
        boolean handled = gestureDetector.onTouchEvent(event);
        // The detector runs first, so a fling has already set flung by the time this check runs.
        if (event.getAction() == MotionEvent.ACTION_UP && !flung) {
            float dx = event.getX() - downX;
            // Drag fallback: the release must be more than a quarter of the width from the down
            // point. For example, a width of 480 needs a drag of more than 120 pixels. Nothing
            // happens before layout, while the width is 0.
            if (getWidth() > 0 && Math.abs(dx) > getWidth() / 4) {
                movePage(dx < 0);
                handled = true;
            }
        }
        return handled;
    }

    private void movePage(boolean forward) {
        // With fewer than two pages there is nothing to move to.
        if (adapter == null || adapter.getCount() < 2) {
            return;
        }
        int count = adapter.getCount();
        int next = currentPosition + (forward ? 1 : -1);
        if (next < 0 || next >= count) {
            if (!circular) {
                return;
            }
            // Wraps around only in circular mode. With 5 pages, -1 becomes 4 and 5 becomes 0.
            next = (next + count) % count;
        }
        int left = currentPosition;
        currentPosition = next;
        showPage();
        if (listener != null) {
            // The listener runs after the new page is shown and receives the page that was left.
            listener.onPageChanged(left, forward);
        }
    }

    private void showPage() {
        // Only one page is ever a child of this view.
        removeAllViews();
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        // A position past the end, for example after the adapter shrinks, falls back to the first
        // page.
        if (currentPosition >= adapter.getCount()) {
            currentPosition = 0;
        }
        View page = adapter.getView(currentPosition, null, this);
        // A view that already has a parent cannot be added again, so it is first detached from its
        // current parent.
        if (page.getParent() != null) {
            ((android.view.ViewGroup) page.getParent()).removeView(page);
        }
        addView(page, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
    }
}
