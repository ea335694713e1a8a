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
 * Asks for the email to link a social login (Facebook, Twitter or Google+) with a site account.
 * The starting activity gets request 1 back with the email, the provider flags and the names.
 */
public class SocialConnectLinkEmailActivity extends BaseCricketActivity implements View.OnClickListener {

    private EditText emailField;

    public static void startWithProfile(Activity activity, String nickName, boolean isTwitter, boolean isFacebook,
                                        String email, String firstName, String lastName) {
        Intent intent = new Intent(activity, SocialConnectLinkEmailActivity.class);
        intent.putExtra("nick_name", nickName);
        intent.putExtra("email", email);
        intent.putExtra("isTwitter", isTwitter);
        intent.putExtra("isFacebook", isFacebook);
        intent.putExtra("first_name", firstName);
        intent.putExtra("last_name", lastName);
        activity.startActivityForResult(intent, 1);
    }

    public static void start(Activity activity, String email, boolean isTwitter, boolean isFacebook) {
        startWithProfile(activity, "", isTwitter, isFacebook, email, "", "");
    }

    @Override
    protected void attach(Context newBase) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_connect_link_email);

        ((TextView) findViewById(R.id.txt_user_name)).setText(getIntent().getStringExtra("nick_name"));
        emailField = (EditText) findViewById(R.id.edit_email);
        emailField.setText(getIntent().getStringExtra("email"));
        findViewById(R.id.btn_connect).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        String email = emailField.getText().toString();
        if (!CommonUtils.isValidEmail(email)) {
            SocialConnectEmailSignUpActivity.MessageDialogFragment messageDialogFragment = new SocialConnectEmailSignUpActivity.MessageDialogFragment();
            messageDialogFragment.setMessageResId(R.string.connect_validation_email);
            messageDialogFragment.show(getSupportFragmentManager(), null);
            return;
        }

        // Hands back every extra it was started with, the email as entered.
        Intent result = new Intent();
        result.putExtras(getIntent());
        result.putExtra("email", email);
        setResult(RESULT_OK, result);
        finish();
    }
}
