/*
 * An edit field that sends error messages to an attached TextInputLayout when one is set, and
 * otherwise to its own setError. Each constructor adds a text watcher that clears the layout's
 * error on the next edit, so a shown error disappears as soon as the user types. setContainer can
 * be called at any time, because both the watcher and setError read the container when they run.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;

public class CustomInputEditField extends TextInputEditText {

    private TextInputLayout container;

    public CustomInputEditField(Context context) {
        super(context);
        addValidationListener();
    }

    public CustomInputEditField(Context context, AttributeSet attrs) {
        super(context, attrs);
        addValidationListener();
    }

    public CustomInputEditField(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addValidationListener();
    }

    private void addValidationListener() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clears only when an error is present, so ordinary typing makes no setError
                // calls.
                if (container != null && !TextUtils.isEmpty(container.getError())) {
                    container.setError(null);
                }
            }
        });
    }

    public void setContainer(TextInputLayout container) {
        this.container = container;
    }

    /**
     * Routes errors to the layout so they appear beneath the field instead of as the field's own
     * error popup.
     */
    @Override
    public void setError(CharSequence error) {
        if (container != null) {
            container.setError(error);
        } else {
            super.setError(error);
        }
    }
}
