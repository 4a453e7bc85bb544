/*
 * Builds the header above a post's reply list from a ForumTitle: title, formatted content, author,
 * creation date, author photo and up to ten attached images. All the work happens in the
 * constructor and nothing is updated later. ForumDetailActivity therefore creates a new header
 * once it has the post.
 */
package com.briletix.fridge.community;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briletix.fridge.entity.ForumTitle;
import com.briletix.fridge.main.MyApplication;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.util.CommonUtil;

import java.util.regex.Pattern;

public class ForumDetailHeadView extends LinearLayout {
	public ForumDetailHeadView(Context context, ForumTitle ft) {
		super(context);
		// Inflated with this LinearLayout as parent, so the findViewById calls below search the
		// inflated children.
		LayoutInflater.from(context).inflate(R.layout.community_detail_head, this, true);
		TextView forumTitle = (TextView) findViewById(R.id.forumTitle);
		TextView forumContent = (TextView) findViewById(R.id.forumContent);
		TextView authorName = (TextView) findViewById(R.id.authorName);
		TextView createDate = (TextView) findViewById(R.id.createDate);
		ImageView authorPhoto = (ImageView) findViewById(R.id.authorPhoto);
		
		forumTitle.setText(ft.title);
		// Uses the same 16sp formatting as the reply rows in ForumDetailAdapter.
		forumContent.setText(CommonUtil.getSpannableString(getResources(), CommonUtil.sp2px(context, 16), ft.content));
		
		authorName.setText(ft.author);
		createDate.setText(ft.createdate);
		MyApplication app = MyApplication.getInstance();
		app.imageLoader.displayImage("http://203.0.113.1:8080/fridgeimage/photo/" + ft.cid + ".jpg", 
				authorPhoto, app.nomalOptions);
		ImageView image1 = (ImageView) findViewById(R.id.image1);
		ImageView image2 = (ImageView) findViewById(R.id.image2);
		ImageView image3 = (ImageView) findViewById(R.id.image3);
		ImageView image4 = (ImageView) findViewById(R.id.image4);
		ImageView image5 = (ImageView) findViewById(R.id.image5);
		ImageView image6 = (ImageView) findViewById(R.id.image6);
		ImageView image7 = (ImageView) findViewById(R.id.image7);
		ImageView image8 = (ImageView) findViewById(R.id.image8);
		ImageView image9 = (ImageView) findViewById(R.id.image9);
		ImageView image10 = (ImageView) findViewById(R.id.image10);
		
		// ft.url holds the image addresses joined by commas.
		if(ft.url != null){
			String url;
			// 合并连续的逗号后再拆分图片地址
			Pattern p = Pattern.compile(",,+");    
	        // Collapsing runs of commas avoids empty entries between addresses: "a,,,b" becomes
	        // "a,b" and splits into two. String.split drops trailing empty entries.
	        url = p.matcher(ft.url).replaceAll(",");
	        String urls[] = url.split(",");
	        
	        ImageView images[] = {image1,image2,image3,image4,image5,image6,image7,image8,image9,image10};
			// Fills the slots in order from image1, one per address.
			for (int i = 0; i < urls.length; i++) {
				images[i].setVisibility(View.VISIBLE);
				app.imageLoader.displayImage(urls[i], 
						images[i], app.nomalOptions);
			} 
			// Slots beyond the address count are hidden. For example, three addresses hide image4
			// through image10.
			for (int i = urls.length; i < images.length; i++) {
				images[i].setVisibility(View.GONE);
			}  
		} else {
			// Without an address string, all ten slots are hidden.
			image1.setVisibility(View.GONE);
			image2.setVisibility(View.GONE);
			image3.setVisibility(View.GONE);
			image4.setVisibility(View.GONE);
			image5.setVisibility(View.GONE);
			image6.setVisibility(View.GONE);
			image7.setVisibility(View.GONE);
			image8.setVisibility(View.GONE);
			image9.setVisibility(View.GONE);
			image10.setVisibility(View.GONE);
		}
	}
}
