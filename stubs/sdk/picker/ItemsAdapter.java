// Stand-in for Android-PickerView (com.contrarywind:Android-PickerView, com.bigkoo.pickerview.*), which no registry serves:
// its wheel adapter (com.contrarywind.adapter.WheelAdapter).
package picker;

/**
 * The items a wheel shows.
 */
public interface ItemsAdapter {

    int getItemCount();

    Object getItem(int index);
}
