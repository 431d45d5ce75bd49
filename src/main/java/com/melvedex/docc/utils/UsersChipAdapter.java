/*
 * Feeds a RecyclerView with one row per user, showing the username and a profile picture that
 * Backend loads into the row's view. When showAllUsersItem is set, an extra "all users" row sits
 * at position 0 and every user is shifted down by one. Clicks on a whole row go to an optional
 * listener together with the row's adapter position.
 */
package com.melvedex.docc.utils;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bt.mapper.DoccUser;
import com.melvedex.docc.R;
import com.melvedex.docc.backend.Backend;
import com.melvedex.docc.utils.customviews.ProfilePicture;

import java.util.ArrayList;

public class UsersChipAdapter extends RecyclerView.Adapter {

    private Activity context;
    private ArrayList<DoccUser> userList;
    /**
     * Fixed at construction; it decides both the item count and how a position maps to an index in
     * userList.
     */
    private boolean showAllUsersItem;

    public interface OnUserClickListener {
        void onItemClick(View v, int position);
    }

    private OnUserClickListener userClickListener;
    public void setOnUserClickListener(OnUserClickListener listener) {
        userClickListener = listener;
    }

    public UsersChipAdapter(Activity context, ArrayList<DoccUser> userList, boolean showAllUsersItem) {
        this.context = context;
        this.showAllUsersItem = showAllUsersItem;
        setUserList(userList);
    }

    /**
     * Stores the list reference as given, without notifying the RecyclerView of the change.
     */
    public void setUserList(ArrayList<DoccUser> listUsers) {
        this.userList = listUsers;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = context.getLayoutInflater().inflate(R.layout.item_list_users_for_trade, parent, false);
        UserViewHolder userViewHolder = new UserViewHolder(itemView);
        return userViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final UserViewHolder userViewHolder = (UserViewHolder) holder;

        // With three users and the extra row, positions run from 0 to 3, and position 2 shows
        // userList.get(1).
        if (showAllUsersItem) {
            if (position == 0) {
                userViewHolder.userName.setText(context.getResources()
                        .getString(R.string.trade_all_users));
                userViewHolder.profilePic.setImageDrawable(context.getResources()
                        .getDrawable(R.drawable.img_allusers_trade));
                userViewHolder.userName.setTextColor(context.getResources()
                        .getColor(R.color.gamesMainColor));
            } else {
                userViewHolder.userName.setText(userList.get(position-1).username);
                // The load runs later on the UI thread, so the width passed to loadImage is read
                // when the Runnable runs rather than during binding.
                userViewHolder.profilePic.post(new Runnable() {
                    @Override
                    public void run() {
                        // The position captured here is the one from binding, so the user looked
                        // up when the Runnable runs is the one at that same list index.
                        Backend.getInstance()
                                .loadImage(userViewHolder.profilePic.getWidth(), 0,
                                        userList.get(position-1).image,
                                        userViewHolder.profilePic, null,
                                        R.drawable.img_photo);
                    }
                });
            }
        } else {
            userViewHolder.userName.setText(userList.get(position).username);
            userViewHolder.profilePic.post(new Runnable() {
                @Override
                public void run() {
                    Backend.getInstance().loadImage(userViewHolder.profilePic.getWidth(), 0, userList
                                    .get(position).image,
                            userViewHolder.profilePic, null,
                            R.drawable.img_photo);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Adds one row for the "all users" item when it is shown.
        return showAllUsersItem ? userList.size() + 1 : userList.size();
    }

    private class UserViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        public TextView  userName;
        public ProfilePicture profilePic;

        public UserViewHolder(View itemView) {
            super(itemView);
            userName = (TextView) itemView.findViewById(R.id.usernameTV);
            profilePic = (ProfilePicture) itemView.findViewById(R.id.profilePicture);
            itemView.setOnClickListener(this);
            // Only the row view handles clicks, so a tap on the name still reaches onClick.
            userName.setClickable(false);
        }

        @Override
        public void onClick(View v) {
            if (userClickListener != null) {
                // The position counts the "all users" row, so the listener gets 0 for it and must
                // subtract one to index userList.
                userClickListener.onItemClick(v, getPosition());
            }
        }

    }
}
