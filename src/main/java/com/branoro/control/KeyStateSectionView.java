/*
 * Shows a status name and a status icon from an inflated layout, for display only. Setters change
 * the text, the image and the visibility of each part, and can spin the icon. The text and image
 * setters return this so calls can be chained, and setting an image also makes the icon visible
 * again.
 */
package com.branoro.control;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 
 * 仅用于状态显示
 * 
 *
 */
public class KeyStateSectionView extends LinearLayout{
	public KeyStateSectionView(Context context) {
		super(context);
		initViews(context);
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 * @param attrs
	 *            属性集
	 */
	public KeyStateSectionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}
	
	/**
	 * The layout is inflated before the child lookups, and the context is kept for loading the
	 * animation later.
	 */
	private void initViews(Context context) {
		// 加载布局文件
		inflate(context, R.layout.element_key_state, this);
		this.context = context;
		nameView = (TextView) findViewById(R.id.key_state_name);
		imageView = (ImageView) findViewById(R.id.key_state_image);
	}
	

    /**
     * 设置状态图标动画
     * 
     * @param anim
     *            是否动画
     * 
     */
    public void setIconRotation(boolean anim) {
        // Loads the rotation animation fresh on each call; passing false stops whatever animation
        // is running on the icon.
        if (anim) {
            Animation rotate = AnimationUtils.loadAnimation(context, R.anim.rotate_state_icon);
            imageView.startAnimation(rotate);
        } else {
        	imageView.clearAnimation();
        }
    }

	/**
	 * Forces the icon visible, so an icon hidden earlier comes back when a new image is set.
	 */
	public KeyStateSectionView setStateImage(int resId) {
		if (imageView != null) {
			imageView.setImageResource(resId);
		}
		this.setStateImageVisibility(View.VISIBLE);
		return this;
	}
	
	public KeyStateSectionView setStateImage(Drawable drawable) {
		if (imageView != null) {
			imageView.setImageDrawable(drawable);
		}
		this.setStateImageVisibility(View.VISIBLE);
		return this;
	}

	/**
	 * 设置状态图标可见性
	 * 
	 * @param visibility
	 *            可见性
	 * 
	 */
	public void setStateImageVisibility(int visibility) {
		// Takes a View visibility constant such as VISIBLE, INVISIBLE or GONE.
		if (imageView != null) {
			imageView.setVisibility(visibility);
		}
	}
	
	/**
	 * 设置状态
	 * 
	 * @param resId
	 *            状态
	 * 
	 */
	public KeyStateSectionView setStateText(int resId) {
		if (nameView != null) {
			nameView.setText(resId);
		}
		return this;
	}
	
	/**
	 * 设置状态
	 * 
	 * @param state
	 *            状态
	 * 
	 */
	public KeyStateSectionView setStateText(String state) {
		if (nameView != null) {
			nameView.setText(state);
		}
		return this;
	}

	/**
	 * 设置状态文字可见性
	 * 
	 * @param visibility
	 *            可见性
	 * 
	 */
	public void setStateTextVisibility(int visibility) {
		if (nameView != null) {
			nameView.setVisibility(visibility);
		}
	}
	
	
	
	private Context context;
	private TextView nameView;
	private ImageView imageView;
}
