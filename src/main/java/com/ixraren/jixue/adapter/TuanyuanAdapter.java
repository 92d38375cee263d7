/*
 * Shows member avatars in a grid, capped at the first five members in list order. Each cell
 * inflates grid_tuanyuan_item once, keeps a GridItemHolder as its tag, and loads the member's
 * avatarUrl into its photo view through ImageLoaderHelper.
 */
package com.ixraren.jixue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixraren.jixue.AppResources;
import com.ixraren.jixue.image.ImageLoaderHelper;

import java.util.ArrayList;

public class TuanyuanAdapter extends BaseAdapter {

	private final static int MAX_VISIBLE = 5;
	
	/**
	 * Looks up the photo view on first use and keeps it for later binds of the same cell.
	 */
	private class GridItemHolder {
		private View root;
		
		private ImageView photoView;
		
		public GridItemHolder(View view) {
			this.root = view;
		}

		private ImageView getPhotoView() {
			if (this.photoView == null) {
				this.photoView = (ImageView) root.findViewById(AppResources.ViewIds.photo);
			}
			return this.photoView;
		}
	}
	
	private Context context;
	private ArrayList<GridMember> members;
	
	public TuanyuanAdapter(Context context, ArrayList<GridMember> members) {
		super();
		this.context = context;
		this.members = members;
	}

	/**
	 * Caps the count at MAX_VISIBLE: 3 members give 3 cells and 8 members give 5, so positions
	 * past the fifth member are never asked for.
	 */
	@Override
	public int getCount() { return this.members.size() <= MAX_VISIBLE ? this.members.size() : MAX_VISIBLE; }

	@Override
	public Object getItem(int position) { return this.members.get(position); }

	@Override
	public long getItemId(int position) { return 0; }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		GridItemHolder holder = null;
		View view = convertView;
		
		if (view == null) {
			view = LayoutInflater.from(context).inflate(AppResources.layout.grid_tuanyuan_item, null);
			holder = new GridItemHolder(view);
			view.setTag(holder);
		}
		else {
			holder = (GridItemHolder) view.getTag();
		}
		
		ImageLoaderHelper.getInstance().displayImage(this.members.get(position).avatarUrl, holder.getPhotoView());
		
		return view;
	}
	
	/**
	 * Plain data for one member; this adapter reads only avatarUrl.
	 */
	public static class GridMember {
		public int id;
		public int role;
		public String name;
		public String avatarUrl;
	}
	
}
