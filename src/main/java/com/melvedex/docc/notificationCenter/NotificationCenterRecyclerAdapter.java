/*
 * Feeds a RecyclerView with notification rows, each a trade or a challenge between the logged user
 * and another user, plus an optional trailing loading row. getItemViewType maps each
 * notification's type code to a row kind, onCreateViewHolder builds the matching view, and
 * onBindViewHolder passes the holder to setupTradeCell or setupChallengeCell. Those two methods
 * decide which side of the exchange belongs to the logged user by comparing ids with
 * Backend.getInstance().getLoggedUser(). Row taps go to the registered OnItemClickListener, while
 * taps on a picture or name open UserProfileActivity for the other user. All methods share the
 * notifications list and showLoadingCell, which callers change through the setters and add methods
 * so that the matching notify calls fire.
 */
package com.melvedex.docc.notificationCenter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bt.mapper.DoccChallenge;
import com.bt.mapper.DoccCollection;
import com.bt.mapper.DoccNotification;
import com.bt.mapper.DoccTrade;
import com.bt.mapper.DoccUser;
import com.melvedex.docc.R;
import com.melvedex.docc.backend.Backend;
import com.melvedex.docc.friends.UserProfileActivity;
import com.melvedex.docc.utils.TypefaceHelper;
import com.melvedex.docc.utils.customviews.MelvedexThumbnailView;
import com.melvedex.docc.utils.customviews.ProfilePicture;

import java.util.ArrayList;
import java.util.List;

public class NotificationCenterRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType; LOADING_MORE_ITEM_TYPE never comes from a
     * notification, only from the extra position past the end of the list.
     */
    private static final int UNKNOWN_ITEM_TYPE      = 0;
    private static final int TRADE_ITEM_TYPE        = 1;
    private static final int CHALLENGE_ITEM_TYPE    = 2;
    private static final int LOADING_MORE_ITEM_TYPE = 3;

    /**
     * May be null, in which case row taps are ignored by both clickable holders.
     */
    private OnItemClickListener     mItemClickListener;
    /**
     * Used to start the profile screen, read colors and fetch typefaces, so it must outlive the
     * adapter's bindings.
     */
    private Activity                activity;
    /**
     * When true, getItemCount reports one row more than the list holds, and that last row is the
     * loading cell.
     */
    private boolean                 showLoadingCell = false;
    /**
     * Replaced by reference in setNotifications, so the add methods then mutate the caller's list.
     */
    private List<DoccNotification>  notifications   = new ArrayList<>();

    public NotificationCenterRecyclerAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        if(position==this.notifications.size()){
            type = LOADING_MORE_ITEM_TYPE;
        }else {
            DoccNotification notification = notifications.get(position);
            // Codes are compared case-sensitively: "t" is a trade, "c" a challenge, and any other
            // code falls through to the unknown row.
            if (notification.type.equals("t")) {
                type = TRADE_ITEM_TYPE;
            } else if (notification.type.equals("c")) {
                type = CHALLENGE_ITEM_TYPE;
            } else {
                type = UNKNOWN_ITEM_TYPE;
            }
        }
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        // Each case must match a code from getItemViewType; an unmatched code would return a null
        // holder.
        switch (viewType) {
            case UNKNOWN_ITEM_TYPE: {
                View view = null;
                // Unknown rows get a bare TextView built in code rather than an inflated layout,
                // which UnknownVH relies on when it casts itemView.
                view = new TextView(parent.getContext());
                holder = new UnknownVH(view);
                break;
            }
            case TRADE_ITEM_TYPE: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_trade, parent, false);
                holder = new TradeVH(view);
                break;
            }
            case CHALLENGE_ITEM_TYPE: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_challenge, parent, false);
                holder = new ChallengeVH(view);
                break;
            }
            case LOADING_MORE_ITEM_TYPE: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_loading_more, parent, false);
                holder = new LoadingMoreVH(view);
                break;
            }
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderRaw, int position) {
        // Dispatch is by holder class rather than by view type, so each holder is bound with the
        // setup method written for its own fields.
        if (holderRaw instanceof TradeVH) {
            TradeVH holder = (TradeVH) holderRaw;
            setupTradeCell(holder, position);
        } else if (holderRaw instanceof ChallengeVH) {
            ChallengeVH holder = (ChallengeVH) holderRaw;
            setupChallengeCell(holder, position);
        }else if (holderRaw instanceof UnknownVH) {
            UnknownVH holder = (UnknownVH) holderRaw;
            holder.titleTV.setText("UNKNOWN");
        } else if (holderRaw instanceof LoadingMoreVH) {

            //nothing to do here
        }
    }

    @Override
    public int getItemCount() {
        // With 10 notifications this returns 11 while the loading cell is shown and 10 otherwise.
        return showLoadingCell ? this.notifications.size()+1 : this.notifications.size();
    }

    /**
     * The item view itself is the TextView, so this holder only works with views made in the
     * unknown branch of onCreateViewHolder.
     */
    public static class UnknownVH extends RecyclerView.ViewHolder {
        protected TextView titleTV;

        public UnknownVH(View itemView) {
            super(itemView);

            this.titleTV = (TextView) itemView;
        }
    }

    public static class LoadingMoreVH extends RecyclerView.ViewHolder {

        public LoadingMoreVH(View itemView) {
            super(itemView);
        }
    }

    /**
     * Inner rather than static so onClick can read the adapter's listener and notifications list;
     * the views are looked up once per holder and then reused on every bind.
     */
    public class ChallengeVH extends RecyclerView.ViewHolder implements View.OnClickListener {
        protected ViewGroup         rootLayout;
        protected ProfilePicture    otherUserProfilePic;
        protected ProfilePicture    currentUserProfilePic;
        protected TextView          statusTV;
        protected ImageView         statusIV;
        protected ImageView         readedIV;
        protected MelvedexThumbnailView currentUserMelvedex;
        protected MelvedexThumbnailView otherUserMelvedex;

        public ChallengeVH(View itemView) {
            super(itemView);

            this.rootLayout             = (ViewGroup) itemView.findViewById(R.id.backgroundLayout);
            this.otherUserProfilePic    = (ProfilePicture) itemView.findViewById(R.id.otherUserProfilePic);
            this.currentUserProfilePic  = (ProfilePicture) itemView.findViewById(R.id.currentUserProfilePic);
            this.statusTV               = (TextView) itemView.findViewById(R.id.statusTV);
            this.statusIV               = (ImageView) itemView.findViewById(R.id.statusIV);
            this.readedIV               = (ImageView) itemView.findViewById(R.id.readedIV);
            this.currentUserMelvedex       = (MelvedexThumbnailView) itemView.findViewById(R.id.currentUserMelvedex);
            this.otherUserMelvedex         = (MelvedexThumbnailView) itemView.findViewById(R.id.otherUserMelvedex);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
                DoccNotification notification   = notifications.get(getPosition());
                DoccChallenge    challenge        = (DoccChallenge)notification.customData;

                mItemClickListener.onChallengeItemClick(v, challenge, getPosition());
            }
        }
    }

    /**
     * Holds three card slots per side; index 0 to 2 follows ids 1 to 3 in the layout, and
     * setupTradeCell fills them from index 0.
     */
    public class TradeVH extends RecyclerView.ViewHolder implements View.OnClickListener{
        protected ViewGroup         rootLayout;
        protected ProfilePicture    userPicture;
        protected TextView          usernameTV;
        protected TextView          statusTV;
        protected ImageView         statusIV;
        protected ImageView         readedIV;
        protected MelvedexThumbnailView[] figgusCurrentUser = new MelvedexThumbnailView[3];
        protected MelvedexThumbnailView[] figgusOtherUser   = new MelvedexThumbnailView[3];



        public TradeVH(View itemView) {
            super(itemView);

            rootLayout  = (ViewGroup)itemView.findViewById(R.id.backgroundLayout);
            userPicture = (ProfilePicture)itemView.findViewById(R.id.profilePicture);
            usernameTV  = (TextView)itemView.findViewById(R.id.usernameTV);
            statusTV    = (TextView)itemView.findViewById(R.id.statusTV);
            statusIV    = (ImageView)itemView.findViewById(R.id.statusIV);
            readedIV    = (ImageView)itemView.findViewById(R.id.readedIV);

            figgusCurrentUser[0] = (MelvedexThumbnailView)itemView.findViewById(R.id.tradeMelvedexCurrentUser1);
            figgusCurrentUser[1] = (MelvedexThumbnailView)itemView.findViewById(R.id.tradeMelvedexCurrentUser2);
            figgusCurrentUser[2] = (MelvedexThumbnailView)itemView.findViewById(R.id.tradeMelvedexCurrentUser3);
            figgusOtherUser[0]   = (MelvedexThumbnailView)itemView.findViewById(R.id.tradeMelvedexOtherUser1);
            figgusOtherUser[1]   = (MelvedexThumbnailView)itemView.findViewById(R.id.tradeMelvedexOtherUser2);
            figgusOtherUser[2]   = (MelvedexThumbnailView)itemView.findViewById(R.id.tradeMelvedexOtherUser3);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(mItemClickListener!=null){
                DoccNotification notification   = notifications.get(getPosition());
                DoccTrade        trade          = (DoccTrade)notification.customData;

                mItemClickListener.onTradeItemClick(v, trade, getPosition());
            }
        }
    }

    /**
     * Only the first offered and the first required card of the challenge are shown, so both lists
     * must hold at least one item.
     */
    private void setupChallengeCell(final ChallengeVH holder, int position) {
        DoccNotification notification   = this.notifications.get(position);
        final DoccChallenge challenge   = (DoccChallenge) notification.customData;
        boolean loggedUserWin           = false;

        // The logged user wins as sender with the higher score or as receiver with the higher
        // score; for example, sender scores 5 and receiver 3 gives a win only if the logged user
        // is the sender, and equal scores never count as a win.
        if(challenge.fromUserProfile.userId.equals(Backend.getInstance().getLoggedUser().id) && challenge.fromUserProfile.score > challenge.toUserProfile.score
                || challenge.toUserProfile.userId.equals(Backend.getInstance().getLoggedUser().id) && challenge.fromUserProfile.score < challenge.toUserProfile.score){
            loggedUserWin = true;
        }

        // CardsItemContT is an inner class, so a DoccCollection instance is needed just to create
        // card containers through doccCol.new.
        DoccCollection doccCol = new DoccCollection();

        DoccChallenge.OfferedCardsItemContT offeredCard = challenge.offeredCards.get(0);

        // The card is copied field by field into a collection card type because
        // MelvedexThumbnailView.setCard takes DoccCollection.CardsItemContT.
        DoccCollection.CardsItemContT offeredCardCont   = doccCol.new CardsItemContT();

        offeredCardCont.avalilable  = offeredCard.avalilable;
        offeredCardCont.count       = offeredCard.count;
        offeredCardCont.reservedCount = offeredCard.reservedCount;
        offeredCardCont.delivered   = offeredCard.delivered;
        offeredCardCont.eid         = offeredCard.eid;
        offeredCardCont.image       = offeredCard.image;
        offeredCardCont.name        = offeredCard.name;
        offeredCardCont.needed      = offeredCard.needed;
        offeredCardCont.number      = offeredCard.number;
        offeredCardCont.total       = offeredCard.total;
        offeredCardCont.type        = offeredCard.type;





        // The required card is copied into a collection card the same way as the offered one, so
        // that both thumbnail views take the same type.
        DoccChallenge.RequireCardsItemContT requiredCard = challenge.requireCards.get(0);

        DoccCollection.CardsItemContT requiredCardCont   = doccCol.new CardsItemContT();

        requiredCardCont.avalilable  = requiredCard.avalilable;
        requiredCardCont.count       = requiredCard.count;
        requiredCardCont.reservedCount = requiredCard.reservedCount;
        requiredCardCont.delivered   = requiredCard.delivered;
        requiredCardCont.eid         = requiredCard.eid;
        requiredCardCont.image       = requiredCard.image;
        requiredCardCont.name        = requiredCard.name;
        requiredCardCont.needed      = requiredCard.needed;
        requiredCardCont.number      = requiredCard.number;
        requiredCardCont.total       = requiredCard.total;
        requiredCardCont.type        = requiredCard.type;



        // Both thumbnails are set up identically, with graying of missing cards turned off, before
        // a card is assigned.
        holder.currentUserMelvedex.setGrayOutMissingCards(false);
        holder.currentUserMelvedex.setSmall(25, 9, 9, 27, 14);
        holder.otherUserMelvedex.setGrayOutMissingCards(false);
        holder.otherUserMelvedex.setSmall(25, 9, 9, 27, 14);

        String otherProfileImageID = "";
        String currentProfileImageID = "";

        // If the logged user sent the challenge, their side shows the offered card and the other
        // side the required one; any other logged user is treated as the receiver and the sides
        // swap.
        if (challenge.fromUserProfile.userId.equals(Backend.getInstance().getLoggedUser().id)) {
            otherProfileImageID = challenge.toUserProfile.image;
            currentProfileImageID = challenge.fromUserProfile.image;

            holder.currentUserMelvedex.setCard(offeredCardCont);
            holder.otherUserMelvedex.setCard(requiredCardCont);

            challenge.offeredCards.get(0).needed = false;
        }else{
            otherProfileImageID = challenge.fromUserProfile.image;
            currentProfileImageID = challenge.toUserProfile.image;

            holder.currentUserMelvedex.setCard(requiredCardCont);
            holder.otherUserMelvedex.setCard(offeredCardCont);

            challenge.requireCards.get(0).needed = false;
        }

        // Final copies let the anonymous Runnables below capture the chosen image ids.
        final String currentImageId = currentProfileImageID;
        final String otherImageId = otherProfileImageID;

        // Posting defers the load until the view has been laid out, so getHeight gives a real size
        // instead of the zero it may still be at bind time.
        holder.currentUserProfilePic.post(new Runnable() {
            @Override
            public void run() {
                Backend.getInstance().loadImage(0, holder.currentUserProfilePic.getHeight(), currentImageId, holder.currentUserProfilePic, null, R.drawable.icon_non_photo_profile);
            }
        });

        holder.otherUserProfilePic.post(new Runnable() {
            @Override
            public void run() {
                Backend.getInstance().loadImage(0, holder.otherUserProfilePic.getHeight(), otherImageId, holder.otherUserProfilePic, null, R.drawable.icon_non_photo_profile);
            }
        });

        // Open challenges show the not-answered icon; otherwise c, r or e, or any case where the
        // logged user did not win, shows the bad icon, so an accepted challenge shows the ok icon
        // only for a winner. An unlisted status with a win leaves statusIV with whatever image it
        // already had.
        if (challenge.status.equalsIgnoreCase("o")) {
            holder.statusIV.setImageResource(R.drawable.ic_statusnotanswered);
        } else if (challenge.status.equalsIgnoreCase("c") || challenge.status.equalsIgnoreCase("r") || challenge.status.equalsIgnoreCase("e") || !loggedUserWin) {
            holder.statusIV.setImageResource(R.drawable.ic_statusbad);
        } else if (challenge.status.equalsIgnoreCase("a")) {
            holder.statusIV.setImageResource(R.drawable.ic_statusok);
        }

        // Unread challenges show the selected dot; read ones switch to the unselected image and
        // hide it, keeping its layout space.
        if (!challenge.readed) {
            holder.readedIV.setImageResource(R.drawable.img_notificationcircle_selected);
            holder.readedIV.setVisibility(View.VISIBLE);
        } else {
            holder.readedIV.setImageResource(R.drawable.img_notificationcircle_unselected);
            holder.readedIV.setVisibility(View.INVISIBLE);
        }

        // Built per bind so it captures this row's challenge; it always picks the party that is
        // not the logged sender, copying four fields into a DoccUser sent as the "user" extra.
        View.OnClickListener openProfileListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(activity, UserProfileActivity.class);

                DoccUser user = new DoccUser();
                if (challenge.fromUserProfile.userId.equals(Backend.getInstance().getLoggedUser().id)) {
                    user.username = challenge.toUserProfile.username;
                    user.id = challenge.toUserProfile.userId;
                    user.image = challenge.toUserProfile.image;
                    user.email = challenge.toUserProfile.email;
                } else {
                    user.username = challenge.fromUserProfile.username;
                    user.id = challenge.fromUserProfile.userId;
                    user.image = challenge.fromUserProfile.image;
                    user.email = challenge.fromUserProfile.email;
                }
                i.putExtra("user", user);
                activity.startActivity(i);
            }
        };

        holder.statusTV.setTypeface(TypefaceHelper.getInstance(activity).getGillSansMTPro());

        // Both pictures open the other party's profile, including the picture on the logged user's
        // own side.
        holder.currentUserProfilePic.setOnClickListener(openProfileListener);
        holder.otherUserProfilePic.setOnClickListener(openProfileListener);

    }

    /**
     * Shows the other party's name and picture, the status and read state, and up to three cards
     * on each side.
     */
    private void setupTradeCell(final TradeVH holder, int position) {
        DoccNotification notification   = notifications.get(position);
        final  DoccTrade trade          = (DoccTrade)notification.customData;
        String userProfileImageID       = "";

        if(trade.fromUserProfile.userId.equals(Backend.getInstance().getLoggedUser().id)){
            // Concatenation with the empty string makes a null username show as the text "null"
            // instead of throwing.
            holder.usernameTV.setText(""+trade.toUserProfile.username);
            userProfileImageID          = trade.toUserProfile.image;
        }else{
            holder.usernameTV.setText(""+trade.fromUserProfile.username);
            userProfileImageID          = trade.fromUserProfile.image;
        }

        holder.usernameTV.setTypeface(TypefaceHelper.getInstance(activity).getGillSansMTPro());
        holder.usernameTV.setTextColor(activity.getResources().getColor(R.color.collectionPlay));
        holder.statusTV.setTypeface(TypefaceHelper.getInstance(activity).getGillSansMTPro());

        final String imageID = userProfileImageID;

        // Deferred for the same reason as the challenge pictures: the height is read only after
        // layout.
        holder.userPicture.post(new Runnable() {
            @Override
            public void run() {
                Backend.getInstance().loadImage(0, holder.userPicture.getHeight(), imageID, holder.userPicture, null, R.drawable.icon_non_photo_profile);
            }
        });

        // Same mapping as for challenges but without a winner check; an unlisted status leaves the
        // icon from the holder's previous bind.
        if (trade.status.equalsIgnoreCase("o")) {
            holder.statusIV.setImageResource(R.drawable.ic_statusnotanswered);
        } else if (trade.status.equalsIgnoreCase("c") || trade.status.equalsIgnoreCase("r") || trade.status.equalsIgnoreCase("e")) {
            holder.statusIV.setImageResource(R.drawable.ic_statusbad);
        } else if (trade.status.equalsIgnoreCase("a")) {
            holder.statusIV.setImageResource(R.drawable.ic_statusok);
        }

        // Unread trades show the selected dot, read ones hide it while keeping its space.
        if(!trade.readed) {
            holder.readedIV.setImageResource(R.drawable.img_notificationcircle_selected);
            holder.readedIV.setVisibility(View.VISIBLE);
        }else {
            holder.readedIV.setImageResource(R.drawable.img_notificationcircle_unselected);
            holder.readedIV.setVisibility(View.INVISIBLE);
        }

        // Every offered card is copied into a collection card container, because the thumbnail
        // views take DoccCollection.CardsItemContT.
        ArrayList<DoccCollection.CardsItemContT> offeredCardsGeneric = new ArrayList<DoccCollection.CardsItemContT>();
        for (int i = 0; i < trade.offeredCards.size(); i++) {
            DoccTrade.OfferedCardsItemContT card = trade.offeredCards.get(i);

            DoccCollection doccCol = new DoccCollection();
            DoccCollection.CardsItemContT offeredCard   = doccCol.new CardsItemContT();
            offeredCard.avalilable  = card.avalilable;
            offeredCard.count       = card.count;
            offeredCard.delivered   = card.delivered;
            offeredCard.eid         = card.eid;
            offeredCard.image       = card.image;
            offeredCard.name        = card.name;
            offeredCard.needed      = card.needed;
            offeredCard.number      = card.number;
            offeredCard.total       = card.total;
            offeredCard.type        = card.type;

            offeredCardsGeneric.add(offeredCard);
        }

        // Required cards are converted the same way, keeping their order so slot i shows card i.
        ArrayList<DoccCollection.CardsItemContT> requiredCardsGeneric = new ArrayList<DoccCollection.CardsItemContT>();
        for (int i = 0; i < trade.requireCards.size(); i++) {

            DoccTrade.RequireCardsItemContT card = trade.requireCards.get(i);

            DoccCollection doccCol = new DoccCollection();
            DoccCollection.CardsItemContT requiredCard   = doccCol.new CardsItemContT();
            requiredCard.avalilable  = card.avalilable;
            requiredCard.count       = card.count;
            requiredCard.delivered   = card.delivered;
            requiredCard.eid         = card.eid;
            requiredCard.image       = card.image;
            requiredCard.name        = card.name;
            requiredCard.needed      = card.needed;
            requiredCard.number      = card.number;
            requiredCard.total       = card.total;
            requiredCard.type        = card.type;

            requiredCardsGeneric.add(requiredCard);
        }

        ArrayList<DoccCollection.CardsItemContT> currentUserCardsGeneric = null;
        ArrayList<DoccCollection.CardsItemContT> otherUserCardsGeneric = null;

        // The logged sender owns the offered cards and the other user the required ones; for any
        // other logged user the roles swap.
        if (Backend.getInstance().getLoggedUser().id.equals(trade.fromUserProfile.userId)){
            currentUserCardsGeneric = offeredCardsGeneric;
            otherUserCardsGeneric = requiredCardsGeneric;
        }else{
            currentUserCardsGeneric = requiredCardsGeneric;
            otherUserCardsGeneric = offeredCardsGeneric;
        }

        // Each slot is hidden first because holders are reused; with 2 cards, slots 0 and 1 become
        // visible and slot 2 stays invisible, and cards beyond the third are never shown.
        for (int i = 0; i < 3; i++) {
            holder.figgusCurrentUser[i].setVisibility(View.INVISIBLE);

            if (i<currentUserCardsGeneric.size()) {
                holder.figgusCurrentUser[i].setGrayOutMissingCards(false);
                holder.figgusCurrentUser[i].setSmall(19, 5, 5, 19, 6);
                holder.figgusCurrentUser[i].setCard(currentUserCardsGeneric.get(i));
                holder.figgusCurrentUser[i].setVisibility(View.VISIBLE);
                // Only the logged user's side gets this image in the needit view of each filled
                // slot.
                holder.figgusCurrentUser[i].getNeeditIV().setImageResource(R.drawable.img_neesdit);
            }
        }

        for (int i = 0; i < 3; i++) {
            holder.figgusOtherUser[i].setVisibility(View.INVISIBLE);

            // The other side uses the same size settings but leaves its needit image unchanged.
            if (i<otherUserCardsGeneric.size()) {
                holder.figgusOtherUser[i].setGrayOutMissingCards(false);
                holder.figgusOtherUser[i].setSmall(19, 5, 5, 19, 6);
                holder.figgusOtherUser[i].setCard(otherUserCardsGeneric.get(i));
                holder.figgusOtherUser[i].setVisibility(View.VISIBLE);
            }
        }

        // Built per bind so it captures this row's trade; it opens the profile of whichever party
        // is not the logged sender.
        View.OnClickListener openProfileListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(activity, UserProfileActivity.class);

                DoccUser user = new DoccUser();
                if(trade.fromUserProfile.userId.equals(Backend.getInstance().getLoggedUser().id)){
                    user.username = trade.toUserProfile.username;
                    user.id = trade.toUserProfile.userId;
                    user.image = trade.toUserProfile.image;
                    user.email = trade.toUserProfile.email;

                }else {
                    user.username = trade.fromUserProfile.username;
                    user.id = trade.fromUserProfile.userId;
                    user.image = trade.fromUserProfile.image;
                    user.email = trade.fromUserProfile.email;
                }
                i.putExtra("user",user);
                activity.startActivity(i);
            }
        };

        // Both the picture and the name open the same profile.
        holder.userPicture.setOnClickListener(openProfileListener);
        holder.usernameTV.setOnClickListener(openProfileListener);

    }

    public OnItemClickListener getItemClickListener() {
        return mItemClickListener;
    }

    public boolean isShowLoadingCell() {
        return showLoadingCell;
    }

    public void setShowLoadingCell(boolean showLoadingCell) {
        // Turning the loading cell on is ignored while the list is empty, so an empty list never
        // shows a lone loading row; turning it off always applies.
        if(showLoadingCell && this.notifications.size()<=0){
            return;
        }
        this.showLoadingCell = showLoadingCell;
        // A full refresh is used because the row count changes by one at the end.
        notifyDataSetChanged();
    }

    public void setItemClickListener(OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public List<DoccNotification> getNotifications() {
        return notifications;
    }

    public void setNotifications(List<DoccNotification> notifications) {
        // When the current list is empty, the new items are announced as an insert at 0 of the new
        // list's size; otherwise the whole list is refreshed.
        if(this.notifications.size()==0){
            notifyItemRangeInserted(0, notifications.size());
        }else {
            notifyDataSetChanged();
        }
        // The caller's list is kept by reference, so later changes to it show on the next bind and
        // the add methods then mutate it.
        this.notifications = notifications;
    }

    public void addNotificationAtBottom(List<DoccNotification> notificationsNew){
        // The insert starts at the old size; with 10 rows and 4 new ones, positions 10 to 13 are
        // announced as inserted.
        int index = this.notifications.size();
        this.notifications.addAll(notificationsNew);
        notifyItemRangeInserted(index, notificationsNew.size());
    }

    public void addNotificationAtTop(List<DoccNotification> notificationsNew){
        // New items go before all existing ones, so every existing row shifts down by the number
        // of new items.
        this.notifications.addAll(0, notificationsNew);
        notifyItemRangeInserted(0, notificationsNew.size());
    }

    /**
     * Implemented by the screen hosting the list; each method receives the tapped view, the
     * notification's cast payload and the holder's position at tap time.
     */
    public interface OnItemClickListener {
        public void onTradeItemClick(View view, DoccTrade trade, int position);
        public void onChallengeItemClick(View view, DoccChallenge challenge, int position);
    }

}
