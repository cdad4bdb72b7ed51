// Stand-in for Android-PickerView (com.contrarywind:Android-PickerView, com.bigkoo.pickerview.*), which no registry serves:
// its OnOptionsSelectListener.
package listener;

import android.view.View;

/**
 * Told the chosen index of each options wheel when the picker is confirmed.
 */
public interface OnOptionsSelectListener {

    void onOptionsSelect(int options1, int options2, int options3, View v);
}
