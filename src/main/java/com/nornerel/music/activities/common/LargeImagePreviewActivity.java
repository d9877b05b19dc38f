/*
 * Shows one image file full screen in a zoomable large-image view under a black status bar. The
 * file path comes from the launching intent's "file_path" extra. If setting up the image throws, a
 * short toast is shown and the screen closes.
 */
package com.nornerel.music.activities.common;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.nornerel.music.R;
import com.nornerel.music.base.lifecycle.app.Activity;
import com.nornerel.music.util.StatusBarUtils;
import com.shizhefei.view.largeimage.LargeImageView;
import com.shizhefei.view.largeimage.factory.FileBitmapDecoderFactory;

public class LargeImagePreviewActivity extends Activity {
	private LargeImageView largeImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarUtils.setStatusBar(this, Color.BLACK, 1f);
		setContentView(R.layout.activity_large_image_preview);
		largeImageView = (LargeImageView) findViewById(R.id.yi_large_imageView);
		try{
			// The extra may be absent, giving a null path that is passed on as-is.
			String filePath = getIntent().getStringExtra("file_path");
			largeImageView.setImage(new FileBitmapDecoderFactory(filePath));
		}catch (Exception e){
			Toast.makeText(LargeImagePreviewActivity.this, "图片有误!", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	/**
	 * Public with a View argument so it can serve as an XML onClick handler.
	 */
	public void onBack(View view) {
		finish();
	}

	@Override
	public String getDescription() {
		return "large_image_view";
	}
}
