/*
 * RelativeLayout that inflates a banner image with a score and a label over it, sized from the
 * screen width. The constructor reads matchParent, level and score, then initWidget builds the
 * views, scales the image and applies level and score. setLevel and setScore rely on the views
 * initWidget looks up. The level picks one of four images and the text color, and getExtHeight
 * repeats the size math to report the full banner height.
 */
package com.nornerel.music.widget.score;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nornerel.music.R;

/**
 * 成绩展示 banner
 */
public class ScoreBannerView extends RelativeLayout {

    private ImageView bannerView;
    private TextView scoreView;
    private TextView scoreLable;
    
    /**
     * This true default is always overwritten in the constructor, where a missing attribute yields
     * false.
     */
    private boolean matchParent = true;
    private int score;
    private int level;
    /**
     * Images for levels 1 to 4 in that order; a level reads index level - 1.
     */
    @DrawableRes
    private int[] drawableRes = new int[]{R.mipmap.jiping_failed,R.mipmap.jiping_copper,R.mipmap.jiping_silver,R.mipmap.jiping_gold};

    public ScoreBannerView(Context context) {
        this(context,null);
    }

    public ScoreBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScoreBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ScoreBannerView);
        // Absent values give matchParent false, level 1 and score 0.
        matchParent = typedArray.getBoolean(R.styleable.ScoreBannerView_scoreBannerView_matchParent,false);
        level = typedArray.getInteger(R.styleable.ScoreBannerView_scoreBannerView_level,1);
        score = typedArray.getInteger(R.styleable.ScoreBannerView_scoreBannerView_score,0);
        typedArray.recycle();
        initWidget();
    }
    
    /**
     * 初始化view
     */
    private void initWidget() {
        View bannerContainer = LayoutInflater.from(getContext()).inflate(R.layout.widget_score_banner, null);
        // Drops any existing children so the view ends up holding exactly one inflated banner.
        removeAllViews();
        bannerView = (ImageView)bannerContainer.findViewById(R.id.widget_banner);
        scoreView = (TextView)bannerContainer.findViewById(R.id.widget_score);
        scoreLable = (TextView)bannerContainer.findViewById(R.id.widget_score_label);
        addView(bannerContainer);

        //重新配置ImageView的宽高
        int screenWidht = (int) (getResources().getDisplayMetrics().widthPixels - (matchParent ? 0 : getResources().getDisplayMetrics().density * 56) - getResources().getDisplayMetrics().density * 10 * 2);
        // Width is the screen width less 20 dp of side margins, less 56 dp more unless matchParent
        // is set. Height keeps the 682:231 ratio. Example: 1080 px at density 3, matchParent
        // false: 1080 - 168 - 60 = 852 px wide, 852*231/682 = 288 px high.
        int height = screenWidht * 231/682;
        // This cast needs the image's parent in widget_score_banner to be a RelativeLayout.
        LayoutParams params = (LayoutParams)bannerView.getLayoutParams();
        params.width = screenWidht;
        params.height = height;
        bannerView.setLayoutParams(params);
        // Runs last because both setters write to the views found above.
        setLevel(level);
        setScore(score);
    }

    /**
     * @return 获取banner的高度
     */
    public int getExtHeight(){
        float screenWidht = getResources().getDisplayMetrics().widthPixels - (matchParent ? 0 : getResources().getDisplayMetrics().density * 56) - getResources().getDisplayMetrics().density * 10 * 2;
        // Same width math as initWidget but kept in float, plus 20 dp; the example above gives
        // 288.58 + 60, cast down to 348.
        return (int) (screenWidht * 231/682 + getResources().getDisplayMetrics().density * 10 * 2);
    }

    /**
     * 设置分数等级
     * @param level
     */
    public void setLevel(int level){
        // Any level outside 1 to 4, such as 0 or 5, falls back to 1 before it is stored.
        if (level<=0 || level > drawableRes.length) {
            level = 1;
        }
        if (level>0 && level<= drawableRes.length) {
            this.level = level;
            bannerView.setImageResource(drawableRes[level - 1]);
        }
        //第一关
        if(level == 1){
            // Level 1, including clamped values, uses blue text; levels 2 to 4 use white.
            scoreView.setTextColor(Color.parseColor("#5BA3FE"));
            scoreLable.setTextColor(Color.parseColor("#5BA3FE"));
        }else{
            scoreView.setTextColor(Color.parseColor("#ffffff"));
            scoreLable.setTextColor(Color.parseColor("#ffffff"));
        }
    }

    /**
     * 设置分数
     * @param score
     */
    public void setScore(int score){
        // Shown as given, with no range check.
        this.score = score;
        scoreView.setText(String.valueOf(score));
    }
}
