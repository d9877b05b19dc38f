/*
 * Binds ScoreItem rows, each a name plus a RatingBar, and keeps a shared total TextView in step
 * with the ratings. Each score is on a five-star scale, and getTotalScoreExcept sums them and
 * rescales the sum to 100. When isIndicator is true the bars are read-only. Otherwise a user
 * change rewrites the total text and stores the new rating in the item.
 */
package com.nornerel.music.widget.score;

import android.content.Context;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nornerel.music.AppStructure;
import com.nornerel.music.R;
import com.nornerel.music.base.adapter.QuickAdapter;
import com.nornerel.music.base.inter.IViewHolder;
import com.nornerel.music.util.Logger;

import java.util.List;

public class ScoreAdapter extends QuickAdapter<ScoreItem> {

    private TextView totalView;
    private boolean isIndicator;

    public ScoreAdapter(Context context, List<ScoreItem> mDatas, int itemLayoutId, TextView totalView,boolean isIndicator) {
        super(context, mDatas, itemLayoutId,totalView);
        this.totalView = totalView;
        this.isIndicator = isIndicator;
    }

    @Override
    public void convert(final IViewHolder helper, final ScoreItem item, final int position) {

        // Gives rows 7 dp of vertical spacing: the first row gets bottom padding only, the last
        // row top padding only, and the rest get both. A lone row takes the first-row case.
        if(position == 0){
            helper.getConvertView().setPadding(helper.getConvertView().getPaddingLeft(),0,helper.getConvertView().getPaddingRight(),(int)(7 * AppStructure.getInstance().getScreenDensity()));
        }else if(position == getCount() - 1){
            helper.getConvertView().setPadding(helper.getConvertView().getPaddingLeft(),(int)(7 * AppStructure.getInstance().getScreenDensity()),helper.getConvertView().getPaddingRight(),0);
        }else{
            helper.getConvertView().setPadding(helper.getConvertView().getPaddingLeft(),(int)(7 * AppStructure.getInstance().getScreenDensity()),helper.getConvertView().getPaddingRight(),(int)(7 * AppStructure.getInstance().getScreenDensity()));
        }

        helper.setText(R.id.yi_item_name, item.getName());
        RatingBar bar = (RatingBar) helper.getView(R.id.yi_score_bar);
        bar.setRating(item.getScore());
        bar.setIsIndicator(isIndicator);
        bar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                Logger.i("ScoreAdapter", String.valueOf(rating));
                if(fromUser){
                    // The total is the other items rescaled plus this rating rescaled, leaving out
                    // the item's old score. Example: 6 items, others summing 20 stars, new rating
                    // 4: 20*100/30 ≈ 66.7 plus 400/30 ≈ 13.3, shown as 80.
                    float avage = getTotalScoreExcept(position) + (100*rating)/(5 * getCount());
                    totalView.setText(String.valueOf(Math.round(avage)));
                    getData().get(position).setScore(rating);
                }
            }
        });
    }

    /**
     *
     * @return 获取总的分数
     */
    public int getTotalScore(){
        return Math.round(getTotalScoreExcept(-1));
    }
    
    
    /**
     * Passing -1 counts every item. Example: 6 items at 5 stars each give 30*100/30 = 100. With no
     * items the float division yields NaN, which Math.round turns into 0.
     */
    private float getTotalScoreExcept(int exceptIndex){
        float avage = 0;
        for (int i = 0; i < getCount(); i++) {
            if(i != exceptIndex){
                avage += getItem(i).getScore();
            }
        }
        return avage * 100 / (5 * getCount());
    }
    
}
