package com.bralevik.common.util;

import android.content.Intent;
import android.net.Uri;

public class EmailIntents
{
	/**
	 * Constructs an email intent to be sent using startActivity()
	 * @param to the address(es) to send to
	 * @param cc the address(es) to CC
	 * @param subject the subject of the email
	 * @param text the contents of the email
	 */
	public static Intent createEmailIntent(String[] to, String[] cc, String subject, CharSequence text)
	{
		// ACTION_SENDTO with mailto: data limits the chooser to email apps. A null argument leaves
		// that extra unset.
		Intent intent = new Intent(Intent.ACTION_SENDTO);
		intent.setData(Uri.parse("mailto:"));

		if (to != null) {
			intent.putExtra(Intent.EXTRA_EMAIL, to);
		}

		if (cc != null) {
			intent.putExtra(Intent.EXTRA_CC, cc);
		}

		if (subject != null) {
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		}

		if (text != null) {
			intent.putExtra(Intent.EXTRA_TEXT, text);
		}

		return intent;
	}
}
