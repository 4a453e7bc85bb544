/*
 * Shows forum post rows in a list using two row layouts, chosen per row by whether its url field
 * is empty. Rows with no url show the title and text content with emoji images; the other rows
 * show up to four thumbnails through the application's image loader. Both layouts share a pinned
 * marker, title, author, relative reply time and reply count. updateForum swaps the backing list
 * and redraws.
 */
package com.briletix.fridge.community;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briletix.fridge.entity.ForumTitle;
import com.briletix.fridge.main.MyApplication;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class ForumlistAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private Context context;
	private List<ForumTitle> list;
	private MyApplication app;
	private int width;
	private Resources res;
	
	public ForumlistAdapter(Context context,List<ForumTitle> list){
		this.context=context;
		this.inflater=LayoutInflater.from(context);
		setForum(list);
		app=MyApplication.getInstance();
		// Pixel size for a 16sp emoji image, passed to getSpannableString when content text is
		// built.
		width=CommonUtil.sp2px(context, 16);
		res=context.getResources();
	}
	
	public void updateForum(List<ForumTitle> list){
		setForum(list);
		notifyDataSetChanged();
	}
	
	/**
	 * A null list becomes an empty one so getCount and getItem never hit null. A non-null list is
	 * kept by reference, so the caller's later changes show up after notifyDataSetChanged.
	 */
	private void setForum(List<ForumTitle> list){
		if(list==null){
			this.list=new ArrayList<ForumTitle>();
		}else{
			this.list=list;
		}
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply its position.
		return position;
	}
	
	@Override
	public int getViewTypeCount() {
		// This must match the two values getItemViewType returns (0 and 1), so the list recycles a
		// row only into a view built from the same layout.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		ForumTitle ft=list.get(position);
		// An empty or null url selects type 1, the text layout; any url selects type 0, the image
		// layout.
		return TextUtils.isEmpty(ft.url)?1:0;
    }
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are looked up once and cached in the tag. Because recycling stays within one view
		// type, the fields for the other layout stay null, and the null checks below rely on that
		// to pick what to fill.
		if(convertView==null){
			holder=new ViewHolder();
			int type=getItemViewType(position);
			if(type==0){
				convertView=inflater.inflate(R.layout.community_postlist_item1, parent, false);
				holder.forumImage1=(ImageView)convertView.findViewById(R.id.forumImage1);
				holder.forumImage2=(ImageView)convertView.findViewById(R.id.forumImage2);
				holder.forumImage3=(ImageView)convertView.findViewById(R.id.forumImage3);
				holder.forumImage4=(ImageView)convertView.findViewById(R.id.forumImage4);
			}else{
				convertView=inflater.inflate(R.layout.community_postlist_item2, parent, false);
				holder.forumContent=(TextView)convertView.findViewById(R.id.forumContent);
			}
			holder.isTop=(ImageView)convertView.findViewById(R.id.isTop);
			holder.forumTitle=(TextView)convertView.findViewById(R.id.forumTitle);
			// Title width is capped at screen width minus 86dp. For example, a 1080px screen at
			// density 3 gives 1080 - 258 = 822px.
			holder.forumTitle.setMaxWidth(MyApplication.screenWidth-CommonUtil.dp2px(context, 86));
			holder.authorName=(TextView)convertView.findViewById(R.id.authorName);
			holder.replyDate=(TextView)convertView.findViewById(R.id.replyDate);
			holder.replyCount=(TextView)convertView.findViewById(R.id.replyCount);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		ForumTitle f=list.get(position);
		holder.forumTitle.setText(f.title);
		holder.authorName.setText(f.author);
		holder.replyDate.setText(CommonUtil.getTimeDiff(f.replydate));
		holder.replyCount.setText(""+f.replytotal);
		// The pinned marker shows only when istop is 2; otherwise it is removed from layout.
		holder.isTop.setVisibility(f.istop==2?View.VISIBLE:View.GONE);
		// Only text-layout rows have forumContent, so this branch runs for type 1 rows alone.
		if(holder.forumContent!=null){
			holder.forumContent.setText(CommonUtil.getSpannableString(res,width, f.content));
		}
		if(holder.forumImage1!=null){
			// Runs of commas collapse to one, so "a,,,b" becomes "a,b" and splits into two urls
			// instead of leaving empty entries.
			Pattern p = Pattern.compile(",,+");  
	        String[] urls=p.matcher(f.url).replaceAll(",").split(",");
			// The first image is always requested. Images 2–4 are shown only when that many urls
			// exist; otherwise they are made INVISIBLE, which keeps their space and hides images
			// left over from a recycled row. Urls past the fourth are ignored.
			app.imageLoader.displayImage(urls[0], holder.forumImage1, app.nomalOptions);
			if(urls.length>=2){
				holder.forumImage2.setVisibility(View.VISIBLE);
				app.imageLoader.displayImage(urls[1], holder.forumImage2, app.nomalOptions);
			}else{
				holder.forumImage2.setVisibility(View.INVISIBLE);
			}
			if(urls.length>=3){
				holder.forumImage3.setVisibility(View.VISIBLE);
				app.imageLoader.displayImage(urls[2], holder.forumImage3, app.nomalOptions);
			}else{
				holder.forumImage3.setVisibility(View.INVISIBLE);
			}
			if(urls.length>=4){
				holder.forumImage4.setVisibility(View.VISIBLE);
				app.imageLoader.displayImage(urls[3], holder.forumImage4, app.nomalOptions);
			}else{
				holder.forumImage4.setVisibility(View.INVISIBLE);
			}
		}
		return convertView;
	}

	private class ViewHolder{
		ImageView isTop,forumImage1,forumImage2,forumImage3,forumImage4;
		TextView forumTitle,forumContent,authorName,replyDate,replyCount;
	}
	
}
