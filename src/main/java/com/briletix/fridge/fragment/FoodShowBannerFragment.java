/*
 * Shows one page of an image banner: the picture URL, class id and name, full picture list and
 * page index come from the arguments. The centre image is loaded with the two neighbouring
 * pictures beside it, wrapping around the ends of the list. Tapping the centre opens the topic
 * screen for that class with type "2". The inflated view is cached and detached from its old
 * parent so the same view can be returned when the pager recreates the page.
 */
package com.briletix.fridge.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.foodshow.FoodshowTopicActivity;
import com.briletix.fridge.ty.obj.FoodShowObj;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import java.util.List;

public class FoodShowBannerFragment extends Fragment {
	private ImageView current;
	private ImageView previous;
	private ImageView next;
	private String picurl;
	private String clsid;
	private String clsname;
	private int index;
	private List<String> piclist;
	private View convertView;
	/**
	 * Shared by every page; the processors return bitmaps unchanged, the same drawable shows while
	 * loading and on failure, and the later RoundedBitmapDisplayer(20) replaces the
	 * SimpleBitmapDisplayer set before it.
	 */
	public static DisplayImageOptions options = new DisplayImageOptions.Builder()
	.cacheOnDisk(true)
			.cacheInMemory(true)
			.resetViewBeforeLoading(false)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.preProcessor(new BitmapProcessor() {

				@Override
				public Bitmap process(Bitmap bp) {
					return bp;
				}
			})
			.postProcessor(new BitmapProcessor() {

				@Override
				public Bitmap process(Bitmap bp) {
					return bp;
				}
			})
			.extraForDownloader(null)
			.considerExifParams(false)
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
			.bitmapConfig(Bitmap.Config.ARGB_8888)
			.decodingOptions(new BitmapFactory.Options())
			.displayer(new SimpleBitmapDisplayer())
			.handler(new Handler(Looper.getMainLooper()))
			.showImageOnFail(R.drawable.ugc_step_default)
			.showImageOnLoading(R.drawable.ugc_step_default)
			.displayer(new RoundedBitmapDisplayer(20))
			.build();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Expects arguments to be set when the fragment is created; piclist must be non-empty and
		// index within it.
		Bundle bundle = getArguments();
		this.picurl = bundle.getString("picurl");
		this.clsid = bundle.getString("clsid");
		this.clsname = bundle.getString("clsname");
		this.piclist = bundle.getStringArrayList("piclist");
		this.index = bundle.getInt("index");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.food_show_banner,
					container, false);
			current = (ImageView) convertView.findViewById(R.id.current);
			previous = (ImageView) convertView.findViewById(R.id.previous);
			next = (ImageView) convertView.findViewById(R.id.next);
		} else {
			// A view can have only one parent, so the cached view is detached before being
			// returned again.
			ViewGroup parent = (ViewGroup) convertView.getParent();
			if (parent != null) {
				parent.removeView(convertView);
			}
		}

		current.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FoodShowObj.FoodListObj obj = new FoodShowObj.FoodListObj();
				obj.setId(clsid);
				obj.setName(clsname);
				obj.setType("2");
				Intent intent1 = new Intent(getActivity(),
						FoodshowTopicActivity.class);
				intent1.putExtra("food_show_item", obj);
				startActivity(intent1);
			}
		});

		return convertView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so the three image views already exist.
		ImageLoader.getInstance().displayImage(picurl, current, options);
		String previewurl;
		String nexturl;
		// Example with 3 pictures: index 0 shows picture 2 before and 1 after; index 2 shows 1
		// before and 0 after; with 1 picture, all three views show picture 0.
		if(index == 0){
			previewurl = piclist.get(piclist.size() - 1);
			nexturl = index + 1 > piclist.size() - 1 ? piclist.get(0) : piclist.get(index + 1);
		}else if(index == piclist.size() - 1){
			previewurl = index - 1 < 0 ? piclist.get(0) : piclist.get(index - 1);
			nexturl = piclist.get(0);
		}else{
			previewurl = piclist.get(index - 1);
			nexturl = piclist.get(index + 1);
		}
		ImageLoader.getInstance().displayImage(previewurl, previous, options);
		ImageLoader.getInstance().displayImage(nexturl, next, options);
	}

}
