package au.com.belnebex.api.controller.media;

import au.com.belnebex.api.model.Tweet;

import com.bralevik.common.util.OmLogger;

/**
 * Gives access to a tweet represented by a {@link Tweet} object.
 * 
 */
public class TweetItem {
	private final Tweet tweet;
	private static final String TAG = "u";
	
	/**
	 * Constructs the Twitter object.
	 * 
	 * @param tweet the tweet to display.
	 */
	public TweetItem(Tweet tweet) {
		this.tweet = tweet;
	}
	/**
	 * Returns the authors name.
	 */
	public String getAuthorName() {
		// Every getter returns null when there is no tweet, and each call logs the error again.
		return hasTweet() ? tweet.authorName : null;
	}
	/**
	 * Returns the URL of the profile image.
	 */
	public String getProfileImageUrl() {
		return hasTweet() ? tweet.profileImageUrl : null;
	}
	/**
	 * Returns the publication date for the tweet.
	 */
	public String getPublishDate() {
		return hasTweet() ? tweet.publishDate : null;
	}
	/**
	 * Returns the tweet text.
	 */
	public String getText() {
		return hasTweet() ? tweet.text : null;
	}
	/**
	 * Returns the Twitter URL for the tweet.
	 */
	public String getUrl() {
		return hasTweet() ? tweet.url : null;
	}
	
	/**
	 * Logs that a tweet is missing and returns true if the tweet is available.
	 */
	private boolean hasTweet() {
		// A null tweet is logged under TAG each time it is checked.
		boolean hasTweet = tweet != null;
		if (!hasTweet) {
			OmLogger.error(TAG, "no tweet available");
		}
		return hasTweet;
	}
}
