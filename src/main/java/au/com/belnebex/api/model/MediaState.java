package au.com.belnebex.api.model;

/**
 * Tracks one player's state, one of the STATE_ values, and its position in a media list. setState
 * does not check the value it is given.
 */
public class MediaState {
    /** No playback state */
    public static final int STATE_NONE = 0;
    /** Player is paused, could be due to a pause by user input */
    public static final int STATE_PAUSED = 1;
    /** Player is paused due to scrolling down */
    public static final int STATE_PAUSED_ON_SCROLL = 2;
    /** Player is playing */
    public static final int STATE_PLAYING = 3;
    /** Invalid position */
    public static final int STATE_INVALID = -1;
    /** Current media state */
    private int mPlayerState;
    /** Position in media list*/
    private int mMediaListLocation;

    /**
     * Starts with no list position, STATE_INVALID (-1), and no playback state.
     */
    public MediaState(){
        mMediaListLocation = STATE_INVALID;
        mPlayerState = STATE_NONE;
    }
    /**
     * get the player state
     */
    public int getState() {
        return mPlayerState;
    }

    /**
     * set the player state
     */
    public void setState(int state){
        mPlayerState = state;
    }
    /**
     * get the current media list position
     */
    public int getMediaListPosition() {
        return mMediaListLocation;
    }

    /**
     * set the current media list position
     */
    public void setMediaListPosition(int position){
        mMediaListLocation = position;
    }

}
