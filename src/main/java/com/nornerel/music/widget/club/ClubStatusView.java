/*
 * Renders a list of club status entries as a stack of TextViews, one per entry, each showing the
 * actor name in a darker grey followed by that entry's HTML content. bindData removes the existing
 * children and rebuilds every row, so each call replaces what is shown rather than appending to
 * it. In a layout editor, the constructor sends three sample entries through the same bindData
 * path, so the preview matches runtime rendering.
 */
package com.nornerel.music.widget.club;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornerel.music.data.entity.club.ClubStatus;
import com.nornerel.music.widget.listitem.BaseListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子动态
 * 
 */
public class ClubStatusView extends BaseListItem<List<ClubStatus>> {

	public ClubStatusView(Context context) {
		this(context, null);
	}

	public ClubStatusView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ClubStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		// isInEditMode is true only inside layout design tools. The samples use the three type
		// values and include one long content string, so the preview also shows two-line
		// ellipsizing.
		if (isInEditMode()) {
			List<ClubStatus> entitys = new ArrayList<ClubStatus>();
			ClubStatus status = new ClubStatus();
			status.setType(1);
			status.setId(1);
			status.setTime("2017-5-23 14:23:30");
			status.setActor("我是管理员1号");
			status.setContent("<font color=\"#999999\">发布了5条</font><font color=\"#d37adf\">声乐伴奏</font><font color=\"#999999\">任务</font>");
			entitys.add(status);

			status = new ClubStatus();
			status.setType(2);
			status.setId(2);
			status.setTime("2017-5-23 14:23:30");
			status.setActor("我是管理员2号");
			status.setContent("<font color=\"#999999\">加入本圈子</font>");
			entitys.add(status);

			status = new ClubStatus();
			status.setType(3);
			status.setId(3);
			status.setTime("2017-5-23 14:23:30");
			status.setActor("我是管理员3号");
			status.setContent("<font color=\"#999999\">我是帖子内容我是帖子内容我是帖子内容我是帖子内容我是帖子内容我是帖子内容我是帖子内容我是帖子内容我是帖子内容我是帖子内容我是帖子内容</font>");
			entitys.add(status);

			bindData(entitys);
		}
	}

	@Override
	public void updateView(List<ClubStatus> data) {
		super.updateView(data);
	}

	@Override
	public void bindData(List<ClubStatus> data) {
		super.bindData(data);

		// Null or empty data returns before removeAllViews, so rows from an earlier bind stay on
		// screen.
		if (data == null || data.isEmpty()) {
			return;
		}

		removeAllViews();

		// 10 dp converted to pixels and used as the top padding of every row; at density 3.0 this
		// is 30 px.
		int topMargin = (int) (10 * getResources()
				.getDisplayMetrics().density);
		for (ClubStatus status : data) {
			LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			TextView textView = new TextView(getContext());
			textView.setLineSpacing(
					3 * getResources().getDisplayMetrics().density, 1);
			textView.setPadding(0, topMargin, 0, 0);
			// A limit of two lines with end ellipsizing stops long content, such as the third
			// preview entry, from making a row taller.
			textView.setMaxLines(2);
			textView.setTextColor(Color.rgb(153, 153, 153));
			textView.setEllipsize(TextUtils.TruncateAt.END);

			// The actor name is clipped to a pixel width: 87.4 dp when type is 1 and 145.6 dp
			// otherwise, so 174.8 px or 291.2 px at density 2.0. Clipping happens before
			// htmlEncode so the width is measured on the visible characters, not on entity text.
			// The name is encoded so that it shows literally, while content is inserted unencoded
			// and parsed as markup. Four non-breaking spaces separate the name from the content.
			textView.setText(Html.fromHtml(String.format(
					"<font color=\"#666666\">%s</font>"
							+ "&nbsp;&nbsp;&nbsp;&nbsp;" + "%s", TextUtils
							.htmlEncode(TextUtils.ellipsize(
									status.getActor(),
									textView.getPaint(),
									(status.getType() == 1 ? 87.4f : 145.6f)
											* getResources().getDisplayMetrics().density,
									TextUtils.TruncateAt.END).toString()), status
							.getContent())));

			addView(textView, layout);
		}
	}

	/**
	 * Returns 0 rather than a layout id; the rows are built in code by bindData instead.
	 */
	@Override
	protected int getWidgetLayout() {
		return 0;
	}
}
