// Stand-in for Android-PickerView (com.contrarywind:Android-PickerView, com.bigkoo.pickerview.*), which no registry serves:
// its OptionsPickerBuilder.
package builder;

import android.content.Context;

import listener.OnOptionsSelectListener;
import picker.OptionPicker;
import picker.PickerOptions;

/**
 * Collects the settings of an options picker; {@link #build()} makes it.
 */
public class OptionPickerBuilder {

    private final PickerOptions o;

    public OptionPickerBuilder(Context context, OnOptionsSelectListener listener) {
        o = new PickerOptions(context);
        o.optionsSelectListener = listener;
    }

    public OptionPickerBuilder setSubmitText(String text) {
        o.textContentConfirm = text;
        return this;
    }

    public OptionPickerBuilder setCancelText(String text) {
        o.textContentCancel = text;
        return this;
    }

    public OptionPickerBuilder setTitleText(String text) {
        o.textContentTitle = text;
        return this;
    }

    public OptionPickerBuilder setSubmitColor(int color) {
        o.textColorConfirm = color;
        return this;
    }

    public OptionPickerBuilder setCancelColor(int color) {
        o.textColorCancel = color;
        return this;
    }

    public OptionPickerBuilder setTitleColor(int color) {
        o.textColorTitle = color;
        return this;
    }

    public OptionPickerBuilder setBgColor(int color) {
        o.bgColorWheel = color;
        return this;
    }

    public OptionPickerBuilder setContentTextSize(int size) {
        o.textSizeContent = size;
        return this;
    }

    public OptionPickerBuilder setTextColorCenter(int color) {
        o.textColorCenter = color;
        return this;
    }

    public OptionPickerBuilder setTextColorOut(int color) {
        o.textColorOut = color;
        return this;
    }

    public OptionPickerBuilder setDividerColor(int color) {
        o.dividerColor = color;
        return this;
    }

    public OptionPickerBuilder setLabels(String label1, String label2, String label3) {
        // Only label1 is stored and label2 and label3 are dropped, whereas the library's builder
        // keeps all three as the labels of its three wheels.
        o.label1 = label1;
        return this;
    }

    public OptionPickerBuilder setSelectOptions(int option1) {
        o.option1 = option1;
        return this;
    }

    public OptionPicker build() {
        return new OptionPicker(o);
    }
}
