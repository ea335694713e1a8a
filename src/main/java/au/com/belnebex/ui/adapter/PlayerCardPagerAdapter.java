/*
 * Pages through a match summary's player cards, choosing each page's view from the card's id and
 * from whether the screen is large. setController must run first: it stores the
 * MatchSummaryController and takes its card list, which sets the page count and the ids. For each
 * page, createView and bindView build a short-lived binder from the card id. The binder makes the
 * phone or tablet view and binds it to the controller and to the controller's card at that
 * position. getCardTitle maps the same ids to fixed titles.
 */
package au.com.belnebex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import au.com.belnebex.api.controller.match.MatchSummaryController;
import au.com.belnebex.api.model.CardData;
import au.com.belnebex.ui.view.AwardsViewTablet;
import au.com.belnebex.ui.view.CurrentBowlersView;
import au.com.belnebex.ui.view.CurrentBowlersViewTablet;
import au.com.belnebex.ui.view.DismissedWicketView;
import au.com.belnebex.ui.view.LastDismissedView;
import au.com.belnebex.ui.view.CardBindable;
import au.com.belnebex.ui.view.NextBatterCard;
import au.com.belnebex.ui.view.PartnershipCard;
import au.com.belnebex.ui.view.PartnershipView;
import au.com.belnebex.ui.view.ProfileIndividualCard;
import au.com.belnebex.ui.view.UpcomingBatsmanCard;
import au.com.belnebex.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The page type is picked by each card's id, not by its position.
 */
public class PlayerCardPagerAdapter extends BaseCardPagerAdapter {

  /**
   * Starts empty so that getCount is 0 before setController. After that it holds the list the
   * controller returned, replaced whole on each setController.
   */
  private List<CardData> cards = new ArrayList<>();
  private Context context;
  /**
   * Fixed at construction, so the phone or tablet layout does not change during the adapter's
   * lifetime.
   */
  private boolean tablet;
  /**
   * Null until setController. The binders read it, and no page exists while the count is 0, so
   * pages are bound only after a controller is set.
   */
  private MatchSummaryController matchController;

  public PlayerCardPagerAdapter(Context context) {
    super(context);
    this.context = context;
    // When true, each page binder builds its tablet view.
    tablet = CommonUtils.isLargeScreen(context);
  }

  public void setController(MatchSummaryController controller) {
    matchController = controller;
    // getCount and getCardId read this stored list instead of asking the controller again.
    cards = controller.getCards();
    notifyDataSetChanged();
  }

  @Override public int getCount() {
    return cards.size();
  }

  /**
   * index must be below getCount, or the list lookup throws IndexOutOfBoundsException.
   */
  public int getCardId(int index) {
    return cards.get(index).mId;
  }

  /**
   * Ids 3 to 5 share the awards layout. Any other id throws, which fails createView or bindView
   * for that page.
   */
  protected ItemBinder createPage(int cardId) {
    // For example, a card with id 4 gets an AwardsPage, the same binder as ids 3 and 5, so those
    // pages differ only in the card data bound to them.
    switch (cardId) {
      case 0:
        return new LastDismissedPage();
      case 1:
        return new PartnershipPage();
      case 2:
        return new NextBatterPage();
      case 3:
      case 4:
      case 5:
        return new AwardsPage();
      case 6:
        return new BowlersPage();
    }
    throw new IllegalArgumentException();
  }

  /**
   * Id 6 and out-of-range indexes have no title and return "".
   */
  public String getCardTitle(int index) {
    // Example: if the card at index 2 has id 1, the title is Current Partnership. With three
    // cards, index 3 fails this check and gets an empty string.
    if (index < getCount()) {
      int id = getCardId(index);
      switch (id) {
        case 0:
          return "Last Dismissed";
        case 1:
          return "Current Partnership";
        case 2:
          return "Next Batter";
        case 3:
          return "Most Runs";
        case 4:
          return "Most Wickets";
        case 5:
          return "Player Of The Match";
      }
    }
    return "";
  }

  /**
   * A new binder is made for each call. The binders have no fields, so two separate instances
   * behave the same.
   */
  @Override public View createView(LayoutInflater inflater, int position, ViewGroup container) {
    // The card id at this position picks the view class, not the position itself. With cards of
    // ids 6 then 0, page 0 gets a bowlers view and page 1 a last-dismissed view.
    ItemBinder binder = createPage(getCardId(position));
    return binder.createView(inflater, position, container);
  }

  @Override public void bindView(Context context, View view, ViewHolder holder, int position) {
    // The binder is chosen by the same id as in createView, so its cast matches the view made for
    // this page as long as the ids do not change between the two calls.
    ItemBinder binder = createPage(getCardId(position));
    binder.bindView(context, view, holder, position);
  }

  /**
   * Id 2 uses the upcoming batsman card on a large screen and the next batter card otherwise.
   */
  private class NextBatterPage implements ItemBinder {
    @Override public View createView(LayoutInflater inflater, int position, ViewGroup container) {
      if (tablet) {
        return new UpcomingBatsmanCard(context);
      } else {
        return new NextBatterCard(context);
      }
    }

    @Override public void bindView(Context context, View view, ViewHolder holder, int position) {
      // The cast relies on both view classes from createView implementing CardBindable.
      CardBindable card = (CardBindable) view;
      // position indexes the controller's current card list, so that list must stay in step with
      // cards.
      card.bind(matchController, matchController.getCards().get(position));
    }
  }

  /**
   * Id 0 uses the dismissed wicket view on a large screen and the last dismissed view otherwise.
   */
  private class LastDismissedPage implements ItemBinder {
    @Override public View createView(LayoutInflater inflater, int position, ViewGroup container) {
      if (tablet) {
        return new DismissedWicketView(context);
      } else {
        return new LastDismissedView(context);
      }
    }

    @Override public void bindView(Context context, View view, ViewHolder holder, int position) {
      CardBindable card = (CardBindable) view;
      card.bind(matchController, matchController.getCards().get(position));
    }
  }

  /**
   * Ids 3, 4 and 5 use the tablet awards view or the profile card, each bound to its own page's
   * card.
   */
  private class AwardsPage implements ItemBinder {
    @Override public View createView(LayoutInflater inflater, int position, ViewGroup container) {
      if (tablet) {
        return new AwardsViewTablet(context);
      } else {
        return new ProfileIndividualCard(context);
      }
    }

    @Override public void bindView(Context context, View view, ViewHolder holder, int position) {
      CardBindable card = (CardBindable) view;
      card.bind(matchController, matchController.getCards().get(position));
    }
  }

  /**
   * Id 6 uses the current bowlers view, in its tablet or phone form.
   */
  private class BowlersPage implements ItemBinder {

    @Override public View createView(LayoutInflater inflater, int position, ViewGroup container) {
      if (tablet) {
        return new CurrentBowlersViewTablet(context);
      } else {
        return new CurrentBowlersView(context);
      }
    }

    @Override public void bindView(Context context, View view, ViewHolder holder, int position) {
      CardBindable card = (CardBindable) view;
      card.bind(matchController, matchController.getCards().get(position));
    }
  }

  /**
   * Id 1 uses the partnership view on a large screen and the partnership card otherwise.
   */
  private class PartnershipPage implements ItemBinder {

    @Override public View createView(LayoutInflater inflater, int position, ViewGroup container) {
      if (tablet) {
        return new PartnershipView(context);
      } else {
        return new PartnershipCard(context);
      }
    }

    @Override public void bindView(Context context, View view, ViewHolder holder, int position) {
      CardBindable card = (CardBindable) view;
      card.bind(matchController, matchController.getCards().get(position));
    }
  }

}
