// Stand-in for Android-PickerView (com.contrarywind:Android-PickerView, com.bigkoo.pickerview.*), which no registry serves:
// its TimePickerBuilder.
package builder;

import android.content.Context;

import listener.OnTimeSelectListener;
import picker.PickerOptions;
import picker.TimePicker;

import java.util.Calendar;

/**
 * Collects the settings of a time picker; {@link #build()} makes it.
 */
public class TimePickerBuilder {

    private final PickerOptions o;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        o = new PickerOptions(context);
        o.timeSelectListener = listener;
    }

    public TimePickerBuilder setDate(Calendar date) {
        o.date = date;
        return this;
    }

    /** Which of year, month, day, hours, minutes, seconds are chosen. */
    public TimePickerBuilder setType(boolean[] type) {
        o.type = type;
        return this;
    }

    /** The DatePicker of this stand-in names its own fields, so the labels are not shown. */
    public TimePickerBuilder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
        // All six arguments are dropped here, whereas the library's builder keeps each one as the
        // unit label drawn beside its wheel.
        return this;
    }

    public TimePickerBuilder setRangeDate(Calendar startDate, Calendar endDate) {
        o.startDate = startDate;
        o.endDate = endDate;
        return this;
    }

    public TimePickerBuilder setSubmitText(String text) {
        o.textContentConfirm = text;
        return this;
    }

    public TimePickerBuilder setCancelText(String text) {
        o.textContentCancel = text;
        return this;
    }

    public TimePickerBuilder setTitleText(String text) {
        o.textContentTitle = text;
        return this;
    }

    public TimePickerBuilder setSubmitColor(int color) {
        o.textColorConfirm = color;
        return this;
    }

    public TimePickerBuilder setTitleColor(int color) {
        o.textColorTitle = color;
        return this;
    }

    public TimePickerBuilder setTitleBgColor(int color) {
        o.bgColorTitle = color;
        return this;
    }

    public TimePickerBuilder setBgColor(int color) {
        o.bgColorWheel = color;
        return this;
    }

    public TimePickerBuilder setContentTextSize(int size) {
        o.textSizeContent = size;
        return this;
    }

    public TimePickerBuilder setTextColorCenter(int color) {
        o.textColorCenter = color;
        return this;
    }

    public TimePickerBuilder setDividerColor(int color) {
        o.dividerColor = color;
        return this;
    }

    public TimePicker build() {
        return new TimePicker(o);
    }
}
