/*
 * Drives a RecyclerView of app users with a fixed layout: position 0 is the invite row, 1 the
 * friends header, 2 the Facebook connect row, then the friends, an "other users" header and the
 * other users. getItemViewType, getUsertAtPosition and the header bind each compute positions from
 * friends.size() with fixed offsets, so they must change together. setFriends replaces both lists
 * and redraws everything. Row taps go to OnItemClickListener, while the invite row's close button
 * hides that row and records the invite task as done for the day.
 */
package com.melvedex.docc.friends;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bt.mapper.DoccUser;
import com.melvedex.docc.R;
import com.melvedex.docc.backend.Backend;
import com.melvedex.docc.utils.BitmapUtil;
import com.melvedex.docc.utils.DailySynchronization;
import com.melvedex.docc.utils.TypefaceHelper;
import com.melvedex.docc.utils.customviews.ProfilePicture;

import java.util.ArrayList;

public class FriendsRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Callbacks for a user row and for the connect and invite buttons; all three receive the
     * clicked view and a position.
     */
    public static interface OnItemClickListener {
        public void onItemClick(View view, int position);

        public void onFacebookConnectItemClick(View view, int position);

        public void onFacebookInviteItemClick(View view, int position);
    }

    /**
     * Type ids returned by getItemViewType and matched in onCreateViewHolder.
     */
    private static int SECTION_HEADER_VIEW_TYPE = 1, ITEM_VIEW_TYPE = 2, FACEBOOK_CONNECT_BUTTON_VIEW_TYPE = 3, FACEBOOK_INVITE_BUTTON_VIEW_TYPE = 4;

    private ArrayList<DoccUser> friends = new ArrayList<>();
    private ArrayList<DoccUser> users = new ArrayList<>();
    private Activity activity;

    /**
     * May be null; every click handler checks it before calling.
     */
    OnItemClickListener mItemClickListener;

    public class SectionHeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView titleTV;

        public SectionHeaderViewHolder(TextView v) {
            super(v);
            titleTV = v;
            // Overwritten with white on every bind.
            titleTV.setTextColor(v.getContext().getResources().getColor(R.color.main_text_color));
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView usernameTV;
        public ProfilePicture profilePicture;

        public ViewHolder(View v) {
            super(v);

            usernameTV = (TextView) v.findViewById(R.id.usernameTV);
            profilePicture = (ProfilePicture) v.findViewById(R.id.profilePicture);

            v.setOnClickListener(this);
            // Keeps the name from taking taps, so they reach the row's listener set above.
            usernameTV.setClickable(false);
        }

        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
                // The adapter position can be turned into a user with getUsertAtPosition.
                mItemClickListener.onItemClick(v, getPosition());
            }
        }
    }

    public class FacebookConnectViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ProgressBar loadingPB;
        public TextView youHaveNoFriendsTV;
        public Button facebookConnectButton;

        public FacebookConnectViewHolder(View v) {
            super(v);

            loadingPB = (ProgressBar) v.findViewById(R.id.loadingPB);
            youHaveNoFriendsTV = (TextView) v.findViewById(R.id.youHaveNoFriendsTV);
            facebookConnectButton = (Button) v.findViewById(R.id.connectFacebookFriendsBTN);

            facebookConnectButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mItemClickListener != null) {
                // The position passed is the last index of the list, not this row's own position.
                mItemClickListener.onFacebookConnectItemClick(view, getItemCount() - 1);
            }
        }
    }

    public class FacebookInviteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView inviteFreeCoinsTV;
        public Button facebookInviteButton;
        public ImageButton closeButtonIB;

        public FacebookInviteViewHolder(View v) {
            super(v);

            inviteFreeCoinsTV = (TextView) v.findViewById(R.id.friendsFreeCoinsTV);
            facebookInviteButton = (Button) v.findViewById(R.id.facebookInviteFriendsBTN);
            closeButtonIB = (ImageButton) v.findViewById(R.id.facebookInviteCloseBtn);

            // Final locals captured by the close button's anonymous listener below.
            final TextView coinsTV = inviteFreeCoinsTV;
            final Button inviteButton = facebookInviteButton;
            final ImageButton closeButton = closeButtonIB;

            closeButtonIB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeButton.setVisibility(View.GONE);
                    inviteButton.setVisibility(View.GONE);
                    coinsTV.setVisibility(View.GONE);
                    // Hiding the views only affects this holder. Marking the invite task done means
                    // hasSynchronizedToday keeps the row hidden on later binds the same day.
                    DailySynchronization.setTaskDone(activity, DailySynchronization.UPDATE_FACEBOOK_INVITE_TASK);
                }
            });

            facebookInviteButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            if (mItemClickListener != null) {
                mItemClickListener.onFacebookInviteItemClick(view, getItemCount() - 1);
            }

        }
    }

    public FriendsRecyclerAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    /**
     * Both lists are stored as given, not copied. Neither may be null, since getItemCount calls
     * size() on both.
     */
    public void setFriends(final ArrayList<DoccUser> friends, final ArrayList<DoccUser> users) {
        this.users = users;
        this.friends = friends;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        // A view type outside the four known ids leaves this null.
        RecyclerView.ViewHolder vh = null;

        if (viewType == SECTION_HEADER_VIEW_TYPE) {
            // The header is a bare TextView built in code; its layout params, colors and padding
            // are applied on each bind.
            TextView v = new TextView(parent.getContext());
            vh = new SectionHeaderViewHolder(v);
        } else if (viewType == ITEM_VIEW_TYPE) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_list_friend, parent, false);
            vh = new ViewHolder(v);
        } else if (viewType == FACEBOOK_CONNECT_BUTTON_VIEW_TYPE) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_facebook_connect_friends, parent, false);
            vh = new FacebookConnectViewHolder(v);
        } else if (viewType == FACEBOOK_INVITE_BUTTON_VIEW_TYPE) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_facebook_invite_friends, parent, false);
            vh = new FacebookInviteViewHolder(v);
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof SectionHeaderViewHolder) {
            final SectionHeaderViewHolder vh = (SectionHeaderViewHolder) viewHolder;

            // Headers sit at 1 and friends.size() + 3. With 2 friends they are at 1 and 5; 1 <= 3
            // gets the friends title and 5 > 3 the other-users title. With no friends, 1 <= 1 and
            // 3 > 1 still split correctly.
            if (position <= friends.size() + 1) {
                vh.titleTV.setText(vh.titleTV.getContext().getString(R.string.friends));
                vh.titleTV.setTypeface(TypefaceHelper.getInstance(activity).getGillSansMTPro());
                vh.titleTV.setBackgroundColor(Color.parseColor("#03A9F4"));
            } else {
                vh.titleTV.setText(vh.titleTV.getContext().getString(R.string.other_users));
                vh.titleTV.setTypeface(TypefaceHelper.getInstance(activity).getGillSansMTPro());
                vh.titleTV.setBackgroundColor(Color.parseColor("#dadada"));
            }

            // MATCH_PARENT width makes the header background span the full row.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );

            vh.titleTV.setLayoutParams(layoutParams);

            vh.titleTV.setTextColor(Color.WHITE);
            // 15 dp start padding and 3 dp top and bottom, converted to pixels for the current
            // screen.
            vh.titleTV.setPadding(BitmapUtil.dpToPx(15, activity), BitmapUtil.dpToPx(3, activity), 0, BitmapUtil.dpToPx(3, activity));
        } else if (viewHolder instanceof ViewHolder) {

            // Valid only for positions that getItemViewType maps to ITEM_VIEW_TYPE.
            final DoccUser user = getUsertAtPosition(position);

            final ViewHolder vh = (ViewHolder) viewHolder;

            vh.usernameTV.setText(user.username);
            vh.usernameTV.setTypeface(TypefaceHelper.getInstance(activity).getGillSansMTPro());

            // the view may not be measured yet; wait for layout to get its width
            if (vh.profilePicture.getWidth() == 0) {
                vh.profilePicture.post(new Runnable() {
                    @Override
                    public void run() {
                        // Same load as the else branch, run after layout via post so getWidth()
                        // reports the measured size.
                        Backend.getInstance().loadImage(vh.profilePicture.getWidth(), 0, user.image, vh.profilePicture, null, R.drawable.img_photo);
                    }
                });
            } else {
                Backend.getInstance().loadImage(vh.profilePicture.getWidth(), 0, user.image, vh.profilePicture, null, R.drawable.img_photo);
            }
        } else if (viewHolder instanceof FacebookConnectViewHolder) {
            final FacebookConnectViewHolder vh = (FacebookConnectViewHolder) viewHolder;

            vh.facebookConnectButton.setTypeface(TypefaceHelper.getInstance(activity).getGrobold());

            // No friends and no linked Facebook account shows the connect button and progress bar.
            // No friends but a linked account shows the no-friends text. Any friends hide all
            // three.
            if (friends.isEmpty()) {
                // A logged-in user must have a non-null facebookId, since isEmpty() is called on
                // it.
                if (Backend.getInstance().getLoggedUser() == null || Backend.getInstance().getLoggedUser().facebookId.isEmpty()) {
                    vh.facebookConnectButton.setVisibility(View.VISIBLE);
                    vh.facebookConnectButton.setEnabled(true);
                    vh.loadingPB.setVisibility(View.VISIBLE);
                    vh.youHaveNoFriendsTV.setVisibility(View.GONE);

                } else {
                    vh.facebookConnectButton.setVisibility(View.GONE);
                    vh.loadingPB.setVisibility(View.GONE);
                    vh.youHaveNoFriendsTV.setVisibility(View.VISIBLE);
                }
            } else {
                vh.facebookConnectButton.setVisibility(View.GONE);
                vh.youHaveNoFriendsTV.setVisibility(View.GONE);
                vh.loadingPB.setVisibility(View.GONE);
            }

        } else if (viewHolder instanceof FacebookInviteViewHolder) {

            final FacebookInviteViewHolder vh = (FacebookInviteViewHolder) viewHolder;

            // Typefaces are set on every bind, whether or not the views end up visible.
            vh.facebookInviteButton.setTypeface(TypefaceHelper.getInstance(activity).getGrobold());
            vh.inviteFreeCoinsTV.setTypeface(TypefaceHelper.getInstance(activity).getGrobold());


            // The invite row stays hidden unless a user is logged in and has friends or a
            // facebookId. It appears only with friends, a facebookId and the invite task not yet
            // done today.
            if (Backend.getInstance().getLoggedUser() == null || (friends.isEmpty() && Backend.getInstance().getLoggedUser().facebookId.isEmpty())) {
                vh.facebookInviteButton.setVisibility(View.GONE);
                vh.inviteFreeCoinsTV.setVisibility(View.GONE);
                vh.closeButtonIB.setVisibility(View.GONE);
            } else {
                if (!friends.isEmpty() && !Backend.getInstance().getLoggedUser().facebookId.isEmpty() && !DailySynchronization.hasSynchronizedToday(activity, DailySynchronization.UPDATE_FACEBOOK_INVITE_TASK)) {
                    vh.closeButtonIB.setVisibility(View.VISIBLE);
                    vh.facebookInviteButton.setVisibility(View.VISIBLE);
                    vh.inviteFreeCoinsTV.setVisibility(View.VISIBLE);
                } else {
                    vh.closeButtonIB.setVisibility(View.GONE);
                    vh.facebookInviteButton.setVisibility(View.GONE);
                    vh.inviteFreeCoinsTV.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // The 4 fixed rows are the invite row, the connect row and the two section headers. With 2
        // friends and 3 users this gives 9.
        return friends.size() + users.size() + 4;
    }

    @Override
    public int getItemViewType(int position) {
        // With 2 friends and 3 users: 0 invite, 1 header, 2 connect, 3–4 friends, 5 header, 6–8
        // users.
        if (position == 0)
            return FACEBOOK_INVITE_BUTTON_VIEW_TYPE;
        else if (position == 1 || position == friends.size() + 3)
            return SECTION_HEADER_VIEW_TYPE;
        else if (position == 2)
            return FACEBOOK_CONNECT_BUTTON_VIEW_TYPE;
        else
            return ITEM_VIEW_TYPE;
    }

    public DoccUser getUsertAtPosition(int position) {
        DoccUser user;
        // The first friend is at position 3, after the invite, header and connect rows.
        int friendsIndex = position - 3;

        if (friendsIndex < friends.size())
            user = friends.get(friendsIndex);
        else {
            // skip the "other users" section header
            int usersIndex = friendsIndex - friends.size() - 1;
            user = users.get(usersIndex);
        }

        return user;
    }

}
