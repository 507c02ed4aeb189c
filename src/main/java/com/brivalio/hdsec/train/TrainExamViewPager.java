/*
 * A ViewPager that can stop normal page swiping. When rollBackAvailable is false, each touch goes
 * straight to the TrainExamView whose position equals the current item. The pager's own drag
 * handling then never sees the touch. If no child matches, the touch goes through normal ViewPager
 * dispatch.
 */
package com.brivalio.hdsec.train;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class TrainExamViewPager extends ViewPager {
    /**
     * True by default; setRollBackAvailable(false) makes dispatchTouchEvent bypass swiping.
     */
    private boolean rollBackAvailable = true;

    public TrainExamViewPager(Context context) {
        super(context);
    }

    public TrainExamViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!rollBackAvailable) {
            for (int i = 0; i < getChildCount(); ++i) {
                if (getChildAt(i) instanceof TrainExamView) {
                    if (((TrainExamView) (getChildAt(i))).getPosition() == getCurrentItem()) {
                        // Sends the event straight to the current question page, skipping the
                        // pager's swipe detection.
                        return getChildAt(i).dispatchTouchEvent(ev);
                    }
                }
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }

    public void setRollBackAvailable(boolean rollBackAvailable) {
        this.rollBackAvailable = rollBackAvailable;
    }
}
