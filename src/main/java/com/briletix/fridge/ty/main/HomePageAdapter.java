/*
 * Supplies the three pages of a guide ViewPager, each one built from the same image layout with a
 * different full-screen image. The first two pages put a small indicator image at the bottom. The
 * last page shows a larger finish button instead, and tapping it or the page opens MainActivity
 * and closes the guide. The two LayoutParams objects are built once in the constructor and reused
 * across pages. No paging state is saved or restored.
 */
package com.briletix.fridge.ty.main;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.util.CommonUtil;

public class HomePageAdapter extends PagerAdapter {

	private GuideActivity mActivity;
	private LayoutInflater inflater;
	private MyApplication app;
	private RelativeLayout.LayoutParams minParams;
	private RelativeLayout.LayoutParams maxParams;

	public HomePageAdapter(Context context) {
		// Precondition: the context must be a GuideActivity, or this cast throws; the activity is
		// kept so the last page can close it.
		mActivity = (GuideActivity) context;
		inflater = LayoutInflater.from(context);
		app = MyApplication.getInstance();
		// Indicator size 60×8 dp and finish-button size 214×46 dp, both anchored bottom-centre.
		minParams = new RelativeLayout.LayoutParams(CommonUtil.dp2px(context, 60), CommonUtil.dp2px(context, 8));
		maxParams = new RelativeLayout.LayoutParams(CommonUtil.dp2px(context, 214), CommonUtil.dp2px(context, 46));

		minParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		maxParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		minParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		maxParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

		minParams.setMargins(0, 0, 0, CommonUtil.dp2px(context, 40));

		// The finish button keeps a 40 dp bottom margin when the screen height is over 800 and not
		// 1184; for example, 1920 gives 40 dp, while 800 or 1184 give 20 dp.
		if (MyApplication.mScreenHeight > 800 && MyApplication.mScreenHeight != 1184) {
			maxParams.setMargins(0, 0, 0, CommonUtil.dp2px(context, 40));
		} else {
			maxParams.setMargins(0, 0, 0, CommonUtil.dp2px(context, 20));
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		// Fixed page count; instantiateItem only builds positions 0–2 and would return null for
		// any other position.
		return 3;
	}

	@Override
	public Object instantiateItem(ViewGroup view, int position) {
		View parentView = null;

		if (position == 0) {
			parentView = inflater.inflate(R.layout.item_viewpage_image2, view, false);
			ImageView imageView = (ImageView) parentView.findViewById(R.id.image);
			ImageView markView = (ImageView) parentView.findViewById(R.id.mark);
			app.imageLoader.displayImage("drawable://2130837908", imageView, app.nomalOptions);
			// The page is added at index 0 of the container; the pager finds pages by the object
			// returned, not by child order.
			view.addView(parentView, 0);
			markView.setImageResource(R.drawable.homepage_page1_mark);
			markView.setLayoutParams(minParams);
		}
		if (position == 1) {
			parentView = inflater.inflate(R.layout.item_viewpage_image2, view, false);
			ImageView imageView = (ImageView) parentView.findViewById(R.id.image);
			ImageView markView = (ImageView) parentView.findViewById(R.id.mark);
			app.imageLoader.displayImage("drawable://2130837910", imageView, app.nomalOptions);
			view.addView(parentView, 0);
			markView.setImageResource(R.drawable.homepage_page2_mark);
			markView.setLayoutParams(minParams);
		}
		if (position == 2) {
			parentView = inflater.inflate(R.layout.item_viewpage_image2, view, false);
			ImageView imageView = (ImageView) parentView.findViewById(R.id.image);
			// The last page uses the finish button instead of the mark image, which is made
			// visible and given the larger layout.
			View markView = parentView.findViewById(R.id.finish_btn);
			app.imageLoader.displayImage("drawable://2130837912", imageView, app.nomalOptions);
			view.addView(parentView, 0);
			markView.setVisibility(View.VISIBLE);
			// The listener is set on both the whole page and the button, so a tap anywhere on the
			// last page leaves the guide.
			parentView.setOnClickListener(clickListener);
			markView.setOnClickListener(clickListener);
			markView.setLayoutParams(maxParams);
			
		}

		return parentView;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself, so comparing the view with the key matches
		// each page.
		return view.equals(object);
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}
	
	
	private View.OnClickListener clickListener=new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			mActivity.startActivity(new Intent(mActivity,MainActivity.class));
			mActivity.finish();
		}
	};

	/**
	 * POSITION_NONE makes the pager destroy and rebuild every page when notifyDataSetChanged is
	 * called.
	 */
	@Override
	public int getItemPosition(Object object) {
		//必须加此句，不然配合notifyDataSetChanged使用无效果
		return PagerAdapter.POSITION_NONE;
	}
}
