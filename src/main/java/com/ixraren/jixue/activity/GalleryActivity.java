/*
 * Full-screen image pager opened with a list of image URLs, a start index and a show_type extra
 * that picks one of three setups: edit mode shows a menu button and uses a notifying adapter, view
 * mode only pages, and delete mode shows a delete button. The menu opens an action sheet whose
 * first button saves the image on the current page. When the caller asked for edit_image, finish
 * returns editedUrls with result code 200 under the same image_url key it was given.
 */
package com.ixraren.jixue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.ixraren.jixue.R;
import com.ixraren.jixue.util.ImageUtils;
import com.ixraren.jixue.widget.self.ActionSheet;
import com.ixraren.jixue.widget.self.CommonTextView;
import com.ixraren.jixue.widget.viewpager.BasePagerAdapter;
import com.ixraren.jixue.widget.viewpager.GalleryViewPager;
import com.ixraren.jixue.widget.viewpager.ImagePagerAdapter;
import com.ixraren.jixue.widget.viewpager.NotifyingPagerAdapter;

import java.util.ArrayList;

public class GalleryActivity extends FragmentActivity implements
        ActionSheet.ActionSheetListener {
	
	private GalleryViewPager pager;
	private int curIndex;
	ArrayList<String> imageUrls;
	
	BasePagerAdapter adapter;
	public static final int TYPE_EDIT = 0;
	public static final int TYPE_VIEW = 1;
	public static final int TYPE_DELETE = 2;
	private int showType;
	private CommonTextView delButton;
	private ImageView menuView;
	/**
	 * Set true once the action sheet is shown, and reset by both sheet callbacks, whether an item
	 * was picked or the sheet was dismissed.
	 */
	boolean menuShowing = false;
	private boolean editImage;
	ArrayList<String> editedUrls;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery);
		Bundle e = getIntent().getExtras();
		curIndex = e.getInt("cur_Index");
		imageUrls = e.getStringArrayList("image_url");
		// Without a show_type extra the screen opens in edit mode; a value outside 0 to 2 matches
		// no case below, and the pager is then given a null adapter.
		showType = e.getInt("show_type", TYPE_EDIT);
		editImage = e.getBoolean("edit_image", false);
		editedUrls = new ArrayList<String>();
		pager = (GalleryViewPager) findViewById(R.id.pager);
		delButton = (CommonTextView) findViewById(R.id.del_btn);
		menuView = (ImageView) findViewById(R.id.menu_view);
		switch (showType) {
		case TYPE_EDIT:
			menuView.setVisibility(View.VISIBLE);
			menuView.setOnClickListener(menuClickListener);
			adapter = new NotifyingPagerAdapter(this, imageUrls,
					adapterClickListener, pageChangeListener);
			break;
		case TYPE_VIEW:
			adapter = new ImagePagerAdapter(this, imageUrls, adapterClickListener);
			break;
		case TYPE_DELETE:
			delButton.setOnClickListener(delClickListener);
			delButton.setVisibility(View.VISIBLE);
			adapter = new ImagePagerAdapter(this, imageUrls,
					adapterClickListener);
			break;
		}
		pager.setAdapter(adapter);
		pager.setCurrentItem(curIndex);
		// Called after setContentView, so the views already inflated keep their style; the theme
		// is in place for the action sheet built later in showActionSheet.
		setTheme(R.style.ActionSheetStyleIOS7);
	}

	/**
	 * Field initializers run when the activity is constructed, so these listeners already exist
	 * when onCreate passes them to the buttons and adapters.
	 */
	private View.OnClickListener delClickListener = new GalleryDeleteListener(this);
	 
	private GalleryViewPager.PageChangeListener pageChangeListener = new GalleryPageListener(this);
	
	private View.OnClickListener adapterClickListener = new GalleryCloseListener(this);
	
	private View.OnClickListener menuClickListener = new GalleryClickListener(this);
	
	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	@Override
	public void finish() {
		// Without edit_image no result is set, so the caller gets the default cancelled result.
		if (editImage) {
			Intent intent = new Intent();
			intent.putStringArrayListExtra("image_url", editedUrls);
			setResult(200, intent);
		}
		super.finish();
	}

	@Override
	public void onSheetItemClick(ActionSheet actionSheet, int which) {
		switch (which) {
		// Index 0 is the only button added in showActionSheet; it saves the image of the page on
		// screen, e.g. when the pager shows page 2, imageUrls.get(2) is saved.
		case 0:
			ImageUtils.saveImageUrl(this, imageUrls.get(pager.getCurrentItem()));
			break;
		}
		menuShowing = false;
	}

	@Override
	public void onSheetDismissed(ActionSheet actionSheet, boolean cancelled) {
		menuShowing = false;
	}
	
	public void showActionSheet() {  
        ActionSheet.create(this, getSupportFragmentManager())  
                .setCancelTitle("取消")  
                .addButtons(new String[] { "保存到手机" })  
                .setCancelable(true)  
                .setListener(this)  
                .show();  
        menuShowing = true;
    }  

}
