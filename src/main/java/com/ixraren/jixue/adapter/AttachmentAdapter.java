/*
 * Shows a list of Contact attachments in two row layouts: image attachments show the picture at
 * their url, loaded through ImageLoaderHelper, and other attachments show their name and the
 * extension taken from it, bound through a view holder. The constructor also gathers the urls of
 * image attachments once, and getImagePaths hands out that list, so later changes to the
 * attachment list are not reflected there.
 */
package com.ixraren.jixue.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixraren.jixue.AppResources;
import com.ixraren.jixue.json.Models.Contact;
import com.ixraren.jixue.image.ImageLoaderHelper;

import java.util.ArrayList;

public class AttachmentAdapter extends BaseAdapter {

	/**
	 * Caches the two text views of the file row layout; it is stored as the row view's tag so a
	 * later bind can read it back.
	 */
	private class AttachmentViewHolder {
		public TextView typeView;
		public TextView nameView;
		
		public AttachmentViewHolder(View root) {
			this.typeView = (TextView) root.findViewById(AppResources.ViewIds.attach_type);
			this.nameView = (TextView) root.findViewById(AppResources.ViewIds.attach_name);
		}
	}
	
	private Context context;
	private ArrayList<Contact> attachments;
	private ArrayList<String> imagePaths;
	
	public AttachmentAdapter(Context context, ArrayList<Contact> attachments) {
		super();
		this.context = context;
		this.attachments = attachments;
		this.imagePaths = collectImagePaths();
	}

	@Override
	public int getCount() { return this.attachments.size(); }

	@Override
	public Object getItem(int position) { return this.attachments.get(position); }

	@Override
	public long getItemId(int position) { return position; }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		AttachmentViewHolder attachmentHolder = null;
		View view = null;
		Contact attachment = attachments.get(position);
		// Image rows use their own layout with no holder; the picture is loaded from
		// attachment.url into the attach_image view.
		if (attachment.isImage) {
			view = (view == null) ? LayoutInflater.from(context).inflate(AppResources.layout.issue_detail_attach_image, null) : view;
			ImageView imageView = (ImageView) view.findViewById(AppResources.ViewIds.attach_image);
			ImageLoaderHelper.getInstance().displayImage(attachment.url, imageView);
		}
		else {
			if (view == null) {
				view = LayoutInflater.from(context).inflate(AppResources.layout.issue_detail_attach_file, null);
				attachmentHolder = new AttachmentViewHolder(view);
				view.setTag(attachmentHolder);
			}
			else {
				attachmentHolder = (AttachmentViewHolder) view.getTag();
			}
			
			// For the type text below, "report.pdf" gives "pdf", "a.tar.gz" gives "tar.gz", and a
			// name with no dot gives the whole name, because indexOf returns -1 and the substring
			// then starts at 0.
			attachmentHolder.nameView.setText(attachment.name);
			// file type is the text after the first dot of the name
			attachmentHolder.typeView.setText(attachment.name.substring(attachment.name.indexOf(".") + 1, attachment.name.length()));
		}
		
		return view;
	}

	/**
	 * Keeps list order and skips non-image items and image items whose url is null or empty; for
	 * example [image a, file b, image with empty url] gives [a].
	 */
	private ArrayList<String> collectImagePaths() {
		ArrayList<String> imagePathList = new ArrayList<String>();
		for (int i = 0; i < this.attachments.size(); i ++) {
			Contact item = this.attachments.get(i);
			if (item.isImage && !TextUtils.isEmpty(item.url)) {
				imagePathList.add(item.url);
			}
		}
		return imagePathList;
	}
	
	public ArrayList<String> getImagePaths() {
		return imagePaths;
	}
	
}
