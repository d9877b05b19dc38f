package com.nornerel.music.widget.score;

import android.content.Context;
import android.widget.RatingBar;

import com.nornerel.music.R;
import com.nornerel.music.base.adapter.QuickAdapter;
import com.nornerel.music.base.inter.IViewHolder;

import java.util.List;

public class SimpleScoreAdapter extends QuickAdapter<ScoreItem> {

    public SimpleScoreAdapter(Context context, List<ScoreItem> items,
                              int layoutResId) {
        super(context, items, layoutResId);
    }

    @Override
    public void convert(IViewHolder helper, final ScoreItem item, int position) {
        helper.setText(R.id.yi_item_name, item.getName());
        RatingBar ratingBar = (RatingBar) helper.getView(R.id.yi_score_bar);
        // Rows are recycled, so the rating is set on every bind.
        ratingBar.setRating(item.getScore());
        // Leaves the bar editable so the user can change each item's rating, which the item keeps.
        ratingBar.setIsIndicator(false);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // setRating on a reused row also calls this; only the user's change is stored.
                if (fromUser) {
                    item.setScore(rating);
                }
            }
        });
    }
}
