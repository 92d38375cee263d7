/*
 * Shows, in the image view, the Bitmap that any OK activity result carries under the extra
 * "bitmap"; clicks on the start button are handled by LocationShareClickListener.
 */
package com.ixraren.jixue.student.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.ixraren.jixue.student.R;

public class LocationTestActivity extends Activity {
	private ImageView resultImage;
	private Button startButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.activity_location_test);
		
		resultImage = (ImageView) findViewById(R.id.location_image);
		
		startButton = (Button) findViewById(R.id.start_btn);
		startButton.setOnClickListener(new LocationShareClickListener(this));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode is not checked, so every result with RESULT_OK is read this way.
		if(resultCode == Activity.RESULT_OK){
			Bitmap bitmap = (Bitmap) data.getParcelableExtra("bitmap");
			resultImage.setImageBitmap(bitmap);
		}
	}
}
