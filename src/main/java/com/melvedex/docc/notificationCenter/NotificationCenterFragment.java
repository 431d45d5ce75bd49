/*
 * Shows the user's notifications as a paged list with filter buttons, where swipe-to-refresh
 * fetches entries newer than the first item and scrolling to the end fetches entries older than
 * the last one. Every fetch goes through loadNotifications(NotificationsReq), which copies the
 * filter-button state into the request, shows the loading indicators, calls the backend and then
 * merges, prepends or replaces the adapter's list depending on which anchor the request carries.
 * The integer returned with each page picks between the main list and one of two intro panels. The
 * views and buttons are looked up in onActivityCreated, which must run before the reload that
 * onResume starts, because loadNotifications reads the buttons, the refresh layout and the
 * adapter.
 */
package com.melvedex.docc.notificationCenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bt.mapper.DoccChallenge;
import com.bt.mapper.DoccNotification;
import com.bt.mapper.DoccTrade;
import com.bt.mapper.NotificationReadedReq;
import com.bt.mapper.NotificationsReq;
import com.melvedex.docc.DoccApplication;
import com.melvedex.docc.GcmIntentService;
import com.melvedex.docc.HomeActivity;
import com.melvedex.docc.R;
import com.melvedex.docc.analytics.Analytics;
import com.melvedex.docc.backend.Backend;
import com.melvedex.docc.play.ChallengeCreatorActivity;
import com.melvedex.docc.play.ChallengeResultActivity;
import com.melvedex.docc.play.ChallengeViewerActivity;
import com.melvedex.docc.trade.TradeCreatorActivity;
import com.melvedex.docc.utils.TypefaceHelper;
import com.melvedex.docc.utils.customviews.EndlessRecyclerOnScrollListener;

import java.util.ArrayList;
import java.util.List;

public class NotificationCenterFragment extends Fragment {
    /**
     * Request codes passed to startActivityForResult when a trade or challenge is opened from the
     * list.
     */
    private final static int OPEN_NEW_TRADE = 1000;
    private final static int OPEN_VIEW_TRADE = 1001;
    private final static int OPEN_VIEW_CHALLENGE = 1002;


    /**
     * Number of notifications asked for in each request; loadNotifications sets it on every
     * request, whether it is a fresh load or a page above or below.
     */
    private final static int PAGE_SIZE = 10;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;

    private RecyclerView notificationsRV;
    private SwipeRefreshLayout swipeRefresh;
    private Button challengesBtn;
    private Button tradesBtn;
    private Button unreadedBtn;
    private Button sentBtn;
    private TextView unreadNotificationsTV;


    private RelativeLayout firstTimeUserRL;
    private RelativeLayout startCollectingRL;
    private LinearLayout mainLayout;


    private boolean newTradeClicked;
    /**
     * Set through setNeedsReload; it stays true only when the fragment was not added at the time
     * of the call, so that isNeedsReload can report a pending reload.
     */
    private boolean needsReload = false;

    public NotificationCenterFragment() {
    }

    /**
     * The two strings go into the arguments bundle rather than fields, so they survive the
     * framework re-creating the fragment; onCreate reads them back.
     */
    public static NotificationCenterFragment newInstance(String param1, String param2) {
        NotificationCenterFragment fragment = new NotificationCenterFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        // Without this call the framework would not call onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification_center, container, false);
        return view;
    }

    /**
     * Setup runs here because getView() is non-null only after onCreateView has returned. The
     * other views are found through the activity, since the fragment's layout is part of the
     * activity's view hierarchy.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupNotificationsRV();
        setupFilterButtons();

        unreadNotificationsTV = (TextView)getActivity().findViewById(R.id.unreadNotificationsTV);
        unreadNotificationsTV.setTypeface(TypefaceHelper.getInstance(getActivity()).getGillSansMTPro());

        firstTimeUserRL = (RelativeLayout)getActivity().findViewById(R.id.firstTimeUserRL);
        startCollectingRL = (RelativeLayout)getActivity().findViewById(R.id.startCollectingRL);
        mainLayout = (LinearLayout)getActivity().findViewById(R.id.mainLayout);

    }


    /**
     * With true, the main list is hidden and one of two intro panels is shown, chosen by the
     * logged user's collectionsCount; with false, only the main list is shown. It is called after
     * every successful load, so the panels follow the latest response.
     */
    private void setupFirstTimeUser(boolean isFirstTimeUser){
        if(isFirstTimeUser){

            TextView newChallengeNotificationsTV = (TextView) getActivity().findViewById(R.id.newChallengeNotificationsTV);
            TextView newTradeNotificationsTV = (TextView) getActivity().findViewById(R.id.newTradeNotificationsTV);
            TextView unreadNotificationsLabelTV = (TextView) getActivity().findViewById(R.id.unreadNotificationsTV2);
            TextView startCollectingTV = (TextView) getActivity().findViewById(R.id.startCollectingTV);
            Button startCollectingBTN = (Button) getActivity().findViewById(R.id.startCollectingBTN);

            // Upper-casing the existing text gives the same result if this runs again on later
            // loads.
            newChallengeNotificationsTV.setText(newChallengeNotificationsTV.getText().toString().toUpperCase());
            newTradeNotificationsTV.setText(newTradeNotificationsTV.getText().toString().toUpperCase());

            newChallengeNotificationsTV.setTypeface(TypefaceHelper.getInstance(getActivity()).getGrobold());
            startCollectingBTN.setTypeface(TypefaceHelper.getInstance(getActivity()).getGrobold());
            newTradeNotificationsTV.setTypeface(TypefaceHelper.getInstance(getActivity()).getGrobold());
            unreadNotificationsLabelTV.setTypeface(TypefaceHelper.getInstance(getActivity()).getGillSansMTPro());
            startCollectingTV.setTypeface(TypefaceHelper.getInstance(getActivity()).getGillSansMTPro());

            ImageButton tradeBtn = (ImageButton)getActivity().findViewById(R.id.tradeNotificationsIB);
            ImageButton challengeBtn = (ImageButton)getActivity().findViewById(R.id.challengeNotificationsIB);

            // The click listeners are set again on every call with true; each set replaces the
            // previous listener, so repeated loads do not stack handlers.
            tradeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getActivity(), TradeCreatorActivity.class);
                    NotificationCenterFragment.this.startActivity(i);
                }
            });

            challengeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getActivity(), ChallengeCreatorActivity.class);
                    NotificationCenterFragment.this.startActivity(i);
                }
            });

            startCollectingBTN.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((HomeActivity)getActivity()).showDiscover();
                }
            });


            // Example: a user with 3 collections but no notifications gets the panel with the new
            // trade and new challenge buttons; a user with 0 collections gets the start-collecting
            // panel, whose button switches the home activity to discover.
            if(Backend.getInstance().getLoggedUser().collectionsCount > 0){
                firstTimeUserRL.setVisibility(View.VISIBLE);
                mainLayout.setVisibility(View.GONE);
                startCollectingRL.setVisibility(View.GONE);
            }else{
                firstTimeUserRL.setVisibility(View.GONE);
                mainLayout.setVisibility(View.GONE);
                startCollectingRL.setVisibility(View.VISIBLE);
            }
        }else{
            startCollectingRL.setVisibility(View.GONE);
            firstTimeUserRL.setVisibility(View.GONE);
            mainLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts an analytics session that onStop closes, so the pair brackets the time the
        // fragment is visible.
        Analytics.SessionStart((DoccApplication)getActivity().getApplication(), getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads from scratch with no anchor, so the list is replaced and reflects
        // changes made in any activity opened from it.
        newTradeClicked = false;
        getActivity().invalidateOptionsMenu();

        loadNotifications();
    }

    @Override
    public void onStop() {
        super.onStop();
        Analytics.SessionStop((DoccApplication)getActivity().getApplication(), getActivity());
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_trades_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }


    public boolean isNeedsReload() {
        return needsReload;
    }

    /**
     * If the fragment is attached, the reload happens at once and the flag is cleared; otherwise
     * the flag stays true.
     */
    public void setNeedsReload(boolean needsReload) {
        this.needsReload = needsReload;
        if(needsReload && isAdded()){
            loadNotifications();
            this.needsReload = false;
        }
    }

    private void setupNotificationsRV(){
        swipeRefresh = (SwipeRefreshLayout) getView().findViewById(R.id.notificationsswipeRefresh);
        swipeRefresh.setColorSchemeResources(R.color.main_color);

        // Pulling down fetches only entries newer than the current first item, or does a full load
        // when the list is empty.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadMoreNotificationsFromTop();
            }
        });

        notificationsRV = (RecyclerView) getView().findViewById(R.id.notificationsRV);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        notificationsRV.setLayoutManager(llm);

        // The click position is used to index the adapter's own notification list, so positions
        // must line up with that list for the right notification id to be sent.
        NotificationCenterRecyclerAdapter adapter = new NotificationCenterRecyclerAdapter(getActivity());
        adapter.setItemClickListener(new NotificationCenterRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onTradeItemClick(View view, DoccTrade trade, int position) {
                NotificationCenterRecyclerAdapter adapter = ((NotificationCenterRecyclerAdapter)notificationsRV.getAdapter());
                List<DoccNotification> notifications = adapter.getNotifications();
                DoccNotification notification = notifications.get(position);



                NotificationReadedReq req = new NotificationReadedReq();
                req.notificationId = notification.eid;
                // The read mark is sent without waiting, and both callbacks are empty, so the
                // screen opens whether or not the server call succeeds.
                Backend.getInstance().notificationReaded(req, new Backend.OnWSResponseListener<Void>() {
                    @Override
                    public void onWSResponse(Void response) {

                    }

                    @Override
                    public void onWSFail(long errorCode, String errorMsg) {

                    }
                });


                // The trade object is marked read locally before it is put into the intent, so the
                // opened screen receives it already read.
                trade.readed = true;

                Intent i = new Intent(getActivity(), TradeCreatorActivity.class);
                i.putExtra("trade", trade);
                startActivityForResult(i, OPEN_VIEW_TRADE);
            }

            @Override
            public void onChallengeItemClick(View view, DoccChallenge challenge, int position) {
                NotificationCenterRecyclerAdapter adapter = ((NotificationCenterRecyclerAdapter)notificationsRV.getAdapter());
                 List<DoccNotification> notifications = adapter.getNotifications();
                DoccNotification notification = notifications.get(position);


                NotificationReadedReq req = new NotificationReadedReq();
                req.notificationId = notification.eid;
                Backend.getInstance().notificationReaded(req, new Backend.OnWSResponseListener<Void>() {
                    @Override
                    public void onWSResponse(Void response) {

                    }

                    @Override
                    public void onWSFail(long errorCode, String errorMsg) {

                    }
                });

                // Challenges with status "a" open the result screen; every other status opens the
                // viewer.
                if(challenge.status.equals("a")){
                    Intent i = new Intent(getActivity(), ChallengeResultActivity.class);
                    i.putExtra("challenge", challenge);
                    startActivityForResult(i, OPEN_VIEW_CHALLENGE);
                }else{
                    Intent i = new Intent(getActivity(), ChallengeViewerActivity.class);
                    i.putExtra("challenge", challenge);
                    startActivityForResult(i, OPEN_VIEW_CHALLENGE);
                }
            }
        });
        notificationsRV.setAdapter(adapter);
        // The page number from the scroll listener is ignored; paging is anchored on the last
        // item's id instead.
        notificationsRV.setOnScrollListener(new EndlessRecyclerOnScrollListener(llm) {
            @Override
            public void onLoadMore(int current_page) {
                loadMoreNotificationsFromBottom();
            }
        });
    }

    /**
     * A request with no anchor, so the response replaces the adapter's whole list.
     */
    private void loadNotifications(){
        NotificationsReq req = new NotificationsReq();
        loadNotifications(req);
    }

    private void loadMoreNotificationsFromBottom(){
        NotificationsReq req = new NotificationsReq();

        List<DoccNotification> notifications = ((NotificationCenterRecyclerAdapter)notificationsRV.getAdapter()).getNotifications();
        // With an empty list there is no item to anchor on, so nothing is requested; a fresh load
        // fills the list instead.
        if(notifications.isEmpty()){
            return;
        }

        // Example: if the last shown notification has eid "n42", belowOf becomes "n42" and the
        // response is appended at the bottom.
        DoccNotification notification =  notifications.get(notifications.size() - 1);
        req.belowOf = notification.eid;
        loadNotifications(req);
    }

    private void loadMoreNotificationsFromTop(){
        NotificationsReq req = new NotificationsReq();

        List<DoccNotification> notifications = ((NotificationCenterRecyclerAdapter)notificationsRV.getAdapter()).getNotifications();
        // With an empty list no anchor is set, so a pull-to-refresh falls through to a full
        // replacing load.
        if(notifications.size() > 0){
            DoccNotification notification =  notifications.get(0);
            req.aboveOf = notification.eid;
        }
        loadNotifications(req);
    }

    /**
     * The request's anchors select the merge: belowOf set appends, otherwise aboveOf set prepends,
     * otherwise the list is replaced. The filters apply to all three kinds of request.
     */
    private void loadNotifications(final NotificationsReq req){
        // Challenges take precedence over trades; if neither is selected the type is left unset.
        // The listener in setupFilterButtons keeps at most one of the two selected.
        if (challengesBtn.isSelected()){
            req.type = "c";
        }else if(tradesBtn.isSelected()){
            req.type = "t";
        }

        // The unread and sent filters are independent of the type and of each other, so both can
        // be active at once.
        if (unreadedBtn.isSelected()){
            req.unreaded = true;
        }
        if (sentBtn.isSelected()){
            req.sent = true;
        }

        // Posted to the layout's message queue so that the spinner and loading cell are switched
        // on the UI thread after any pending layout pass.
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(true);
                ((NotificationCenterRecyclerAdapter)notificationsRV.getAdapter()).setShowLoadingCell(true);
            }
        });

        req.pageSize = PAGE_SIZE;

        Backend.getInstance().retrieveNotifications(req, new Backend.OnWSResponseListener<Pair<ArrayList<DoccNotification>, Integer>>() {
                    @Override
                    public void onWSResponse(Pair<ArrayList<DoccNotification>, Integer> response) {
                        // response.first holds the page of notifications; response.second is an
                        // integer that only decides the layout below, where zero means the intro
                        // panels.
                        ArrayList<DoccNotification> notifications = response.first;
                        if(!req.belowOf.isEmpty()){
                            // We need to load the next page of records
                            ((NotificationCenterRecyclerAdapter) notificationsRV.getAdapter()).addNotificationAtBottom(notifications);
                        }else  if(!req.aboveOf.isEmpty()){
                            // Newer records go on top
                            ((NotificationCenterRecyclerAdapter) notificationsRV.getAdapter()).addNotificationAtTop(notifications);
                            LinearLayoutManager layoutManager = ((LinearLayoutManager)notificationsRV.getLayoutManager());

                            // If the first item was fully visible, the list is scrolled back to
                            // position 0 so the prepended items come into view; a user who had
                            // scrolled down keeps their position.
                            if(layoutManager.findFirstCompletelyVisibleItemPosition() == 0){
                                layoutManager.scrollToPosition(0);
                            }
                        }else{
                            ((NotificationCenterRecyclerAdapter) notificationsRV.getAdapter()).setNotifications(notifications);
                        }

                        // Both loading indicators are cleared before the layout is chosen,
                        // whatever the merge kind was.
                        swipeRefresh.setRefreshing(false);
                        ((NotificationCenterRecyclerAdapter)notificationsRV.getAdapter()).setShowLoadingCell(false);
                        unreadNotificationsTV.setVisibility(View.GONE);

                        // Zero leads to the intro panels; the isAdded check keeps
                        // setupFirstTimeUser, which uses getActivity(), from running after the
                        // fragment has been detached.
                        if(response.second == 0) {
                            if (isAdded()) {
                                setupFirstTimeUser(true);
                            }
                        }else{
                            setupFirstTimeUser(false);
                            // The "no unread" message is shown only when the unread filter is on
                            // and the list is empty. It is hidden above on every
                            // successful load, so it never sticks from an earlier result.
                            if (((NotificationCenterRecyclerAdapter) notificationsRV.getAdapter()).getNotifications().isEmpty() && unreadedBtn.isSelected()) {
                                unreadNotificationsTV.setVisibility(View.VISIBLE);
                            }
                        }

                        // Reset notification counters
                        GcmIntentService.resetChallengeNotificationsCount();
                        // This happens only on success, so a failed load leaves the counters as
                        // they were.
                        GcmIntentService.resetTradeNotificationsCount();

                    }

                    @Override
                    public void onWSFail(long errorCode, String errorMsg) {
                        // On failure only the loading indicators are cleared; the current list and
                        // the visible panel stay as they were.
                        swipeRefresh.setRefreshing(false);
                        ((NotificationCenterRecyclerAdapter)notificationsRV.getAdapter()).setShowLoadingCell(false);
                    }
                });
    }

    /**
     * All four buttons share one listener that toggles the tapped button and reloads from scratch.
     * Example: with trades on, tapping challenges turns challenges on and trades off, and the
     * reload sends type "c". Tapping challenges again turns it off and leaves the type unset.
     */
    protected void setupFilterButtons() {
        challengesBtn = (Button) getView().findViewById(R.id.challengesBtn);
        tradesBtn = (Button) getView().findViewById(R.id.tradesBtn);
        unreadedBtn = (Button) getView().findViewById(R.id.unreadBtn);
        sentBtn = (Button) getView().findViewById(R.id.sentBtn);

        challengesBtn.setTypeface(TypefaceHelper.getInstance(getActivity()).getGillSansMTPro());
        tradesBtn.setTypeface(TypefaceHelper.getInstance(getActivity()).getGillSansMTPro());
        unreadedBtn.setTypeface(TypefaceHelper.getInstance(getActivity()).getGillSansMTPro());
        sentBtn.setTypeface(TypefaceHelper.getInstance(getActivity()).getGillSansMTPro());

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling happens before the reload, so loadNotifications reads the new selection
                // state.
                v.setSelected(!v.isSelected());

                if(v == challengesBtn){
                    tradesBtn.setSelected(false);
                }else if(v == tradesBtn){
                    challengesBtn.setSelected(false);
                }
                loadNotifications();
            }
        };
        challengesBtn.setOnClickListener(listener);
        tradesBtn.setOnClickListener(listener);
        unreadedBtn.setOnClickListener(listener);
        sentBtn.setOnClickListener(listener);

        // Unread is preselected without a click, so the first load, which onResume triggers,
        // already asks only for unread notifications.
        unreadedBtn.setSelected(true);
    }
}
