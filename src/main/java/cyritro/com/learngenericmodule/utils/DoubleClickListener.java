package cyritro.com.learngenericmodule.utils;

import android.os.SystemClock;
import android.view.View;
import android.widget.Toast;

/**
 * Calls onDoubleClick when two clicks arrive less than delayMillis apart. Repeated slow clicks
 * show a hint toast instead.
 */
public abstract class DoubleClickListener implements View.OnClickListener {

    public long delayMillis = 200;
    public String toastResourceName;
    // The time of the last click, as returned by {@link SystemClock#elapsedRealtime()}.
    public long lastClickTime = 0;

    /**
     * Counts clicks since the last hint. A double click does not reset it, so the next slow click
     * after one shows the hint.
     */
    public int clickCount = 0;


    /**
     * Public constructor with the default delay.
     */
    public DoubleClickListener() {
        this.lastClickTime = 0;
        this.clickCount = 0;
    }

    /**
     * Public constructor where the delay is specified.
     */
    @SuppressWarnings("unused")
    public DoubleClickListener(long delayMillis) {
        this.delayMillis = delayMillis;
        this.lastClickTime = 0;
        this.clickCount = 0;
    }

    public DoubleClickListener(long delayMillis, String toastResourceName) {
        this.delayMillis = delayMillis;
        this.lastClickTime = 0;
        this.clickCount = 0;
        this.toastResourceName = toastResourceName;
    }


    @Override
    public void onClick(View v) {
        clickCount++;
        // The first click compares against lastClickTime 0, so once uptime exceeds delayMillis it
        // counts as slow. Example: with 200 ms, clicks 1 s apart are both slow, and the second
        // makes the count 2 and shows the hint.
        if (SystemClock.elapsedRealtime() - lastClickTime < delayMillis) {
            // Then we have a double click !
            onDoubleClick();

        } else if (clickCount >= 2) {
            // Repeated slow clicks: show the hint
            clickCount = 0; // reset


            // The name must exist as a string resource, otherwise getIdentifier returns 0 for the
            // toast text.
            if (this.toastResourceName != null) {
                Toast.makeText(
                        v.getContext(),
                        v.getContext().getResources().getIdentifier(this.toastResourceName, "string", v.getContext().getPackageName()),
                        Toast.LENGTH_SHORT
                ).show();
            }
            else{
                Toast.makeText(
                        v.getContext(),
                        v.getContext().getResources().getIdentifier("backDoubleClic", "string", v.getContext().getPackageName()),
                        Toast.LENGTH_SHORT
                ).show();
            }
        }

        // Update
        lastClickTime = SystemClock.elapsedRealtime();

    }

    /**
     * Call on double click event
     */
    public abstract void onDoubleClick();
}
