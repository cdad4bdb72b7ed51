// Stand-in for Android-PickerView (com.contrarywind:Android-PickerView, com.bigkoo.pickerview.*), which no registry serves:
// its OptionsPickerView, here with one options wheel.
package picker;

import android.view.View;

import com.contrarywind.view.WheelView;

import java.util.List;

/**
 * Lets the user choose one entry of a list on a wheel; submit reports its index.
 */
public class OptionPicker extends BasePicker {

    private List<?> items;
    private WheelView wheel;

    public OptionPicker(PickerOptions options) {
        super(options);
    }

    public void setPicker(List<?> items) {
        this.items = items;
    }

    @Override
    protected View createContent() {
        wheel = new WheelView(options.context);
        wheel.setAdapter(new ItemsAdapter() {
            @Override
            public int getItemCount() {
                return items.size();
            }

            @Override
            public Object getItem(int index) {
                return items.get(index);
            }
        });
        wheel.setCurrentItem(options.option1);
        wheel.setLabel(options.label1);
        wheel.setTextSize(options.textSizeContent);
        wheel.setTextColorCenter(options.textColorCenter);
        wheel.setTextColorOut(options.textColorOut);
        wheel.setDividerColor(options.dividerColor);
        return wheel;
    }

    @Override
    protected void onSubmit() {
        options.optionsSelectListener.onOptionsSelect(wheel.getCurrentItem(), 0, 0, null);
    }
}
