/*
 * A text view for a team name on a scoreboard that can show a bat icon or a win icon on its left
 * or right. Each icon setter replaces all compound drawables, so only one icon shows at a time,
 * and it makes the current typeface bold. clearIcons removes the icons but leaves the bold style.
 * setTypeFaceForTheme switches between a font loaded from assets and the default bold font.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.cricketnetwork.R;
import com.bralevik.common.ui.widget.OMTextView;

public class ScoreBoardTeamNameTextView extends OMTextView {
    public ScoreBoardTeamNameTextView(Context context) {
        super(context);
    }

    public ScoreBoardTeamNameTextView(
        Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ScoreBoardTeamNameTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setName(String name) {
        setText(name);
    }

    /**
     * When themed is true the plain bat icon is shown whatever live is. Otherwise live
     * picks between the live and in-progress icons. The other side is cleared and the text is made
     * bold.
     */
    public void setLeftBattingIcon(boolean live, boolean themed) {
        if (themed) {
            setCompoundIcons(R.drawable.ic_bat, 0);
        }
        else {
            setCompoundIcons(live
                ? R.drawable.ic_bat_live : R.drawable.ic_bat_inprogress, 0);
        }
        // Keeps the current font family and adds bold, so repeated calls still leave the text
        // bold.
        setTypeface(getTypeface(), Typeface.BOLD);
    }

    /**
     * Mirrors setLeftBattingIcon on the right side: themed shows the plain bat, otherwise live
     * picks the live or in-progress icon, and the left side is cleared.
     */
    public void setRightBattingIcon(boolean live, boolean themed) {
        if (themed) {
            setCompoundIcons(0, R.drawable.ic_bat);
        }
        else {
            setCompoundIcons(0, live
                ? R.drawable.ic_bat_live : R.drawable.ic_bat_inprogress);
        }
        setTypeface(getTypeface(), Typeface.BOLD);
    }

    /**
     * Clears the left side and makes the text bold, as the batting setters do.
     */
    public void setRightWinIcon() {
        setCompoundIcons(0, R.drawable.ic_match_win);
        setTypeface(getTypeface(), Typeface.BOLD);
    }

    public void setLeftWinIcon() {
        setCompoundIcons(R.drawable.ic_match_win, 0);
        setTypeface(getTypeface(), Typeface.BOLD);
    }

    /**
     * Only the drawables are removed; a bold typeface set by an earlier icon call stays.
     */
    public void clearIcons() {
        setCompoundIcons(0, 0);
    }

    /**
     * Passes 0 for top and bottom and for any unused side, and 0 means no drawable there, so each
     * call clears every other icon.
     */
    private void setCompoundIcons(int left, int right) {
        setCompoundDrawablesWithIntrinsicBounds(left, 0, right, 0);
    }

    public void setTypeFaceForTheme(boolean useThemeFont) {
        if (useThemeFont) {
            // Loads the typeface from assets again on every call with true.
            Typeface themeFont =
                    Typeface.createFromAsset(getResources().getAssets(), "fonts/berthold-city-medium.ttf");
            setTypeface(themeFont);
        } else {
            setTypeface(Typeface.DEFAULT_BOLD);
        }
    }

}
