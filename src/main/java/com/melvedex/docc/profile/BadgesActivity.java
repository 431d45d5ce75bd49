/*
 * Shows the user's achievements as a list of cards, one card per collection, with the badges of
 * that collection stacked inside each card. onCreate wires the swipe layout and the list's
 * adapter, then starts a fetch from Backend. The fetch result goes to the adapter, which regroups
 * it into sections and redraws. Pull-to-refresh runs the same fetch. Tapping an earned badge loads
 * its completed image at 80% of the screen width, then opens AchievementEarnedActivity with the
 * achievement and that bitmap.
 */
package com.melvedex.docc.profile;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bt.mapper.DoccAchievement;
import com.melvedex.docc.DoccApplication;
import com.melvedex.docc.R;
import com.melvedex.docc.analytics.Analytics;
import com.melvedex.docc.backend.Backend;
import com.melvedex.docc.utils.MelvedexBaseActivity;
import com.melvedex.docc.utils.TypefaceHelper;
import com.melvedex.docc.utils.customDialogs.AchievementEarnedActivity;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class BadgesActivity extends MelvedexBaseActivity {
	private SwipeRefreshLayout swipeLayout;
	private ListView achievementsLV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCustomTitle(R.string.title_activity_badges);
		getActionBar().setHomeButtonEnabled(true);
		setContentView(R.layout.activity_badges);
		// This order matters: reloadAchievementsData uses swipeLayout and casts the list's
		// adapter, so both must exist first or it throws a NullPointerException.
		setupAchievementsList();
		reloadAchievementsData();
	}
	@Override
	public void onStart() {
		super.onStart();
		// The analytics session is opened and closed with the activity's visible lifetime, paired
		// with onStop.
		Analytics.SessionStart(((DoccApplication) getApplication()),
				BadgesActivity.this);
	}

	@Override
	public void onStop() {
		super.onStop();
		Analytics.SessionStop(((DoccApplication) getApplication()),
				BadgesActivity.this);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_badges, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();
		return super.onOptionsItemSelected(item);
	}
	private void reloadAchievementsData(){
		// The spinner is switched on through a Runnable posted to the view, so it runs later on
		// the UI thread rather than during this call.
		swipeLayout.post(new Runnable() {
			@Override
			public void run() {
				swipeLayout.setRefreshing(true);
			}
		});
		// Both callbacks clear the spinner; on failure the adapter keeps whatever sections it
		// already showed.
		Backend.getInstance().retrieveAchievements(new Backend.OnWSResponseListener<ArrayList<DoccAchievement>>() {
			
			@Override
			public void onWSResponse(ArrayList<DoccAchievement> response) {
				// This is the adapter installed in setupAchievementsList.
				AchievementsCardsAdapter adapter = ((AchievementsCardsAdapter)achievementsLV.getAdapter());
				adapter.setAchievements(response);
				swipeLayout.setRefreshing(false);
			}
			
			@Override
			public void onWSFail(long errorCode, String errorMsg) {
				swipeLayout.setRefreshing(false);
			}
		});
	}
	private void setupAchievementsList(){
		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.badgesSwipeLayout);

		swipeLayout.setColorSchemeResources(R.color.main_color);
		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override public void onRefresh() {
			 reloadAchievementsData();         
			}
		});
		achievementsLV = ((ListView)findViewById(R.id.achievementsLV));
		achievementsLV.setAdapter(new AchievementsCardsAdapter(BadgesActivity.this));
		// Nothing happens on a card tap; clicks are handled per badge view by the adapter's
		// listener.
		achievementsLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		
	}
	/**
	 * Each list row is a section name, and mainStructure maps that name to its achievements. The
	 * sections list keeps the display order, and getView builds one child view per achievement.
	 */
	private class AchievementsCardsAdapter extends BaseAdapter {

		private final Context mContext;
		private LinkedHashMap<String, ArrayList<DoccAchievement>> mainStructure;
		
		ArrayList<String> sections;

		public ArrayList<String> getSections() {
			return sections;
		}
		/**
		 * Hidden achievements (showInBadgeList false) are skipped, and a null or empty
		 * collectionName falls into the general section. For example, A in "X", B with no
		 * collection and C in "X" give sections [general, X], with general holding [B] and X
		 * holding [A, C].
		 */
		public void setAchievements(ArrayList<DoccAchievement> achievements){
			// New containers are built on each call, so a refresh replaces the earlier grouping
			// instead of merging with it.
			sections = new ArrayList<String>();
			mainStructure = new LinkedHashMap<String, ArrayList<DoccAchievement>>();
			// General is seeded first, so it always heads the order whenever it is kept.
			mainStructure.put(mContext.getResources().getString(R.string.general), new ArrayList<DoccAchievement>());
			sections.add(mContext.getResources().getString(R.string.general));
			for (DoccAchievement ach : achievements) {
				if (ach.showInBadgeList){
					String collectionName = ach.collectionName;
					if (collectionName == null || collectionName.length() <= 0){
						collectionName = mContext.getResources().getString(R.string.general);
					}
					ArrayList<DoccAchievement> list = mainStructure.get(collectionName);
					if (list == null){
						list = new ArrayList<DoccAchievement>();
						mainStructure.put(collectionName, list);
						sections.add(collectionName);
					}
					list.add(ach);

				}
			}
			// drop the general section when nothing landed in it
			if (mainStructure.get(mContext.getResources().getString(R.string.general)).size() < 1){
				mainStructure.remove(mContext.getResources().getString(R.string.general));
				// This removes by object, not by index, because the argument is a String.
				sections.remove((mContext.getResources().getString(R.string.general)));
			}
			notifyDataSetChanged();
		}

		/**
		 * Sections starts empty, so getCount is 0 until the first setAchievements call. Because of
		 * that, getView never reads the still-null mainStructure.
		 */
		public AchievementsCardsAdapter(Context context) {
			mContext = context;
			sections = new ArrayList<String>();
		}

		@Override
		public int getCount() {
			return sections.size();
		}

		@Override
		public Object getItem(int i) {
			return sections.get(i);
		}

		@Override
		public long getItemId(int i) {
			// The id comes from the section name's hashCode, so a name keeps the same id across
			// reloads.
			return sections.get(i).hashCode();
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			
			
			View v = view;
			LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ViewHolder holder;
			// New cards cache their child views in a ViewHolder tag, and recycled cards reuse that
			// holder.
			if (view == null){
				v = inflater.inflate(R.layout.item_list_badges_section_card, parent, false);
				holder = new ViewHolder();
				holder.sectionTitleTV = (TextView) v.findViewById(R.id.sectionTitleTV);
				holder.badgesContainerLL = (LinearLayout) v.findViewById(R.id.badgesContainerLL);
				v.setTag(holder);
			}
			else{
				holder = (ViewHolder) v.getTag();
			}
			Typeface grobold = TypefaceHelper.getInstance(BadgesActivity.this).getGrobold();
			Typeface gillsans = TypefaceHelper.getInstance(BadgesActivity.this).getGillSansMTPro();
			
			String section = sections.get(position);
			holder.sectionTitleTV.setText(section);
			holder.sectionTitleTV.setTypeface(gillsans);
			
			// A recycled card still holds the badges of its previous section; without this clear,
			// badges would pile up.
			holder.badgesContainerLL.removeAllViews();
			for (DoccAchievement ach : mainStructure.get(section)) {
				final View achView = inflater.inflate(R.layout.item_list_achievement, holder.badgesContainerLL, false);
				holder.badgesContainerLL.addView(achView);
				ImageView imageV = (ImageView) achView.findViewById(R.id.imageV);
				TextView nameTV = (TextView) achView.findViewById(R.id.nameTV);
				TextView descriptionTV = (TextView) achView.findViewById(R.id.descriptionTV);
				TextView completionTV = (TextView) achView.findViewById(R.id.completionTV);
				TextView coinsTV = ((TextView) achView.findViewById(R.id.coinsTV));
				nameTV.setText(ach.name);
				descriptionTV.setText(ach.description);
				nameTV.setTypeface(gillsans);
				descriptionTV.setTypeface(gillsans);
				coinsTV.setTypeface(grobold);
				completionTV.setTypeface(grobold);
				// Earned badges show the completed image, and the others show the uncomplete one.
				if (ach.earned){
					Backend.getInstance().loadImage(150, 0, ach.imageCompleted, imageV, null, 0);
				}
				else{
					Backend.getInstance().loadImage(150, 0, ach.imageUncomplete, imageV, null, 0);
				}
				// The percentage appears only for achievements that belong to a collection.
				// INVISIBLE keeps its space in the layout.
				if (ach.collectionId.isEmpty()){
					completionTV.setVisibility(View.INVISIBLE);
				}
				else{
					completionTV.setText(ach.completionPerc + "%");
					completionTV.setVisibility(View.VISIBLE);
				}
				// At completionPerc 100, the text turns green, gets 20 px of top padding, and
				// coins are hidden. With a reward of 0 and not complete, the text gets the padding
				// and coins are hidden, but no colour is set, so the inflated default stays.
				// Otherwise, 40% with a reward of 25 shows "40%" in grey and "25" coins.
				if (ach.completionPerc == 100L || ach.coinsReward == 0L){
					if (ach.completionPerc == 100L){
						completionTV.setTextColor(Color.parseColor("#4cd964"));
					}
					completionTV.setPadding(0, (5*4), 0, 0);
					coinsTV.setVisibility(View.INVISIBLE);
				}
				else{
					completionTV.setTextColor(Color.parseColor("#aaaaaa"));
					completionTV.setPadding(0, 0, 0, 0);
					coinsTV.setVisibility(View.VISIBLE);
					coinsTV.setText(""+ach.coinsReward);
				}
				// The tag carries the achievement to the shared click listener.
				achView.setTag(ach);
				achView.setOnClickListener(listener);
			}
			return v;
		}
		/**
		 * One listener serves every badge view, and only earned achievements respond. On a 1080 px
		 * wide screen, the image is requested at (int)(1080*0.80) = 864 px.
		 */
		private View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final DoccAchievement ach = (DoccAchievement) v.getTag();
				if (ach != null && ach.earned){
					DisplayMetrics metrics = new DisplayMetrics();
					BadgesActivity.this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
					int width = metrics.widthPixels;
					String uri = Backend.getInstance().getUrlForImage(ach.imageCompleted, (int)(width*0.80), 0);
					Backend.getInstance().getImageLoader().loadImage(uri, new SimpleImageLoadingListener(){
						@Override
						public void onLoadingComplete(String imageUri, View view,	Bitmap loadedImage) {
							Intent i = new Intent(BadgesActivity.this, AchievementEarnedActivity.class);
							i.putExtra("achievement",ach);
							// The bitmap goes through a static field set before startActivity,
							// while the achievement travels as an intent extra.
							AchievementEarnedActivity.achievementImage = loadedImage;
							BadgesActivity.this.startActivity(i);							
						}
						
						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							// On failure nothing beyond the default handling runs, so no screen
							// opens.
							super.onLoadingFailed(imageUri, view, failReason);
						}
					});
					
					
				}
			}
		};

		/**
		 * The holder caches a card's title and badge container, so recycled cards skip
		 * findViewById.
		 */
		private class ViewHolder {
			public TextView sectionTitleTV;
			public LinearLayout badgesContainerLL;
		}
	}
}
