// Stand-in for Android-PickerView (com.contrarywind:Android-PickerView, com.bigkoo.pickerview.*), which no registry serves:
// its TimePickerView. The date wheels are Android's DatePicker, which names its own fields and keeps
// its own wheel colours and text size; an hour/minute picker is added when the type asks for them.
package picker;

import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import java.util.Calendar;

/**
 * Lets the user choose a date (and time) within the range; submit reports it.
 */
public class TimePicker extends BasePicker {

    private DatePicker datePicker;
    private android.widget.TimePicker timePicker;

    public TimePicker(PickerOptions options) {
        super(options);
    }

    @Override
    protected View createContent() {
        Calendar c = options.date != null ? options.date : Calendar.getInstance();
        LinearLayout layout = new LinearLayout(options.context);
        layout.setOrientation(LinearLayout.VERTICAL);
        datePicker = new DatePicker(options.context);
        if (options.startDate != null) {
            datePicker.setMinDate(options.startDate.getTimeInMillis());
        }
        if (options.endDate != null) {
            datePicker.setMaxDate(options.endDate.getTimeInMillis());
        }
        datePicker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        layout.addView(datePicker);
        if (options.type[3] || options.type[4]) {
            timePicker = new android.widget.TimePicker(options.context);
            timePicker.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(c.get(Calendar.MINUTE));
            layout.addView(timePicker);
        }
        return layout;
    }

    @Override
    protected void onSubmit() {
        Calendar c = (Calendar) (options.date != null ? options.date : Calendar.getInstance()).clone();
        c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        if (timePicker != null) {
            c.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
            c.set(Calendar.MINUTE, timePicker.getCurrentMinute());
        }
        options.timeSelectListener.onTimeSelect(c.getTime(), null);
    }
}
