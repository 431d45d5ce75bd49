/*
 * Shows a pull-to-refresh list of collections fetched from the backend and lets the user start
 * collecting one or open one already being collected. The fragment keeps the fetched list in
 * collections, restores it from the saved state bundle, and on every resume or swipe asks the
 * backend again, then replaces the list view's adapter. The inner adapter binds each row and runs
 * the start flow: a startCollecting request, a loading dialog, an envelope image download, then
 * the deck screen. The list view and swipe layout are looked up in onActivityCreated before any
 * reload runs, because reload and refresh both use them.
 */
package com.melvedex.docc.discover;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bt.mapper.DoccCollection;
import com.bt.mapper.StartCollectingReq;
import com.melvedex.docc.DoccApplication;
import com.melvedex.docc.HomeActivity;
import com.melvedex.docc.R;
import com.melvedex.docc.analytics.Analytics;
import com.melvedex.docc.backend.Backend;
import com.melvedex.docc.profile.CollectionActivity;
import com.melvedex.docc.profile.MelvedexDeckActivity;
import com.melvedex.docc.utils.PersistenceHelper;
import com.melvedex.docc.utils.TypefaceHelper;
import com.melvedex.docc.utils.customDialogs.MelvedexLoadingDialog;
import com.melvedex.docc.utils.customviews.CollectionThumbnail;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

/**
 * Discover things awesome that you can collect!
 */
public class DiscoverFragmet extends Fragment {

    /**
     * Set in onActivityCreated and used by every reload, so reloadCollectionsList must not run
     * before that assignment.
     */
    private SwipeRefreshLayout swipeLayout;

    /**
     * Found through the activity rather than this fragment's own view; refreshCollectionsList
     * replaces its adapter on each refresh.
     */
    private ListView collectionsLV;
    /**
     * Latest list from the backend, or the one restored in onCreate. Each reload replaces the
     * reference, while the adapter in use keeps the list it was built with, so flags changed on
     * its items (isCollecting) show when rows rebind.
     */
    ArrayList<DoccCollection> collections;

    /**
     * Request code for startActivityForResult when the deck screen opens before its card tutorial
     * is done.
     */
    private final static int START_COLLECTING_WITH_TUTORIAL = 1002;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // The bundle holds "collections" only when onSaveInstanceState had a non-empty list, so
        // the field can still be null after this.
        if(savedInstanceState!=null){
            collections = (ArrayList<DoccCollection> )savedInstanceState.getSerializable("collections");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        View rootView = inflater.inflate(R.layout.fragment_discover, container, false);

        Log.d("", "");

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Must run before both branches below, since refreshCollectionsList sets the adapter on
        // collectionsLV.
        initCollectionsList();

        // reloadCollectionsList posts to swipeLayout, so this assignment has to stay ahead of the
        // branch that may call it.
        swipeLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipe_container_discover);
        swipeLayout.setColorSchemeResources(R.color.main_color);

        // A restored non-empty list is shown at once with no request; a null or empty list makes
        // the fragment query the backend.
        if(this.collections!=null && this.collections.size()>0)
            refreshCollectionsList();
        else
            reloadCollectionsList();

        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.d("TESTING", "ON REFRESH");
                reloadCollectionsList();
            }
        });


    }

    @Override
    public void onStart() {
        super.onStart();

        // Opens an analytics session each time the fragment starts; onStop closes it with the
        // matching call.
        Analytics.SessionStart((DoccApplication) getActivity().getApplication(), getActivity());
    }


    @Override
    public void onResume() {
        super.onResume();

        // Refetches on every resume, including the first one after onActivityCreated, so returning
        // from the deck or collection screens shows updated isCollecting states.
        reloadCollectionsList();
    }

    @Override
    public void onStop() {
        super.onStop();

        Analytics.SessionStop((DoccApplication) getActivity().getApplication(), getActivity());
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // A null or empty list is not saved, so after recreation the fragment fetches again
        // instead of showing nothing.
        if(this.collections!=null && this.collections.size()>0)
            outState.putSerializable("collections", this.collections);
    }

    /**
     * Uses getActivity().findViewById, so it depends on the fragment's layout already being
     * attached to the activity, which holds by onActivityCreated.
     */
    private void initCollectionsList() {

        collectionsLV = (ListView) getActivity().findViewById(R.id.discoverCollectionsLV);

    }

    private void reloadCollectionsList() {

        // The spinner is switched on through post, so it is set from the view's message queue
        // rather than during this call.
        swipeLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeLayout.setRefreshing(true);
            }
        });

        Backend.getInstance().retrieveCollections(new Backend.OnWSResponseListener<ArrayList<DoccCollection>>() {
            @Override
            public void onWSResponse(ArrayList<DoccCollection> response) {

                // The response can arrive after the fragment is detached, when getActivity()
                // returns null; in that case it is dropped and collections keeps its old value.
                if(isAdded()){
                    collections = response;

                    refreshCollectionsList();
                    swipeLayout.setRefreshing(false);
                }
            }

            @Override
            public void onWSFail(long errorCode, String errorMsg) {
                // A failure leaves the current list on screen; the spinner is stopped and the
                // backend's message shown only while attached.
                if(isAdded()){
                    swipeLayout.setRefreshing(false);
                    Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void refreshCollectionsList(){

        // A new adapter is built on each refresh rather than notifying the old one, so the rows
        // are rebuilt from the current collections reference.
        collectionsLV.setAdapter(new CollectionsAdapter(getActivity(), collections));
    }



    /**
     * Binds each collection to a row with a header thumbnail, card count, description and either a
     * start button or a go-to button.
     */
    private class CollectionsAdapter extends BaseAdapter {

        private final Context mContext;
        private final ArrayList<DoccCollection> collections;

        public CollectionsAdapter(Context context, ArrayList<DoccCollection> collections) {
            super();
            mContext = context;
            this.collections = collections;
        }

        @Override
        public int getCount() {
            return collections.size();
        }

        @Override
        public Object getItem(int position) {
            return collections.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids come from the collection's hashCode; hasStableIds is not overridden, so ListView
            // does not rely on them staying the same.
            return collections.get(position).hashCode();
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {

            final DoccCollection col = collections.get(position);

            final ViewHolder viewHolder;

            // Listeners are attached only when a row is inflated; recycled rows keep them, and
            // each listener reads its collection from the button tag reset at every bind, so it
            // acts on the row's current collection.
            if (view == null) {

                LayoutInflater mInflater = LayoutInflater.from(mContext);

                view = mInflater.inflate(R.layout.item_list_discover, parent, false);

                viewHolder = new ViewHolder();

                assert view != null;
                // A tap on the row forwards to whichever button matches the row's current collection
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(((DoccCollection) viewHolder.startCollection.getTag()).isCollecting)
                            viewHolder.goToCollection.performClick();
                        else
                            viewHolder.startCollection.performClick();
                    }
                });

                viewHolder.collectionThumbnailHeader = (CollectionThumbnail) view.findViewById(R.id.collectionThumbnailHeader);
                viewHolder.progressBar = (ProgressBar) view.findViewById(R.id.progress);
                viewHolder.startCollection = (Button) view.findViewById(R.id.startCollectingBtn);
                viewHolder.goToCollection = (Button) view.findViewById(R.id.goToCollectionBtn);

                viewHolder.startCollection.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        final HomeActivity homeActivity = (HomeActivity) getActivity();
                        final DoccCollection collection = (DoccCollection) view.getTag();
                        final Button startCollection = (Button) view;
                        // Disabled until the request answers, so repeated taps do not send a
                        // second startCollecting for the same row.
                        startCollection.setEnabled(false);


                        StartCollectingReq req = new StartCollectingReq();
                        req.collectionId = collection.eid;

                        final MelvedexLoadingDialog melvedexLoadingDialog = new MelvedexLoadingDialog();
                        // The dialog is dismissed on each outcome below: request failure, image
                        // loaded, image failed, or no envelope image.
                        melvedexLoadingDialog.show(getActivity().getSupportFragmentManager(), "dialog");

                        Backend.getInstance().startCollecting(req, new Backend.OnWSResponseListener<DoccCollection>() {
                            @Override
                            public void onWSResponse(DoccCollection response) {

                                startCollection.setEnabled(true);
                                // Marks the list item itself, so the row shows the go-to button
                                // the next time it is bound.
                                collection.isCollecting = true;

                                // Display fields are taken from the list item; cardSellPrices is
                                // filled in only when the response's value is null.
                                response.envelopeImage = collection.envelopeImage;
                                response.name = collection.name;
                                if(response.cardSellPrices==null)
                                    response.cardSellPrices = collection.cardSellPrices;



                                // These counter and flag updates run even when the fragment has
                                // been detached, since the isAdded check comes after them.
                                Backend.getInstance().getLoggedUser().collectionsCount+=1;
                                Backend.getInstance().setUserCollectionsNeedsUpdate();
                                Backend.getInstance().setUserProfileNeedsUpdate();
                                Backend.getInstance().setCollectionsNeedsUpdate();

                                if(!isAdded())
                                    return;

                                // The deck screen is opened only once the envelope image has
                                // loaded; when the collection has no envelope image, the loading
                                // dialog is closed and the row shows the go-to button.
                                if(collection.envelopeImage!=null && !collection.envelopeImage.equalsIgnoreCase("")){

                                    DisplayMetrics metrics = new DisplayMetrics();
                                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                                    // The envelope URL is requested at the full screen width in
                                    // pixels, e.g. 1080 on a 1080-pixel-wide display, with 0
                                    // passed as the height argument.
                                    final int width = metrics.widthPixels;

                                    String s = Backend.getInstance().getUrlForImage(collection.envelopeImage, width, 0);

                                    // Flags every card of the response as new before the response
                                    // goes into the deck intent.
                                    checkNewCards(response);


                                    Backend.getInstance().getImageLoader()
                                            .loadImage(s, new SimpleImageLoadingListener() {
                                                @Override
                                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                                                    startCollection.setVisibility(View.GONE);
                                                    viewHolder.goToCollection.setVisibility(View.VISIBLE);


                                                    Intent i = new Intent(getActivity(), MelvedexDeckActivity.class);
                                                    i.putExtra("showEnvelope", true);
                                                    i.putExtra("envelopeType", "n");
                                                    i.putExtra("collection", response);
                                                    i.putExtra("startPosition", 0);
                                                    // The bitmap is handed over through a static field
                                                    // on the deck activity rather than through the
                                                    // intent.
                                                    MelvedexDeckActivity.envelopeImage = loadedImage;
                                                    melvedexLoadingDialog.dismiss();

                                                    Analytics.eventStartCollecting(getActivity(), collection.name, Backend.getInstance().getLoggedUser().email);

                                                    // Users who have not finished the deck cards
                                                    // tutorial get the deck started for a result with
                                                    // START_COLLECTING_WITH_TUTORIAL; others get a plain
                                                    // start.
                                                    if(PersistenceHelper.getInstance().getBooleanValue(PersistenceHelper.TUTORIAL_MELVEDEX_DECK_CARDS_DONE, getActivity()))
                                                        startActivity(i);
                                                    else
                                                        startActivityForResult(i, START_COLLECTING_WITH_TUTORIAL);

                                                }

                                                @Override
                                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                                                    // On an image failure the row still switches to the
                                                    // go-to button and the dialog closes, but the deck
                                                    // screen is not opened.
                                                    super.onLoadingFailed(imageUri, view, failReason);
                                                    startCollection.setVisibility(View.GONE);
                                                    viewHolder.goToCollection.setVisibility(View.VISIBLE);
                                                    melvedexLoadingDialog.dismiss();

                                                }
                                            });



                                } else {
                                    startCollection.setVisibility(View.GONE);
                                    viewHolder.goToCollection.setVisibility(View.VISIBLE);
                                    melvedexLoadingDialog.dismiss();
                                }

                            }

                            @Override
                            public void onWSFail(long errorCode, String errorMsg) {
                                // Re-enables the button whether or not the fragment is attached;
                                // the row keeps the start button since isCollecting was not set.
                                startCollection.setEnabled(true);
                                if(isAdded())
                                    Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();

                                melvedexLoadingDialog.dismiss();

                            }


                        });



                        // Runs right after the request is sent, not after its response, so the
                        // discover showcase is marked done and hidden even if starting fails.
                        PersistenceHelper.getInstance().putBooleanValue(PersistenceHelper.TUTORIAL_DISCOVER_SHOWCASEVIEW_DONE, true, getActivity());
                        homeActivity.hideDiscoverShowcaseview();

                    }
                });


                viewHolder.goToCollection.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        final HomeActivity homeActivity = (HomeActivity) getActivity();
                        final DoccCollection collection = (DoccCollection) v.getTag();


                        // For a collection not being collected the tap only dismisses the
                        // showcase; no screen is opened.
                        if(collection.isCollecting){
                            Intent i = new Intent(getActivity(), CollectionActivity.class);
                            i.putExtra("collection", collection);
                            homeActivity.hideDiscoverShowcaseview();
                            PersistenceHelper.getInstance().putBooleanValue(PersistenceHelper.TUTORIAL_DISCOVER_SHOWCASEVIEW_DONE, true, getActivity());
                            startActivity(i);
                        } else {

                            PersistenceHelper.getInstance().putBooleanValue(PersistenceHelper.TUTORIAL_DISCOVER_SHOWCASEVIEW_DONE, true, getActivity());
                            homeActivity.hideDiscoverShowcaseview();

                        }

                    }
                });

                view.setTag(viewHolder);

            } else {

                // Recycled row: the holder stored with setTag at inflation supplies the cached
                // views.
                viewHolder = (ViewHolder) view.getTag();

            }

            // These two views are looked up on every bind, since the holder does not cache them.
            final TextView labelCountFiggusTV = ((TextView)view.findViewById(R.id.labelCountFiggusTV));
            final TextView labelDescriptionTV = ((TextView)view.findViewById(R.id.labelDescriptionTV));

            // The card count is inserted into the figgus_to_collect string through String.format,
            // using that string's own placeholder.
            labelCountFiggusTV.setText(String.format(getActivity().getString(R.string.figgus_to_collect), col.cardCount));
            labelDescriptionTV.setText(col.description);

            // The font is created from assets on each bind; if that throws, the error is logged
            // and the labels keep their default typeface.
            try{
                Typeface gillsans = Typeface.createFromAsset(getActivity().getAssets(),getActivity().getResources().getString(R.string.gill_sans_mtpro_extrabold_path));

                labelCountFiggusTV.setTypeface(gillsans);
                labelDescriptionTV.setTypeface(gillsans);
            }
            catch(Exception e){
                com.apptentive.android.sdk.Log.e("font error", e.getMessage());
            }

            // Both buttons carry the row's current collection, which is how the listeners set at
            // inflation find it on recycled rows.
            viewHolder.startCollection.setTag(col);
            viewHolder.goToCollection.setTag(col);

            // Exactly one of the two buttons is visible per row, chosen by isCollecting.
            if (col.isCollecting) {
                viewHolder.startCollection.setVisibility(View.GONE);
                viewHolder.goToCollection.setVisibility(View.VISIBLE);
            } else {

                viewHolder.startCollection.setVisibility(View.VISIBLE);
                viewHolder.goToCollection.setVisibility(View.GONE);
            }

            viewHolder.startCollection.setTypeface(TypefaceHelper.getInstance(getActivity()).getGrobold());
            viewHolder.goToCollection.setTypeface(TypefaceHelper.getInstance(getActivity()).getGrobold());
            // Repeated on each bind, but has no further effect once the text is already upper
            // case.
            viewHolder.goToCollection.setText(viewHolder.goToCollection.getText().toString().toUpperCase());

            // Posted so the header image is requested after the thumbnail is laid out and
            // getWidth() is its real width rather than 0; isAdded guards getResources, which
            // throws once the fragment is detached.
            viewHolder.collectionThumbnailHeader.post(new Runnable() {
                @Override
                public void run() {


                    if(isAdded()) {


                        Backend.getInstance().loadImage(viewHolder.collectionThumbnailHeader.getWidth(),
                                0,
                                col.headerImage,
                                viewHolder.collectionThumbnailHeader,
                                (int) getResources().getDimension(R.dimen.card_corner_radius),
                                viewHolder.progressBar,
                                true,
                                true,
                                false,
                                false,
                                R.drawable.img_defaultcover);

                    }
                }
            });




            return view;
        }

        /**
         * Sets isNew on every card of the given collection in place; the start flow calls it on
         * the startCollecting response.
         */
        public void checkNewCards(DoccCollection newCollection){


            for(DoccCollection.CardsItemContT cards : newCollection.cards){

                cards.isNew = true;

            }


        }

        /**
         * Cached views of one inflated row, stored as the row's tag and reused when the row is
         * recycled.
         */
        class ViewHolder {
            CollectionThumbnail collectionThumbnailHeader;
            ProgressBar progressBar;
            Button startCollection;
            Button goToCollection;
        }


    }

}
