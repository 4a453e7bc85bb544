/*
 * Supplies the three pages of a guide shown in LoginActivity's ViewPager. Each page inflates the
 * same layout, loads its full image through the application's image loader, and sets a mark image
 * at the bottom centre. The last page uses a larger mark, and tapping it calls
 * enterLoginActivity(true) to open the login form and try auto-login. No page state is saved or
 * restored, and every page counts as changed when the data set is refreshed.
 */
package com.briletix.fridge.main;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.util.CommonUtil;

public class HomePageAdapter extends PagerAdapter {
	private LayoutInflater inflater;
	private MyApplication app;
	private LoginActivity activity;
	private RelativeLayout.LayoutParams minParams;
	private RelativeLayout.LayoutParams maxParams;

	public HomePageAdapter(Context context) {
		// The context must be a LoginActivity; any other context fails this cast.
		activity = (LoginActivity) context;
		inflater = LayoutInflater.from(context);
		app = MyApplication.getInstance();
		// Both mark layouts are centred at the bottom with a bottom margin of 40, each value
		// passed through CommonUtil.dp2px. The 60 by 8 size is used for pages 0 and 1, and the 214
		// by 46 size for page 2.
		minParams = new RelativeLayout.LayoutParams(CommonUtil.dp2px(context, 60), CommonUtil.dp2px(context, 8));
		maxParams = new RelativeLayout.LayoutParams(CommonUtil.dp2px(context, 214), CommonUtil.dp2px(context, 46));
		minParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		maxParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		minParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		maxParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		minParams.setMargins(0, 0, 0, CommonUtil.dp2px(context, 40));
		maxParams.setMargins(0, 0, 0, CommonUtil.dp2px(context, 40));
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object obj) {
		container.removeView((View) obj);
	}

	@Override
	public int getCount() {
		return 3;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = null;
		// A position outside 0 to 2 skips all three branches and returns null; because getCount is
		// 3, the pager asks only for 0 to 2.
		if (position == 0) {
			view = inflater.inflate(R.layout.item_viewpage_image2, container, false);
			ImageView image = (ImageView) view.findViewById(R.id.image);
			ImageView mark = (ImageView) view.findViewById(R.id.mark);
			app.imageLoader.displayImage("drawable://2130837819", image, app.nomalOptions);
			container.addView(view, 0);
			mark.setImageResource(R.drawable.homepage_page1_mark);
			// The marks of pages 0 and 1 share this one minParams instance.
			mark.setLayoutParams(minParams);

		}
		if (position == 1) {
			view = inflater.inflate(R.layout.item_viewpage_image2, container, false);
			ImageView image = (ImageView) view.findViewById(R.id.image);
			ImageView mark = (ImageView) view.findViewById(R.id.mark);
			app.imageLoader.displayImage("drawable://2130837821", image, app.nomalOptions);
			container.addView(view, 0);
			mark.setImageResource(R.drawable.homepage_page2_mark);
			mark.setLayoutParams(minParams);
		}
		if (position == 2) {
			view = inflater.inflate(R.layout.item_viewpage_image2, container, false);
			ImageView image = (ImageView) view.findViewById(R.id.image);
			ImageView mark = (ImageView) view.findViewById(R.id.mark);
			app.imageLoader.displayImage("drawable://2130837823", image, app.nomalOptions);
			container.addView(view, 0);
			mark.setImageResource(R.drawable.homepage_page3_mark);
			// Only the last page gets the click listener, so only tapping it leaves the guide.
			view.setOnClickListener(clickListener);
			mark.setLayoutParams(maxParams);
		}
		return view;
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			activity.enterLoginActivity(true);
		}
	};

	@Override
	public int getItemPosition(Object object) {
		// Returning POSITION_NONE makes the pager destroy and re-create every page on
		// notifyDataSetChanged instead of keeping them.
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		// instantiateItem returns the page view itself as the key, so the check is a direct
		// comparison.
		return view.equals(obj);
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {

	}

	@Override
	public Parcelable saveState() {
		return null;
	}

}
