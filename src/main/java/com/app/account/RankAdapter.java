/*
 * Adapter for the top of the leaderboard. It reads ConfigMain.Rankers directly and caps its row
 * count at ten in the constructor. Each row shows nickname, level and time in the Lato font, plus
 * a profile picture loaded through Universal Image Loader. FullRankingFragment lists the entries
 * from index 10 onward, so the two screens together cover the whole list.
 */
package com.app.account;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.Utils.ConfigMain;
import com.app.enigmas.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class RankAdapter extends BaseAdapter {

	Activity activity;
	LayoutInflater inflater;
	ImageLoader imageLoader;
	DisplayImageOptions options;
	/**
	 * Fixed at construction, so later changes to Rankers do not change the count. With 4 rankers
	 * it is 4; with 30 it is 10.
	 */
	int size=0;
	public RankAdapter(Activity activity) {
		this.activity = activity;
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).resetViewBeforeLoading(true)
				.showImageForEmptyUri(R.drawable.profile_holder)
				.showImageOnFail(R.drawable.profile_holder).build();
		imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// only the top ten rankers are listed here
		if(ConfigMain.Rankers.size()>10){
			size=10;
		}else{
			size=ConfigMain.Rankers.size();
		}
	}

	public int getCount() {
		return size;
	}

	/**
	 * Returns the position, not the ranker map; callers index ConfigMain.Rankers themselves.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates item_rank only when no recycled row is offered; the lookups below run for both
		// cases.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.item_rank, null);
		TextView tv_cus_user = (TextView) convertView
				.findViewById(R.id.tv_cus_user);
		TextView tv_cus_chal = (TextView) convertView
				.findViewById(R.id.tv_cus_chal);
		TextView tv_cus_time = (TextView) convertView
				.findViewById(R.id.tv_cus_time);
		ImageView imgRankProfile = (ImageView) convertView
				.findViewById(R.id.imgRankProfile);
		try {
			tv_cus_user.setText(""
					+ ConfigMain.Rankers.get(position).get("UsersNickname"));
			// If the level string were "Level" and UsersSpentLevel "7", this reads "- Level -7 -",
			// which differs from the full-list row format. A missing value shows as "null", and
			// any exception skips the font calls.
			tv_cus_chal.setText("- "
					+ activity.getResources().getString(R.string.level) + " -"
					+ ConfigMain.Rankers.get(position).get("UsersSpentLevel") + " -");
			tv_cus_time.setText(ConfigMain.Rankers.get(position).get("UsersSpentTime"));
			tv_cus_user.setTypeface(ConfigMain.mTypeFaceLato);
			tv_cus_chal.setTypeface(ConfigMain.mTypeFaceLato);
			tv_cus_time.setTypeface(ConfigMain.mTypeFaceLato);
		} catch (Exception e) {
		}
		// "Yes" is compared as the receiver, so missing account keys count as false. A missing
		// user_profile_img throws on toString, and the catch skips the load.
		try {
			// social accounts store a full image URL, others a server-relative path
			if ("Yes".equals(ConfigMain.Rankers.get(position).get("user_facebook_account"))
					|| "Yes".equals(ConfigMain.Rankers.get(position).get("user_twitter_account"))) {
				imageLoader.displayImage(
						ConfigMain.Rankers.get(position).get("user_profile_img").toString(),
						imgRankProfile, options);
			} else {
				imageLoader.displayImage(ConfigMain.USER_IMAGEURL
						+ ConfigMain.Rankers.get(position).get("user_profile_img").toString(),
						imgRankProfile, options);
			}
		} catch (Exception e) {
		}
		// Selection lets a marquee ellipsize scroll a nickname that is too long to fit.
		tv_cus_user.setSelected(true);
		return convertView;
	}
}
