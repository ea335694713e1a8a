/*
 * Turns chosen substrings of a text into tappable, coloured links on an OMTextView. Each setter
 * installs LinkMovementMethod and then builds a spannable text. In it, each span's link text is
 * marked with the span itself, a colour and, on medium or larger screens, bold. PlainLinkSpan
 * draws without an underline and reports to OnLinkClickListener; UnderlinedLinkSpan draws
 * underlined and reports to OnSpanClickListener. Both pass back their index and link text.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;

import com.bralevik.common.ui.widget.OMTextView;

import au.com.belnebex.util.CommonUtils;

import java.util.List;

public class ClickableTextView extends OMTextView
{
    public ClickableTextView(Context context)
    {
        super(context);
    }

    public ClickableTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ClickableTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public void setPlainLinkText(String text, List<PlainLinkSpan> spans, int color)
    {
        // Without this movement method the ClickableSpans would not respond to taps.
        setMovementMethod(LinkMovementMethod.getInstance());
        setText(buildPlainLinkText(text,spans, color), BufferType.SPANNABLE);
    }

    public void setClickableText(String text, List<UnderlinedLinkSpan> spans, int color)
    {
        setMovementMethod(LinkMovementMethod.getInstance());
        setText(buildClickableText(text,spans, color), BufferType.SPANNABLE);
    }

    private SpannableStringBuilder buildPlainLinkText(String text, List<PlainLinkSpan> spans, int color)
    {
        SpannableStringBuilder newText = new SpannableStringBuilder(text);
        int spanStart, spanEnd;
        boolean isLargerScreen = CommonUtils.isAtLeastMediumScreen(this.getContext());

        for (PlainLinkSpan span : spans)
        {
            // Only the first occurrence of the link text is linked, and text that is not found is
            // skipped. E.g. link "terms" in "Read terms" spans 5 to 10. Spans are applied in list
            // order, so overlapping link texts can both be marked.
            spanStart = text.indexOf(span.getLinkText());
            if (spanStart == -1) continue;

            spanEnd = spanStart + span.getLinkText().length();
            newText.setSpan(span, spanStart, spanEnd, 0);
            if (isLargerScreen)
            {
                newText.setSpan(new StyleSpan(Typeface.BOLD), spanStart, spanEnd, 0);
            }
            newText.setSpan(new ForegroundColorSpan(color), spanStart, spanEnd, 0);

            text.indexOf(span.getLinkText(), spanEnd);
        }
        return newText;
    }

    private SpannableStringBuilder buildClickableText(String text, List<UnderlinedLinkSpan> spans, int color)
    {
        SpannableStringBuilder newText = new SpannableStringBuilder(text);
        int spanStart, spanEnd;
        boolean isLargerScreen = CommonUtils.isAtLeastMediumScreen(this.getContext());

        for (UnderlinedLinkSpan span : spans)
        {
            // Matches the same way as buildPlainLinkText: first occurrence only, with missing text
            // skipped.
            spanStart = text.indexOf(span.getLinkText());
            if (spanStart == -1) continue;

            spanEnd = spanStart + span.getLinkText().length();
            newText.setSpan(span, spanStart, spanEnd, 0);
            if (isLargerScreen)
            {
                newText.setSpan(new StyleSpan(Typeface.BOLD), spanStart, spanEnd, 0);
            }
            newText.setSpan(new ForegroundColorSpan(color), spanStart, spanEnd, 0);

            text.indexOf(span.getLinkText(), spanEnd);
        }
        return newText;
    }


    public static class PlainLinkSpan extends ClickableSpan
    {
        /**
         * Caller-chosen number passed back on click so a single listener can tell links apart.
         */
        private int index;
        private String linkText;
        private OnLinkClickListener listener;

        public PlainLinkSpan(String linkText, int index, OnLinkClickListener listener)
        {
            this.linkText = linkText;
            this.listener = listener;
            this.index = index;
        }

        @Override
        public void onClick(View widget)
        {
            // The listener is called without a null check, so every span must be built with one.
            listener.onLinkClicked(index, linkText);
        }

        @Override
        public void updateDrawState(TextPaint ds)
        {
            // Overrides without calling super, so ClickableSpan's default link colour and
            // underline are not applied. The colour comes from the ForegroundColorSpan that the
            // builder adds.
            ds.setUnderlineText(false);
        }

        public String getLinkText()
        {
            return linkText;
        }
    }
    public static class UnderlinedLinkSpan extends ClickableSpan
    {
        private int index;
        private String linkText;
        private OnSpanClickListener listener;

        public UnderlinedLinkSpan(String linkText, int index, OnSpanClickListener listener)
        {
            this.linkText = linkText;
            this.listener = listener;
           this.index = index;
        }

        @Override
        public void onClick(View widget)
        {
            listener.onSpanClicked(index, linkText);
        }

        @Override
        public void updateDrawState(TextPaint ds)
        {
            // Same as PlainLinkSpan, except the text is underlined.
            ds.setUnderlineText(true);
        }

        public String getLinkText()
        {
            return linkText;
        }
    }
    public interface OnSpanClickListener
    {
        public void onSpanClicked(int index, String linkText);
    }
    public interface OnLinkClickListener
    {
        public void onLinkClicked(int index, String linkText);
    }
}
