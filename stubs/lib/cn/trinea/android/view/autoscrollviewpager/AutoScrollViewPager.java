// Stand-in for Trinea's AutoScrollViewPager (library not served here): a ViewPager that, while
// started, moves to the next page (wrapping to the first) every interval.
package cn.trinea.android.view.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class AutoScrollViewPager extends ViewPager {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long interval = 1500;

    private final Runnable scrollNext = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 0) {
                setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
            }
            handler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void startAutoScroll() {
        startAutoScroll((int) interval);
    }

    /** The first move comes after delayTimeInMills, the next ones every interval. */
    public void startAutoScroll(int delayTimeInMills) {
        handler.removeCallbacks(scrollNext);
        handler.postDelayed(scrollNext, delayTimeInMills);
    }

    public void stopAutoScroll() {
        handler.removeCallbacks(scrollNext);
    }
}
