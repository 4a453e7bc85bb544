/*
 * Builds full-screen dialogs from layout resources. Each build method inflates a layout and wires
 * its buttons to a caller-supplied listener. It then adds the view as content, stretches the
 * window over the screen, makes the background partly transparent, lets unhandled touches dismiss
 * the dialog, and shows it. Callers construct an instance and call a build method; nothing else is
 * needed to display it. Button actions come back through onClickListener (save and cancel) or
 * PhotoDialogLitener (album and photo).
 */
package com.briletix.fridge.ty.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.briletix.fridge.ty.R;

public class CustomDialog extends Dialog {

	/**
	 * Context passed to the constructor, used by every build method to inflate its layout.
	 */
	private Context context;

	public CustomDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}

	public CustomDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	/**
	 * Uses the app's R.style.dialog theme, unlike the two constructors above, which take the theme
	 * or cancel behaviour from the caller.
	 */
	public CustomDialog(Context context) {
		super(context, R.style.dialog);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Neither button dismisses the dialog here, unlike the other build methods, so save or cancel
	 * must close it if it should go away; touches outside the buttons still dismiss it.
	 */
	public void buildDialog(onClickListener listener) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.cook_quit_dialog, null);

		view.findViewById(R.id.cook_quit_ok_layout).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						listener.save();
					}
				});

		view.findViewById(R.id.cook_quit_cancel_layout).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.cancel();
					}
				});

		// MATCH_PARENT in both directions, so the inflated root covers the whole window and its
		// touch listener catches taps anywhere the buttons do not.
		addContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		// -1 is the value of MATCH_PARENT, so the window itself also spans the full screen width
		// and height.
		this.getWindow().setLayout(-1, -1);
		// Alpha runs from 0 to 255; 200 leaves the root background about 78% opaque (200/255). The
		// layout root needs a background for this call.
		view.getBackground().setAlpha(200);
		// Child views such as the buttons receive touches first; only touches they leave unhandled
		// reach this listener, which dismisses the dialog. Returning false leaves the event
		// unconsumed.
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				CustomDialog.this.dismiss();
				return false;
			}
		});
		// Showing here means the caller does not call show() separately.
		this.show();
	}

	/**
	 * Same flow as buildDialog, but it also sets the message text and icon resource, and it
	 * dismisses before calling the listener.
	 */
	public void buildIconDialog(final onClickListener listener, String text,
			int icon) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.icon_dialog, null);

		view.findViewById(R.id.cook_quit_ok_layout).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Dismiss is requested before save() runs, so it happens even if save()
						// throws.
						CustomDialog.this.dismiss();
						listener.save();
					}
				});

		ImageView img = (ImageView) view.findViewById(R.id.img);
		img.setImageResource(icon);

		TextView txt = (TextView) view.findViewById(R.id.cook_quit_txt);
		txt.setText(text);

		view.findViewById(R.id.cook_quit_cancel_layout).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						CustomDialog.this.dismiss();
						listener.cancel();
					}
				});

		addContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		this.getWindow().setLayout(-1, -1);
		view.getBackground().setAlpha(200);
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				CustomDialog.this.dismiss();
				return false;
			}
		});
		this.show();
	}

	/**
	 * txt fills the message view and title fills the heading view; both buttons dismiss before
	 * calling the listener.
	 */
	public void buildCloudDeleteDialog(onClickListener listener, String txt,
			String title) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.control_del_dialog, null);

		view.findViewById(R.id.cook_quit_ok_layout).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CustomDialog.this.dismiss();
						listener.save();
					}
				});

		view.findViewById(R.id.cook_quit_cancel_layout).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CustomDialog.this.dismiss();
						listener.cancel();
					}
				});

		TextView msg = (TextView) view.findViewById(R.id.cloud_del_msg);
		msg.setText(txt);
		TextView mtitle = (TextView) view.findViewById(R.id.cloud_del_txt);
		mtitle.setText(title);

		addContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		this.getWindow().setLayout(-1, -1);
		view.getBackground().setAlpha(200);
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				CustomDialog.this.dismiss();
				return false;
			}
		});
		this.show();
	}

	/**
	 * The message is set before the buttons are wired; the order does not matter, because nothing
	 * is visible until show() at the end.
	 */
	public void buildDeleteCookBookDialog(final onClickListener listener,
			String text) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.cookbook_del_dialog, null);

		TextView msg = (TextView) view.findViewById(R.id.cloud_del_msg);
		msg.setText(text);

		view.findViewById(R.id.cook_quit_ok_layout).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						CustomDialog.this.dismiss();
						listener.save();
					}
				});

		view.findViewById(R.id.cook_quit_cancel_layout).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						CustomDialog.this.dismiss();
						listener.cancel();
					}
				});

		addContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		this.getWindow().setLayout(-1, -1);
		view.getBackground().setAlpha(200);
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				CustomDialog.this.dismiss();
				return false;
			}
		});
		this.show();
	}

	/**
	 * Offers album, camera and cancel choices. Cancel only dismisses and never reaches the
	 * listener, which is why this listener type has no cancel callback.
	 */
	public void buildPhotoDialog(final PhotoDialogLitener listener) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.show_food_dialog, null);

		TextView album = (TextView) view.findViewById(R.id.food_dialog_album);
		album.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CustomDialog.this.dismiss();
				listener.chooseAlbum();
			}
		});

		TextView photo = (TextView) view.findViewById(R.id.food_dialog_photo);
		photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CustomDialog.this.dismiss();
				listener.takePhoto();
			}
		});

		TextView cancel = (TextView) view.findViewById(R.id.food_dialog_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CustomDialog.this.dismiss();
			}
		});

		addContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		this.getWindow().setLayout(-1, -1);
		view.getBackground().setAlpha(200);
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				CustomDialog.this.dismiss();
				return false;
			}
		});
		this.show();
	}

	/**
	 * Callbacks for the two-button dialogs: save for the confirm button and cancel for the cancel
	 * button.
	 */
	public interface onClickListener {
		public void save();

		public void cancel();
	}

	/**
	 * Callbacks for the album and camera choices of buildPhotoDialog.
	 */
	public interface PhotoDialogLitener {
		public void takePhoto();

		public void chooseAlbum();

	}

}
