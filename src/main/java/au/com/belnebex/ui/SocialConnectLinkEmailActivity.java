/*
 * Collects and checks an email address for a social login and returns it to the launching
 * activity. Callers use startWithProfile, or start when only the email is known, and both pass the
 * profile values as extras. onCreate fills the fields from those extras. onClick validates the
 * trimmed email and, when it is valid, sends back RESULT_OK with the email, the trimmed names and
 * the two provider flags copied from the launch intent.
 */
package au.com.belnebex.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import au.com.belnebex.util.CommonUtils;

import com.cricketnetwork.R;

/**
 * Asks for the email address that a Twitter or Facebook login is linked to, filled from the
 * provider's profile. Continue hands the email, names and provider flags back to the caller as
 * the result of request 1.
 */
public class SocialConnectLinkEmailActivity extends BaseCricketActivity implements View.OnClickListener {

    private EditText emailField;
    private EditText firstNameField;
    private EditText lastNameField;

    public static void startWithProfile(Activity activity, String nickName, boolean isTwitter, boolean isFacebook,
                                        String email, String firstName, String lastName) {
        Intent intent = new Intent(activity, SocialConnectLinkEmailActivity.class);
        intent.putExtra("nickName", nickName);
        intent.putExtra("isTwitter", isTwitter);
        intent.putExtra("isFacebook", isFacebook);
        intent.putExtra("email", email);
        intent.putExtra("first_name", firstName);
        intent.putExtra("last_name", lastName);
        // The caller's onActivityResult has to match request code 1 to pick up the returned email
        // and names.
        activity.startActivityForResult(intent, 1);
    }

    public static void start(Activity activity, String email, boolean isTwitter, boolean isFacebook) {
        // The nick name and both names go in as null, so those views start out empty.
        startWithProfile(activity, null, isTwitter, isFacebook, email, null, null);
    }

    @Override
    protected void attach(Context context) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_connect_link_email);

        emailField = (EditText) findViewById(R.id.edit_email);
        firstNameField = (EditText) findViewById(R.id.edit_firstname);
        lastNameField = (EditText) findViewById(R.id.edit_lastname);

        ((TextView) findViewById(R.id.txt_nickname)).setText(getIntent().getStringExtra("nickName"));
        emailField.setText(getIntent().getStringExtra("email"));
        firstNameField.setText(getIntent().getStringExtra("first_name"));
        lastNameField.setText(getIntent().getStringExtra("last_name"));

        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        String email = emailField.getText().toString().trim();
        // An invalid email keeps the screen open with no result set, so the user can correct it
        // and tap again.
        if (!CommonUtils.isValidEmail(email)) {
            CommonUtils.showMessageDialog(this, R.string.connect_validation_email);
            return;
        }

        Intent data = new Intent();
        data.putExtra("email", email);
        // A flag missing from the launch intent comes back as false.
        data.putExtra("isTwitter", getIntent().getBooleanExtra("isTwitter", false));
        data.putExtra("isFacebook", getIntent().getBooleanExtra("isFacebook", false));
        // Empty names are allowed; only the email is checked.
        data.putExtra("first_name", firstNameField.getText().toString().trim());
        data.putExtra("last_name", lastNameField.getText().toString().trim());
        // Leaving with back instead sets no result, so the caller receives RESULT_CANCELED with no
        // data.
        setResult(RESULT_OK, data);
        finish();
    }
}
