package au.com.belnebex.api.controller.media;

import java.util.List;

/**
 * Supplies the media items to show and receives refresh and reset calls.
 */
public interface MediaListener
{
	/**
	 * Get items.
	 *
	 * @return the items object requested
	 */
	List<MediaItem> getItems();

   void onRefresh();

	void onReset();
}
