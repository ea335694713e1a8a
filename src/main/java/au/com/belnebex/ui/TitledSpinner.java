package au.com.belnebex.ui;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.cricketnetwork.R;

/**
 * A spinner of the given options whose choice dialog carries a title.
 */
public class TitledSpinner extends Spinner {

    public TitledSpinner(Context context, String[] options, int titleRes) {
        super(context, MODE_DIALOG);
        setPrompt(context.getString(titleRes));
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.spin_item, options);
        adapter.setDropDownViewResource(R.layout.item_spinner);
        setAdapter(adapter);
    }
}
