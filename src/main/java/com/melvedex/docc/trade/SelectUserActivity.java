/*
 * Lets the user pick other users for a card trade that arrives in the launching intent, working in
 * one of two modes. In the plain mode it lists users who have the trade's collection, filtered by
 * a search key typed in the action bar, and hands the chosen users back to the caller. In the
 * begin-trade mode it lists users matched to the trade's offered and required cards and sends the
 * begin-trade request itself. One selection list is shared by the grid click handler, the adapter
 * that draws check marks, the options menu that enables the ok item, and the request builder.
 * One-time tutorials are shown, and their done flags are stored through PersistenceHelper.
 */
package com.melvedex.docc.trade;

import android.app.ActionBar;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bt.mapper.BeginTradeReq;
import com.bt.mapper.DoccTrade;
import com.bt.mapper.DoccUser;
import com.bt.mapper.UsersForTradeReq;
import com.bt.mapper.UsersWithCollectionReq;
import com.melvedex.docc.DoccApplication;
import com.melvedex.docc.R;
import com.melvedex.docc.analytics.Analytics;
import com.melvedex.docc.backend.Backend;
import com.melvedex.docc.utils.MelvedexBaseActivity;
import com.melvedex.docc.utils.PersistenceHelper;
import com.melvedex.docc.utils.customDialogs.TutorialDialog;
import com.melvedex.docc.utils.customviews.ProfilePicture;
import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;

import java.util.ArrayList;

public class SelectUserActivity extends MelvedexBaseActivity {
    /**
     * Result code set after a successful begin-trade request. It differs from RESULT_OK (-1) and
     * RESULT_CANCELED (0), so the caller can tell a sent trade from a plain selection.
     */
    public static final int RESULT_NEW_TRADE_CREATED = 2;

    /**
     * Read from the "trade" extra. Its collection eid and card lists feed every request built
     * here, so it must be present before reloadUsers runs.
     */
    private DoccTrade trade;
    /**
     * Upper bound on the selection. Taps past this bound are refused with a toast. Defaults to 1
     * when the extra is absent.
     */
    private int usersToSelect = 1;
    /**
     * Mode flag that chooses the menu, the tutorial, the backend query and what the ok item does.
     */
    private boolean beginTradeOnFinish = false;
    /**
     * Assigned only when the begin-trade menu is inflated. While it is null, onPrepareOptionsMenu
     * leaves the menu unchanged.
     */
    private MenuItem okItem;
    private GridView usersGV;
    private SwipeRefreshLayout swipeLayout;
    /**
     * Created in setupGridView. Membership checks use contains and remove, so they depend on
     * DoccUser equality.
     */
    private ArrayList<DoccUser> selectedUsers;
    /**
     * Starts empty and is sent with plain-mode queries. It changes only when a submitted search
     * text differs from it.
     */
    private String searchKey = "";
    private TutorialDialog tutorialDialog;
    /**
     * Holds the overlay currently built, so onResume does not stack a second tutorial while one is
     * still showing.
     */
    private ShowcaseView showcaseView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar ab = getActionBar();
        ab.setHomeButtonEnabled(true);
        setContentView(R.layout.activity_select_user);
        trade = (DoccTrade) getIntent().getSerializableExtra("trade");
        usersToSelect = getIntent().getIntExtra("usersToSelect", 1);
        beginTradeOnFinish = getIntent().getBooleanExtra("beginTradeOnFinish", false);
        // Must run before reloadUsers, because reloading posts to swipeLayout and its callbacks
        // use usersGV and selectedUsers, all of which are set up here.
        setupGridView();
        reloadUsers();
        if (usersToSelect == 1)
            setCustomTitle(R.string.select_user);
        else
            setCustomTitle(R.string.select_users);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume. Each tutorial builds only while its done flag is unset, so it
        // appears at most until it is first hidden.
        if (beginTradeOnFinish) {
            checkSelect5UsersTutorial();
        } else {
            checkSelectUserTutorial();
        }
    }

    /**
     * The flag is written in onShowcaseViewHide, so hiding the overlay with its button or with the
     * back key both mark the tutorial as done.
     */
    private void checkSelect5UsersTutorial() {
        if (showcaseView == null || !showcaseView.isShowing()) {
            if (!PersistenceHelper.getInstance().getBooleanValue(PersistenceHelper.TUTORIAL_SELECT_5_USERS_DONE, this)) {
                showcaseView = new ShowcaseView.Builder(this, true)
                        .setContentText(getResources().getString(R.string.tutorial_select_5_users_activity_text))
                        .build();
                showcaseView.setButtonText(getResources().getString(R.string.tutorial_text_ok));
                showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
                    @Override
                    public void onShowcaseViewHide(ShowcaseView showcaseView) {
                        PersistenceHelper.getInstance().putBooleanValue(PersistenceHelper.TUTORIAL_SELECT_5_USERS_DONE, true, SelectUserActivity.this);
                    }

                    @Override
                    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                    }

                    @Override
                    public void onShowcaseViewShow(ShowcaseView showcaseView) {
                    }
                });
                // The overlay takes focus so the key listener receives Back. Back then hides the
                // overlay and returns true, which consumes the key so the activity stays open.
                showcaseView.setFocusableInTouchMode(true);
                showcaseView.requestFocus();
                showcaseView.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        boolean handled = false;
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            if (showcaseView.isShowing()) {
                                showcaseView.hide();
                                handled = true;
                            }
                        }
                        return handled;
                    }
                });
            }
        }
    }

    /**
     * Same flow as the begin-trade tutorial, but with the single-user text and its own done flag,
     * so each mode's tutorial is tracked separately.
     */
    private void checkSelectUserTutorial() {
        if (showcaseView == null || !showcaseView.isShowing()) {
            if (!PersistenceHelper.getInstance().getBooleanValue(PersistenceHelper.TUTORIAL_SELECT_1_USER_DONE, this)) {
                showcaseView = new ShowcaseView.Builder(this, true)
                        .setContentText(getResources().getString(R.string.tutorial_select_user_activity_text))
                        .build();
                showcaseView.setButtonText(getResources().getString(R.string.tutorial_text_ok));
                showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
                    @Override
                    public void onShowcaseViewHide(ShowcaseView showcaseView) {
                        PersistenceHelper.getInstance().putBooleanValue(PersistenceHelper.TUTORIAL_SELECT_1_USER_DONE, true, SelectUserActivity.this);
                    }

                    @Override
                    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                    }

                    @Override
                    public void onShowcaseViewShow(ShowcaseView showcaseView) {
                    }
                });
                showcaseView.setFocusableInTouchMode(true);
                showcaseView.requestFocus();
                showcaseView.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        boolean handled = false;
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            if (showcaseView.isShowing()) {
                                showcaseView.hide();
                                handled = true;
                            }
                        }
                        return handled;
                    }
                });
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The analytics session is paired with onStop, so it spans the time the activity is
        // visible.
        Analytics.SessionStart((DoccApplication) getApplication(), this);
    }

    @Override
    public void onStop() {
        super.onStop();
        Analytics.SessionStop((DoccApplication) getApplication(), this);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // The begin-trade menu has an ok item but no search. The other menu has a search item
        // whose action view holds the EditText wired up below; its ok item is never stored in
        // okItem.
        if (beginTradeOnFinish) {
            getMenuInflater().inflate(R.menu.activity_select_user_menu_no_search, menu);
            okItem = menu.findItem(R.id.action_ok);
        } else {
            getMenuInflater().inflate(R.menu.activity_select_user_menu, menu);
            final MenuItem searchItem = menu.findItem(R.id.select_card_action_search);
            final EditText editText = (EditText) menu.findItem(R.id.select_card_action_search).getActionView().findViewById(R.id.search_edit_text);
            // Makes the edit text fill the whole expanded action view.
            editText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem menuItem) {
                    // Expanding clears the visible text, but searchKey keeps the last query. A
                    // later submit reloads only if the new text differs from that key.
                    editText.setText("");
                    editText.requestFocus();
                    return true;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                    // On collapse, focus is dropped and the keyboard is hidden explicitly, since
                    // collapsing alone may leave it open.
                    editText.clearFocus();
                    final InputMethodManager imm = (InputMethodManager) getSystemService(SelectUserActivity.this.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    return true;
                }
            });

            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (editText.hasFocus()) {
                        // The keyboard calls are posted, so they run after the focus change has
                        // been fully handled rather than inside the callback.
                        editText.post(new Runnable() {
                            @Override
                            public void run() {
                                final InputMethodManager imm = (InputMethodManager) getSystemService(SelectUserActivity.this.INPUT_METHOD_SERVICE);
                                imm.showSoftInput(editText, 0);
                            }
                        });

                    } else {
                        editText.post(new Runnable() {
                            @Override
                            public void run() {
                                final InputMethodManager imm = (InputMethodManager) getSystemService(SelectUserActivity.this.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                            }
                        });
                    }
                }
            });

            editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        // Reloads only when the text changed. Example: key "" and the user submits
                        // "ann", so the list reloads. Submitting "ann" again does not query.
                        // Submitting empty text afterwards reloads the unfiltered list.
                        if (!searchKey.equals(editText.getText().toString())) {
                            searchKey = editText.getText().toString();
                            reloadUsers();
                        }
                        editText.clearFocus();
                        searchItem.collapseActionView();
                        final InputMethodManager imm = (InputMethodManager) getSystemService(SelectUserActivity.this.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                        handled = true;
                    }
                    return handled;
                }
            });
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs after each invalidateOptionsMenu call. The ok item is enabled only when at least
        // one user is selected, and the icon shows send in begin-trade mode and a check otherwise.
        if (okItem != null) {
            if (beginTradeOnFinish) {
                if (selectedUsers.isEmpty()) {
                    okItem.setEnabled(false);
                    okItem.setIcon(R.drawable.btn_send_disabled);
                } else {
                    okItem.setEnabled(true);
                    okItem.setIcon(R.drawable.btn_send_normal);
                }
            } else {
                if (selectedUsers.isEmpty()) {
                    okItem.setEnabled(false);
                    okItem.setIcon(R.drawable.btn_check_disabled);
                } else {
                    okItem.setEnabled(true);
                    okItem.setIcon(R.drawable.btn_check_normal);
                }
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home: {
                // Home cancels without returning a selection.
                setResult(RESULT_CANCELED);
                finish();
                break;
            }
            case R.id.action_ok: {
                // In begin-trade mode the activity stays open until the backend answers. Otherwise
                // the list is returned under the "selectedUsers" extra with RESULT_OK.
                if (beginTradeOnFinish) {
                    beginTrade();
                } else {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("selectedUsers", selectedUsers);
                    setResult(RESULT_OK, returnIntent);
                    finish();
                }
                break;
            }
            default: {
                handled = super.onOptionsItemSelected(item);
            }
        }
        return handled;
    }

    private void setupGridView() {
        // Pull-to-refresh calls the same reloadUsers used by onCreate and by search.
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeContainerUsers);
        swipeLayout.setColorSchemeResources(R.color.main_color);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadUsers();
            }
        });

        // Created here, before any reload callback can clear or read it.
        selectedUsers = new ArrayList<>();
        usersGV = (GridView) findViewById(R.id.usersGV);
        usersGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Reads from the current adapter, because each reload installs a new adapter and
                // position indexes only that list.
                ArrayList<DoccUser> filteredUsers = ((UsersGridAdapter) usersGV.getAdapter()).getUsers();
                DoccUser user = filteredUsers.get(position);
                UsersGridAdapter.ViewHolder holder = (UsersGridAdapter.ViewHolder) v.getTag();
                // Tapping a selected user always deselects it. Adding is refused at the cap.
                // Example: usersToSelect is 5 and 5 users are chosen; tapping a sixth shows a
                // toast with 5 and returns before the menu or check mark change.
                if (selectedUsers.contains(user)) {
                    selectedUsers.remove(user);
                } else {
                    if (selectedUsers.size() >= usersToSelect) {
                        if (beginTradeOnFinish) {
                            // The message text is formatted with the cap, in either mode.
                            Toast.makeText(SelectUserActivity.this, String.format(getString(R.string.select_5_users), usersToSelect), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(SelectUserActivity.this, String.format(getString(R.string.select_1_user), usersToSelect), Toast.LENGTH_SHORT).show();
                        }
                        return;
                    } else {
                        selectedUsers.add(user);
                    }
                }

                // Refreshes the ok item state, then flips only the tapped cell's check mark
                // instead of rebinding the whole grid.
                invalidateOptionsMenu();
                holder.checkBox.toggle();
            }
        });
    }

    /**
     * Called from onCreate, swipe refresh and search. Both backend callbacks stop the spinner, so
     * it never stays on after a reply or a failure.
     */
    private void reloadUsers() {
        // Posting lets the spinner start even when this runs from onCreate, before the layout has
        // been attached.
        swipeLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeLayout.setRefreshing(true);
            }
        });
        if (!beginTradeOnFinish) {
            UsersWithCollectionReq req = new UsersWithCollectionReq();
            req.collectionId = trade.collection.eid;
            req.searchKey = searchKey;
            Backend.getInstance().retrieveUsersWithCollection(req, new Backend.OnWSResponseListener<ArrayList<DoccUser>>() {
                @Override
                public void onWSResponse(ArrayList<DoccUser> response) {
                    swipeLayout.setRefreshing(false);
                    // The plain-mode reply clears the selection, since the old picks may not
                    // appear in the new list and would otherwise still count toward the cap.
                    selectedUsers.clear();
                    UsersGridAdapter usersGridAdapter = new UsersGridAdapter(SelectUserActivity.this, response);
                    usersGV.setAdapter(usersGridAdapter);
                }

                @Override
                public void onWSFail(long errorCode, String errorMsg) {
                    swipeLayout.setRefreshing(false);
                }
            });
        } else {
            // The begin-trade query sends the collection eid and the eids of every offered and
            // required card, in the trade's order.
            final UsersForTradeReq req = new UsersForTradeReq();
            req.collectionId = trade.collection.eid;
            req.offeredCards = new ArrayList<>();
            for (DoccTrade.OfferedCardsItemContT card : trade.offeredCards) {
                req.offeredCards.add(card.eid);
            }
            req.requireCards = new ArrayList<>();
            for (DoccTrade.RequireCardsItemContT card : trade.requireCards) {
                req.requireCards.add(card.eid);
            }
            Backend.getInstance().retrieveUsersForTrade(req, new Backend.OnWSResponseListener<ArrayList<DoccUser>>() {
                @Override
                public void onWSResponse(ArrayList<DoccUser> response) {
                    swipeLayout.setRefreshing(false);
                    // This branch installs the new list without clearing selectedUsers.
                    UsersGridAdapter usersGridAdapter = new UsersGridAdapter(SelectUserActivity.this, response);
                    usersGV.setAdapter(usersGridAdapter);
                }

                @Override
                public void onWSFail(long errorCode, String errorMsg) {
                    swipeLayout.setRefreshing(false);
                }
            });
        }
    }

    /**
     * Disables ok at once to block repeat taps while the request is pending. Both callbacks call
     * invalidateOptionsMenu, which recomputes the ok state from the selection in
     * onPrepareOptionsMenu.
     */
    private void beginTrade() {
        if (okItem.isEnabled()) {
            okItem.setEnabled(false);
            okItem.setIcon(R.drawable.btn_send_disabled);
        }
        // Carries the same collection and card eids as the user query, plus the id of every
        // selected user.
        BeginTradeReq beginTradeReq = new BeginTradeReq();
        beginTradeReq.collectionId = trade.collection.eid;
        beginTradeReq.offeredCards = new ArrayList<>();
        for (DoccTrade.OfferedCardsItemContT card : trade.offeredCards) {
            beginTradeReq.offeredCards.add(card.eid);
        }
        beginTradeReq.requireCards = new ArrayList<>();
        for (DoccTrade.RequireCardsItemContT card : trade.requireCards) {
            beginTradeReq.requireCards.add(card.eid);
        }
        beginTradeReq.toUserIds = new ArrayList<>();
        for (DoccUser user : selectedUsers) {
            beginTradeReq.toUserIds.add(user.id);
        }
        Backend.getInstance().beginTrade(beginTradeReq, new Backend.OnWSResponseListener<Void>() {
            @Override
            public void onWSResponse(Void response) {
                // Set before any finish call, so the caller receives RESULT_NEW_TRADE_CREATED
                // whichever path closes the activity.
                setResult(RESULT_NEW_TRADE_CREATED);
                // Logs one analytics event per recipient, so a trade sent to three users produces
                // three events.
                for (DoccUser user : selectedUsers) {
                    Analytics.eventTradeSent(getApplicationContext(), Backend.getInstance().getLoggedUser().email, trade.collection.name, trade.offeredCards.size(), trade.requireCards.size(), user.email);
                }
                // On the first successful trade, finishing waits for the tutorial dialog.
                // Dismissing or cancelling it stores the done flag and then finishes. Once the
                // flag is stored, a toast is shown and the activity finishes at once.
                if (!PersistenceHelper.getInstance().getBooleanValue(PersistenceHelper.TUTORIAL_TRADE_SENT_DIALOG_DONE, SelectUserActivity.this)) {
                    tutorialDialog = new TutorialDialog(SelectUserActivity.this, getResources().getString(R.string.tutorial_trade_sent_dialog_title), getResources().getString(R.string.tutorial_trade_sent_dialog_text), 18);
                    tutorialDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            PersistenceHelper.getInstance().putBooleanValue(PersistenceHelper.TUTORIAL_TRADE_SENT_DIALOG_DONE, true, SelectUserActivity.this);
                            finish();
                        }
                    });
                    tutorialDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            PersistenceHelper.getInstance().putBooleanValue(PersistenceHelper.TUTORIAL_TRADE_SENT_DIALOG_DONE, true, SelectUserActivity.this);
                            finish();
                        }
                    });
                    tutorialDialog.showDialog();
                } else {
                    Toast.makeText(SelectUserActivity.this, getString(R.string.trade_sent), Toast.LENGTH_SHORT).show();
                    finish();
                }
                invalidateOptionsMenu();
            }

            @Override
            public void onWSFail(long errorCode, String errorMsg) {
                // On failure the activity stays open with the server message shown, and
                // invalidateOptionsMenu re-enables ok if users are still selected.
                Toast.makeText(SelectUserActivity.this, "Error: " + errorMsg, Toast.LENGTH_SHORT).show();
                invalidateOptionsMenu();
            }
        });
    }

    /**
     * Holds the reply list by reference. The click handler reads the same list through getUsers,
     * so positions in the grid and in the handler match.
     */
    private class UsersGridAdapter extends BaseAdapter {
        private final Context mContext;
        public final ArrayList<DoccUser> users;

        public UsersGridAdapter(Context c, ArrayList<DoccUser> users) {
            mContext = c;
            this.users = users;
        }

        public ArrayList<DoccUser> getUsers() {
            return users;
        }

        @Override
        public int getCount() {
            return users.size();
        }

        @Override
        public Object getItem(int position) {
            return users.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are not used. The click handler looks users up by position.
            return 0;
        }

        /**
         * Stored as the cell's tag, so the click handler can reach the tapped cell's check mark
         * without a lookup.
         */
        class ViewHolder {
            public TextView usernameTV;
            public ProfilePicture profilePicture;
            public CheckedTextView checkBox;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View grid = convertView;
            final DoccUser user = users.get(position);

            // Inflates and caches views only when the grid gives no recycled view.
            if (grid == null) {
                grid = getLayoutInflater().inflate(R.layout.item_grid_user, parent, false);
                ViewHolder holder = new ViewHolder();
                holder.profilePicture = (ProfilePicture) grid.findViewById(R.id.profilePicture);
                holder.usernameTV = (TextView) grid.findViewById(R.id.usernameTV);
                holder.checkBox = (CheckedTextView) grid.findViewById(R.id.selectedCircleCheckeable);
                grid.setTag(holder);
            }
            // Recycled and new cells both take the holder from the tag, so the binding below runs
            // for every cell.
            final ViewHolder holder = (ViewHolder) grid.getTag();
            holder.usernameTV.setText(user.username);
            // The check state is recomputed from selectedUsers on each bind, because a recycled
            // cell still shows the previous user's state.
            if (selectedUsers.contains(user)) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }

            final ProfilePicture profilePicture = holder.profilePicture;
            // Load the image once the view has been laid out and its size is known
            profilePicture.post(new Runnable() {
                @Override
                public void run() {
                    // The request uses the view's measured size and falls back to img_photo.
                    // Recycled cells post a new load each time they are bound.
                    Backend.getInstance().loadImage(profilePicture.getWidth(), profilePicture.getHeight(), user.image, profilePicture, null, R.drawable.img_photo);
                }
            });
            return grid;
        }
    }
}
