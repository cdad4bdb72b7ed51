// Stand-in for VerifyEditText (JitPack Cirno-poi/VerifyEditText), which no registry serves: a
// code-entry field that takes a fixed number of characters (android:maxLength, default 6) and reports
// the code once all are entered.
package com.github.cirno_poi.verifyedittextlibrary;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Edit field for a verification code; tells the listener when the code is complete.
 */
public class VerifyEditText extends AppCompatEditText {

    /** Told the code once it has its full length. */
    public interface inputCompleteListener {
        void inputComplete(VerifyEditText et, String content);
    }

    private inputCompleteListener listener;

    public VerifyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        final int count = attrs == null ? 6
                : attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "maxLength", 6);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(count)});
        setSingleLine();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int c, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int c) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == count && listener != null) {
                    listener.inputComplete(VerifyEditText.this, s.toString());
                }
            }
        });
    }

    public void setInputCompleteListener(inputCompleteListener listener) {
        this.listener = listener;
    }
}
