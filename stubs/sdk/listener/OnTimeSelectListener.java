// Stand-in for Android-PickerView (com.contrarywind:Android-PickerView, com.bigkoo.pickerview.*), which no registry serves:
// its OnTimeSelectListener.
package listener;

import android.view.View;

import java.util.Date;

/**
 * Told the chosen date when the time picker is confirmed.
 */
public interface OnTimeSelectListener {

    void onTimeSelect(Date date, View v);
}
