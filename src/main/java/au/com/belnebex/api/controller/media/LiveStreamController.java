package au.com.belnebex.api.controller.media;

import au.com.belnebex.api.controller.RequestController;
import au.com.belnebex.api.controller.match.MatchController;
import au.com.belnebex.api.model.FixtureResponse;
import au.com.belnebex.api.model.Match;
import au.com.belnebex.api.request.RequestFactory;

import com.android.volley.Request;
import com.bralevik.common.util.OmLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A request controller that handles the loading of live stream Match data.
 */
public class LiveStreamController extends RequestController<FixtureResponse>
{
	private static final String TAG = "c";
	// Models
	private List<Match> matches = new ArrayList<>();

	public int getLiveMatchCount()
	{
		// Counts every match in the response, not the filtered matches list.
		if (getModel() == null || getModel().matchList == null)
		{
			return 0;
		}
		return getModel().matchList.matches.size();
	}

	/**
	 * Instantiates a new live stream controller.
	 *
   */
	protected LiveStreamController()
	{
		// No context or listeners are passed to the base controller.
		super(null, null, null);
	}

	@Override
	protected Request<?> createRequest()
	{
		return RequestFactory.liveStreams(this, this);
	}

	/**
	 * On fixture request complete.
	 *
	 * @param model
	 *          the model
	 */
	protected void onFixturesLoaded(FixtureResponse model)
	{
		// The base call runs first so getModel() returns this response when sortMatches reads it.
		// Listeners are notified before sorting.
		super.onModelLoaded(model);

		if (model == null)
		{
			OmLogger.error(TAG, "model is null");
			return;
		}

		if (model.matchList == null)
		{
			OmLogger.error(TAG, "match list is null");
			return;
		}

		if (model.matchList.matches == null)
		{
			OmLogger.error(TAG, "fixture is null");
			return;
		}

		sortMatches();
	}

	/**
	 * Comparator for sorting match priority
	 */
	private class MatchPriorityComparator implements Comparator
	{

		@Override
		public int compare(Object lhs, Object rhs)
		{
			Match lhsMatch = (Match) lhs;
			Match rhsMatch = (Match) rhs;

			return comparePriority(lhsMatch, rhsMatch);
		}

		/**
		 * Compare by priority.
		 *
		 * @param lhs
		 *          the lhs
		 * @param rhs
		 *          the rhs
		 * @return zero if equal, 1 if > or -1 if <
		 */
		public int comparePriority(Match lhs, Match rhs)
		{
			// Lower fixturePriority values sort first.
			if (lhs.fixturePriority > rhs.fixturePriority)
			{
				return 1;
			}
			else if (lhs.fixturePriority < rhs.fixturePriority)
			{
				return -1;
			}
			return 0;
		}
	}

	@Override
	protected void onModelLoaded(FixtureResponse response)
	{
		onFixturesLoaded(response);
	}

	/**
	 * Sorts the match collection
	 */
	private void sortMatches()
	{
		// Only sort when there are matches
		if (getLiveMatchCount() > 0)
		{
			List<Match> sortedList = new ArrayList<Match>();
			List<Match> sortedFeaturedList = new ArrayList<Match>();

			// Keep only matches with live or radio streams, split by featured
			for (Match m : getModel().matchList.matches)
			{
				MatchController mc = new MatchController(m);

				if (mc.hasLiveStreams() || mc.hasRadioStreams())
				{
					if (m.isFeatured)
					{
						sortedFeaturedList.add(m);
					}
					else
					{
						sortedList.add(m);
					}
				}
			}

			// Collections.sort is stable, so matches with equal priority keep their response
			// order.
			if (sortedList.size() > 1)
			{
				Collections.sort(sortedList, new MatchPriorityComparator());
			}

			if (sortedFeaturedList.size() > 1)
			{
				Collections.sort(sortedFeaturedList, new MatchPriorityComparator());
			}

			// The list is only replaced when the response has matches. An empty response leaves
			// the previous list unchanged.
			matches.clear();

			// Add the featured items to the top of the list
			matches.addAll(sortedFeaturedList);
			matches.addAll(sortedList);
		}
	}
}
