/*
 * Fills the content part of a normal post: its text and a grid of its images. Each grid thumbnail
 * is sized to a third of the screen width, less a margin. A post whose id is 0 has its text parsed
 * as HTML, while any other post shows the text as plain text.
 */
package com.nornerel.music.widget.listitem;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;

import com.nornerel.music.AppStructure;
import com.nornerel.music.R;
import com.nornerel.music.beans.NormalPost;
import com.nornerel.music.cache.ConfigCache;
import com.nornerel.music.helper.upan.UPanHelper;
import com.nornerel.music.util.ArrayUtils;
import com.nornerel.music.widget.ninegrid.ImageInfo;
import com.nornerel.music.widget.ninegrid.NineGridView;
import com.nornerel.music.widget.ninegrid.preview.NineGridViewClickAdapter;

import java.util.ArrayList;

public class NormalItemContentView extends BaseListItem<NormalPost> {

	public NormalItemContentView(Context context) {
		super(context);
	}

	public NormalItemContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NormalItemContentView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void bindData(NormalPost data) {
		super.bindData(data);

		if (data == null) {
			return;
		}

		if (viewFinder == null) {
			return;
		}

		// An id of 0 selects HTML parsing; every other id sets the raw text.
		if (getData().getId() == 0) {
			viewFinder.setText(R.id.widget_normal_text, Html.fromHtml(data.getContent().getText()));
		} else {
			viewFinder.setText(R.id.widget_normal_text, data.getContent().getText());
		}

		NineGridView gridImages = (NineGridView) viewFinder.getView(R.id.widget_grid_images);
		String[] images = ArrayUtils.getArray(data.getContent().getImages(), ",");
		if (images == null || images.length == 0) {
			gridImages.setVisibility(GONE);
		} else {
			gridImages.setVisibility(VISIBLE);

			// Multiplying the margin by the screen density turns it into pixels. With a width of
			// 1080 and a density of 3, 1080 minus 150 is 930, and 930 / 3 gives 310 pixels per
			// image.
			int margin = 50;

			int tempWidth = (int) (AppStructure.getInstance().getScreenWidth() - (margin * AppStructure.getInstance()
					.getScreenDensity()));
			int imageWidth = tempWidth / 3;

			gridImages.setSingleImageRatio(1.0f);
			gridImages.setSingleImageSize(imageWidth);

			// Each image path yields three URLs: the config prefix joined to the path as the
			// origin, a square thumbnail at imageWidth, and a big-image URL from the helper.
			ArrayList<ImageInfo> infos = new ArrayList<>();
			if (images != null) {
				for (int i = 0; i < images.length; i++) {
					ImageInfo info = new ImageInfo();
					info.setOriginUrl(ConfigCache.getInstance().getConfig().getPrefix() + images[i]);
					info.setThumbnailUrl(UPanHelper.getInstance().getSquareSizeUrl(images[i], imageWidth));
					info.setBigImageUrl(UPanHelper.getInstance().getOriginUrl(images[i]));
					infos.add(info);
				}
			}

			gridImages.setAdapter(new NineGridViewClickAdapter(getContext(), infos));
		}
	}

	@Override
	protected int getWidgetLayout() {
		return R.layout.widget_normal_list_item;
	}
}
