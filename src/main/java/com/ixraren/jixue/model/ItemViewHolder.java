/*
 * Caches a list row's child views so that each one is looked up at most once after it is found.
 * The holder wraps the row's root view. Each getter calls findViewById with an id from
 * AppResources.ViewIds on first use, keeps the result in a field and returns that field on later
 * calls. A lookup that finds nothing leaves the field null, so the next call searches again.
 */
package com.ixraren.jixue.model;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixraren.jixue.AppResources;

public class ItemViewHolder {
	private View rootView;
	private View backView;

	private ImageView photoView;
	private ImageView arrowView;
	private ImageView tagView;

	private TextView topView;
	private TextView centerView;
	private ImageView centerIconView;
	private TextView topLeftView;
	private TextView topRightView;
	private TextView bottomView;

	public ItemViewHolder(View view) {
		rootView = view;
	}

	public View getBackView() {
		if (backView == null) {
			backView = rootView.findViewById(AppResources.ViewIds.back_view);
		}
		return backView;
	}

	public ImageView getPhotoView() {
		if (photoView == null) {
			// The cast assumes the view with this id is an ImageView; a view of another type makes
			// the getter throw ClassCastException.
			photoView = (ImageView) rootView.findViewById(AppResources.ViewIds.photo);
		}
		return photoView;
	}

	public ImageView getArrowView() {
		if (arrowView == null) {
			// The id used is ViewIds.arraw, so the layout must declare it with that exact spelling
			// for the lookup to succeed.
			arrowView = (ImageView) rootView.findViewById(AppResources.ViewIds.arraw);
		}
		return arrowView;
	}
	public ImageView getTagView() {
		if (tagView == null) {
			tagView = (ImageView) rootView.findViewById(AppResources.ViewIds.tag);
		}
		return tagView;
	}
	
	public ImageView getCenterIconView() {
		if (centerIconView == null) {
			centerIconView = (ImageView) rootView.findViewById(AppResources.ViewIds.center_icon);
		}
		return centerIconView;
	}

	public TextView getTopView() {
		if (topView == null) {
			topView = (TextView) rootView.findViewById(AppResources.ViewIds.top);
		}
		return topView;
	}

	public TextView getTopLeftView() {
		if (topLeftView == null) {
			topLeftView = (TextView) rootView.findViewById(AppResources.ViewIds.top_left);
		}
		return topLeftView;
	}

	public TextView getTopRightView() {
		if (topRightView == null) {
			topRightView = (TextView) rootView.findViewById(AppResources.ViewIds.top_right);
		}
		return topRightView;
	}

	public TextView getCenterView() {
		if (centerView == null) {
			centerView = (TextView) rootView.findViewById(AppResources.ViewIds.center);
		}
		return centerView;
	}

	public TextView getBottomView() {
		if (bottomView == null) {
			bottomView = (TextView) rootView.findViewById(AppResources.ViewIds.bottom);
		}
		return bottomView;
	}
}
