/*
 * Draws timed lyrics as a column of centred text lines, highlights the one being played, and
 * scrolls so that line stays near a fixed spot. setLyricFile reads LRC-style "[mm:ss.xx]" lines
 * through analyzeLyric into a LyricInfo sorted by start time. setCurrentTimeMillis then picks the
 * playing line and animates mScrollY toward that line's target. onMeasure splits the height into
 * maxLine rows, and onDraw places each line from its index, the row height and mScrollY, fading
 * lines near the top and bottom edges. The size and spacing setters recompute the row height and
 * move the scroll to the playing line at once.
 */
package com.nornerel.music.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import com.nornerel.music.R;
import com.nornerel.music.util.ArrayUtils;
import com.nornerel.music.util.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 自定义歌词View
 *
 * 定制支持：1、line行数
 *
 */

public class MyLyricView extends View {

    public interface OnPlayerClickListener {
        void onPlayerClicked(long progress, String content);
    }

    /**
     * Parsed lyrics; while this is null or its line list is null or empty, onDraw shows only the
     * hint text.
     */
    private LyricInfo mLyricInfo;

    private int mBtnColor = Color.parseColor("#4598ff");
    private int mHintColor = Color.parseColor("#4598ff");
    private int mDefaultColor = Color.rgb(0x00, 0x00, 0x00);
    private int mIndicatorColor = Color.parseColor("#4598ff");
    private int mHighLightColor = Color.parseColor("#4598ff");
    private int mCurrentShowColor = Color.parseColor("#4598ff");
    /**
     * Number of rows the view height is split into; the constructor replaces this default with the
     * maxLine attribute, which itself defaults to 7.
     */
    private int maxLine = 9;

    /**
     * Row height in px, the measured height divided by maxLine in int arithmetic, so 905 / 9 gives
     * 100.
     */
    private float mLineHeight;
    /**
     * How far in px the lyric column is shifted up; written by the scroll animator, scrollTop and
     * the size setters.
     */
    private float mScrollY = 0;
    private ValueAnimator mScrollAnimator;
    /**
     * Line space in px set through setLineSpace; while it is null, measureLineHeight derives the
     * space from the text height.
     */
    private Float mUserLineSpace;
    /**
     * Gap in px inside each row; onDraw lifts every baseline by half of it.
     */
    private float mLineSpace = 0;
    private float mShaderWidth = 0;

    /**
     * Holds the highlighted line's index plus one, so 0 highlights nothing; this matches the value
     * scrollToCurrentTimeMillis computes.
     */
    private int mCurrentPlayLine = 1; //当前播放位置
    /**
     * Cached size of song_lines, which bounds the onDraw loop, so it is updated wherever
     * mLyricInfo is replaced.
     */
    private int mLineCount; //总行数

    private OnPlayerClickListener mClickListener;

    private int mIndicatorSpace;
    private Paint mTextPaint;

    private String mDefaultTime = "00:00";
    private String mDefaultHint = "歌词正在加载中...";
    private boolean mPlayable = false;

    public MyLyricView(Context context) {
        this(context, null);
    }

    public MyLyricView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyLyricView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyLyricView);
        // Sets how many lines fit in the view height.
        maxLine = a.getInt(R.styleable.MyLyricView_myLyricView_maxLine, 7);
        a.recycle();
        initMyView(context);
    }

    private void initMyView(Context context) {
        // The paint must exist before initAllBounds, because setTextSize writes its text size and
        // measures text bounds through it.
        initAllPaints();
        initAllBounds();
        /**
         * 预览编辑器属性
         */
        if (isInEditMode()) {
            // Only in a layout preview, the view parses a built-in sample so the editor shows
            // lyrics; the sample is not sorted and relies on its tags already being in time order.
            LyricInfo lyricInfo = new LyricInfo();
            lyricInfo.song_lines = new ArrayList<LineInfo>();
            String liric = "[ti:0]\n" +
                    "[ar:0]\n" +
                    "[al:0]\n" +
                    "[by:0]\n" +
                    "[offset:0]\n" +
                    "[00:00.00]爱我中华\n" +
                    "[00:05.50]#DYSO.CN#\n" +
                    "[00:09.88]五十六个星座五十六支花\n" +
                    "[00:13.63]五十六族兄弟姐妹是一家\n" +
                    "[00:17.50]五十六种语言汇成一句话\n" +
                    "[00:21.38]爱我中华爱我中华爱我中华\n" +
                    "[00:25.47]\n" +
                    "[00:33.18]爱我中华\n" +
                    "[00:35.12]健儿奋起步伐\n" +
                    "[00:36.84]爱我中华\n" +
                    "[00:38.74]建设我们的国家\n" +
                    "[00:40.59]爱我中华\n" +
                    "[00:42.71]中华英姿焕发\n" +
                    "[00:44.37]爱我中华\n" +
                    "[00:46.34]五十六族兄弟姐妹\n" +
                    "[00:48.31]五十六种语言汇成一句话\n" +
                    "[00:52.97]爱我中华";
            // Each non-null piece of the newline split goes through the same parser as a real
            // file.
            for (String s : ArrayUtils.getArray(liric, "\n")) {
                if (null != s) {
                    analyzeLyric(lyricInfo, s);
                }
            }
            mLyricInfo = lyricInfo;
            mLineCount = mLyricInfo.song_lines.size();
        }
    }

    private void initAllBounds() {
        // This runs in the constructor before any measure pass, so the measured height is 0 and
        // the row height stays 0 until onMeasure recomputes it.
        setTextSize(15f);
    }

    private void initAllPaints() {
        mTextPaint = new Paint();

        mTextPaint.setDither(true);
        mTextPaint.setAntiAlias(true);
        // Centre alignment makes the x given to drawText the line's midpoint, which is why onDraw
        // passes half the width.
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A view 900 px tall gets a fading band of 270 px at each edge.
        mShaderWidth = getMeasuredHeight() * 0.3f;
        // Row height depends on the measured height, so it is recomputed on every measure pass.
        measureLineHeight();
    }


    @Override
    protected void onDraw(Canvas canvas) {

        if (mLyricInfo == null || mLyricInfo.song_lines == null || mLyricInfo.song_lines.size() <= 0) {
            mTextPaint.setColor(mHintColor);
            // The hint is centred horizontally, and its baseline sits half a row below the
            // vertical middle.
            canvas.drawText(mDefaultHint, getMeasuredWidth() * 0.5f, (getMeasuredHeight() + mLineHeight) * 0.5f, mTextPaint);
            return;
        }

        for (int line = 0; line < mLineCount; line++) {
            float x = getMeasuredWidth() * 0.5f;
            //计算基准Y=文本矩形的基准Y + Index*lineHeight
            float baseY = getMeasuredHeight() * 0.5f + (line + 0.5f) * mLineHeight;
            float Y = baseY - mLineSpace * 0.5f - mScrollY;
            /**
             * 总的可视范围 = 0-控件高度
             * 如果Y+半个行间距<0 continue 不绘制;
             * 如果Y-行高>控件高度 return 结束遍历;
             */
            if ((Y + mLineSpace * 0.5f) < 0) {
                Logger.d("MyLyricView::onDraw", String.format("顶部超出范围,绘制下一行;line:%d;Y:%f;scrollY:%f", line, Y, mScrollY));
                continue;
            } else if ((Y - mLineHeight) > getMeasuredHeight()) {
                Logger.d("MyLyricView::onDraw", String.format("底部超出范围,结束绘制;line:%d;Y:%f;scrollY:%f", line, Y, mScrollY));
                // Y rises with the index, so once one line is below the bottom every later line is
                // too, and the loop can stop.
                break;
            }
            //如果是正在播放的行 绘制成高亮颜色
            if (line == mCurrentPlayLine - 1) {
                // The playing line is drawn fully opaque in the highlight colour; other lines use
                // the default colour at alpha 102 of 255.
                mTextPaint.setColor(mHighLightColor);
                mTextPaint.setAlpha(255);
            } else {
                mTextPaint.setColor(mDefaultColor);
                mTextPaint.setAlpha(102);
            }
            //绘制渐变。
            if (Y >= getMeasuredHeight() - mShaderWidth) { //底部逼近
                // Inside a band the alpha set above is replaced, for the playing line too, by 26
                // plus up to 25; with height 900, band 270 and Y 765, 255*0.1*135/270 = 12.75
                // truncates to 12, giving alpha 38.
                int alpha = (int) (255 * 0.1d * (getMeasuredHeight() - Y) / (mShaderWidth));
                mTextPaint.setAlpha(26 + alpha);
            } else if (Y < mShaderWidth) { //顶部逼近
                // The top band uses the distance from the top edge the same way: Y 0 gives 26, and
                // Y just under 270 approaches 51.
                int alpha = (int) (255 * 0.1d * Y / (mShaderWidth));
                mTextPaint.setAlpha(26 + alpha);
            }
            Logger.d("MyLyricView::onDraw", String.format("正常绘制;line:%d;Y:%f;scrollY:%f", line, Y, mScrollY));
            canvas.drawText(mLyricInfo.song_lines.get(line).content, x, Y, mTextPaint);
        }
    }

    /**
     * 测量文字高度、根据控件高度 测量不同行间距
     */
    private void measureLineHeight() {
        Rect rect = new Rect();
        // The hint's bounds at the current text size give the glyph height used to derive the line
        // space.
        mTextPaint.getTextBounds(mDefaultHint, 0, mDefaultHint.length(), rect);
        // With a height of 900 and maxLine 9, each row is 100 px.
        mLineHeight = getMeasuredHeight() / maxLine;
        // Line space is whatever is left of each line after the hint text's bounds height, unless
        // a value was given through setLineSpace.
        mLineSpace = mUserLineSpace != null ? mUserLineSpace : mLineHeight - rect.height();
        Logger.d(String.format("TotalHeight:%d,textHeight:%d,lineHeight:%f,lineSpace:%f", getMeasuredHeight(), rect.height(), mLineHeight, mLineSpace));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    private void invalidateView() {
        // invalidate only works on the UI thread; postInvalidate queues the redraw there when the
        // caller runs on another thread.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }

    /**
     * 测量当前行的 滚动Y值
     *
     * @param line
     * @return
     */
    private float measureCurrentScrollY(int line) {
        if (line <= 3) {
            return (1 + 0.5f * line) * mLineHeight;
        }
        return (line - 1) * mLineHeight;
    }

    /**
     * 平滑滚动
     * 实现基于属性动画
     *
     * @param destScrollY 最终Y坐标
     */
    private void smoothScrollTo(float destScrollY) {
        if (mScrollAnimator != null) {
            // Cancelling stops two animators from both writing mScrollY, and the new one starts
            // from wherever the old one left it.
            mScrollAnimator.cancel();
        }
        final ValueAnimator animator = ValueAnimator.ofFloat(mScrollY, destScrollY);
        mScrollAnimator = animator;
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mScrollY = (float) animation.getAnimatedValue();
                invalidateView();
            }
        });
        animator.setDuration(640);
        // The overshoot interpolator with tension 0.5 passes the target slightly, then settles on
        // it.
        animator.setInterpolator(new OvershootInterpolator(0.5f));
        animator.start();
    }

    /**
     * 判断歌词是否可以滚动
     *
     * @return
     */
    private boolean scrollable() {
        return mLyricInfo != null && mLyricInfo.song_lines != null && mLyricInfo.song_lines.size() > 0;
    }

    /**
     * 是否超出可滚动范围
     *
     * @return
     */
    private boolean overScrolled() {
        //mScrollY记录的是滚动过的距离 1行--1倍lineheight
        return scrollable() && (mScrollY > mLineHeight * (mLineCount - 1) || mScrollY < 0);
    }


    /**
     * 属性：当前播放的位置时间
     *
     * @param currentTimeMillis 毫秒值
     */
    private void scrollToCurrentTimeMillis(long currentTimeMillis) {
        //确定当前应该处于哪一行时间区间，当穿越行区间时候进行spring滚动
        int line = 0;
        // Lines are sorted by start time when the file is read. The result is the index
        // of the first line not yet started, and the line being played sits one before it. If the
        // position is before the first line the result is 0 (nothing highlighted); if it is past
        // the last start the result is mLineCount. Null entries are skipped.
        if (scrollable()) {
            int lineCount = mLineCount;
            for (int i = 0; i < lineCount; i++) {
                LineInfo lineInfo = mLyricInfo.song_lines.get(i);
                if (lineInfo != null) {
                    long start = lineInfo.start;
                    // With starts 0, 5500 and 9880 and a position of 6000, index 2 is the first
                    // line starting later, so line = 2 and index 1 is highlighted.
                    if (start > currentTimeMillis) { //行开始时间>当前时间 说明在播放当前句歌词
                        line = i;
                        break;
                    }
                }
                if (i == (mLineCount - 1)) {
                    line = mLineCount;
                }
            }
        }
        Logger.d(line + "");
        // Only a change of line starts a scroll, so repeated calls within the same line leave a
        // running animation alone.
        if (mCurrentPlayLine != line) {
            mCurrentPlayLine = line;
            smoothScrollTo(measureCurrentScrollY(line));
        }
    }

    /**
     * 从输入流读取歌词
     *
     * @param inputStream
     * @param encoding
     */
    private void setupLyricResource(InputStream inputStream, String encoding) {
        if (inputStream != null) {
            InputStreamReader inputReader;
            try {
                LyricInfo info = new LyricInfo();
                info.song_lines = new ArrayList<LineInfo>();
                // An unsupported encoding raises UnsupportedEncodingException, an IOException, so
                // the catch leaves the previous lyrics in place.
                inputReader = new InputStreamReader(inputStream, encoding);
                BufferedReader bufReader = new BufferedReader(inputReader);
                String line;
                while ((line = bufReader.readLine()) != null) {
                    // A single read line can add several entries, one per time tag.
                    analyzeLyric(info, line);
                }
                // Multi-tag lines and unordered files add entries out of time order, and
                // scrollToCurrentTimeMillis depends on this sort by start. Collections.sort is
                // stable, so lines with equal start times keep their file order.
                Collections.sort(info.song_lines, new Comparator<LineInfo>() {
                    @Override
                    public int compare(LineInfo a, LineInfo b) {
                        return a.start < b.start ? -1 : (a.start == b.start ? 0 : 1);
                    }
                });
                bufReader.close();
                inputStream.close();
                inputReader.close();
                // The new lyrics replace the old ones only after a full parse and sort.
                mLyricInfo = info;
                mLineCount = mLyricInfo.song_lines.size();
                invalidateView();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    // This close also runs on the failure path, where the closes above were
                    // skipped.
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Without a stream the lyrics stay as they were, and only the hint text changes.
            mDefaultHint = "暂无歌词";
            invalidateView();
        }
    }

    /*
     * 分析歌词
     */
    private void analyzeLyric(LyricInfo info, String s) {
        // A byte order mark in front would stop the first line from matching any tag prefix.
        s = s.replaceAll("\\uFEFF", ""); //去除BOM
        // For metadata lines the value is the text between the tag name and this last closing
        // bracket.
        int pos2 = s.lastIndexOf("]");
        if (s != null && s.startsWith("[offset:")) {
            info.song_offset = Long.parseLong(s.substring(8, pos2).trim());
        } else if (s != null && s.startsWith("[ti:")) {
            info.song_title = s.substring(4, pos2).trim();
        } else if (s != null && s.startsWith("[ar:")) {
            info.song_artist = s.substring(4, pos2).trim();
        } else if (s != null && s.startsWith("[al:")) {
            info.song_album = s.substring(4, pos2).trim();
        } else if (s != null && s.startsWith("[by:")) {
        } else if (s != null && s.matches("(\\[\\d{2}:\\d{2}[.:]\\d{2,3}\\])+.*")) {
            // A line qualifies when it starts with one or more tags of two-digit minutes and
            // seconds, then '.' or ':', then two or three digits; the content is whatever follows
            // the last tag.
            String content = s.replaceFirst("^(\\[\\d{2}:\\d{2}[.:]\\d{2,3}\\])+", "");
            // Matching only the tag prefix keeps tag-like text inside the content from adding
            // entries. Each tag yields its own entry with the same text, so
            // "[00:09.88][01:02.50]la" gives entries at 9880 and 62500 ms.
            Matcher matcher = Pattern.compile("\\[\\d{2}:\\d{2}[.:]\\d{2,3}\\]").matcher(s.substring(0, s.length() - content.length()));
            while (matcher.find()) {
                LineInfo lineInfo = new LineInfo();
                lineInfo.content = content;
                lineInfo.start = measureStartTimeMillis(matcher.group());
                info.song_lines.add(lineInfo);
            }
        }
    }

    /**
     * 计算歌词每行开始时间
     *
     * @param time
     * @return
     */
    private long measureStartTimeMillis(String time) {
        // Fixed offsets follow the "[mm:ss" layout: minutes are characters 1-2 and seconds 4-5.
        long minute = Long.parseLong(time.substring(1, 3));
        long second = Long.parseLong(time.substring(4, 6));
        //时间标签的小数部分为百分之一秒或毫秒
        String fraction = time.substring(7, time.length() - 1);
        // "[00:09.88]" gives 88*10 = 880, plus 9000, for 9880 ms; "[00:09.880]" gives the same.
        long ms = Long.parseLong(fraction) * (fraction.length() == 2 ? 10l : 1l);
        return ms + second * 1000l + minute * 60l * 1000l;
    }

    /**
     * 重置歌词信息
     */
    private void resetLyricInfo() {
        // Afterwards onDraw shows only the hint and scrollable returns false.
        if (mLyricInfo != null) {
            if (mLyricInfo.song_lines != null) {
                mLyricInfo.song_lines.clear();
                mLyricInfo.song_lines = null;
            }
            mLyricInfo = null;
        }
    }

    /**
     * 重置View属性
     */
    private void resetView() {
        // A value of 0 highlights nothing, and any later playing line differs from it, so
        // scrolling starts again.
        mCurrentPlayLine = 0;
        resetLyricInfo();
        invalidateView();
        mLineCount = 0;
        mScrollY = 0;
    }

    /**
     * 指定真实单位 的Size
     *
     * @param rawSize
     */
    private void setRawTextSize(float rawSize) {
        // An unchanged size skips the work; a new size changes the hint bounds and so the derived
        // line space.
        if (rawSize != mTextPaint.getTextSize()) {
            mTextPaint.setTextSize(rawSize);
            measureLineHeight();
            // The scroll jumps straight to the playing line's target without animation, because
            // the row height may have changed.
            mScrollY = measureCurrentScrollY(mCurrentPlayLine);
            invalidateView();
        }
    }

    /**
     * 根据单位获得真实单位值大小
     *
     * @param type
     * @param size
     * @return
     */
    private float getRawSize(int type, float size) {
        Context context = getContext();
        Resources r;
        // Without a context, system resources supply the display metrics.
        if (context == null) {
            r = Resources.getSystem();
        } else {
            r = context.getResources();
        }
        // For SP the scaled density applies, so 15 sp with a scaled density of 2 gives 30 px.
        return TypedValue.applyDimension(type, size, r.getDisplayMetrics());
    }

    /*--------------------------------------- interface ---------------------------------------*/
    public void setCurrentTimeMillis(long millis) {
        // The position in ms is compared with each line's stored start time to choose the
        // highlighted line.
        scrollToCurrentTimeMillis(millis);
    }

    public void setLyricFile(File file, String encoding) {
        // A null or missing file keeps the current lyrics and only changes the hint.
        if (file != null && file.exists()) {
            try {
                InputStream inputStream = new FileInputStream(file);
                setupLyricResource(inputStream, encoding);
                scrollTop();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            mDefaultHint = "暂无歌词";
            invalidateView();
        }
    }

    public void setLyricFile(File file) {
        setLyricFile(file, "utf-8");
    }

    public void setOnPlayerClickListener(OnPlayerClickListener playerClickListener) {
        mClickListener = playerClickListener;
    }

    /**
     * 重置View 更新提示文字
     *
     * @param hint
     */
    public void reset(String hint) {
        mDefaultHint = hint;
        // onDraw shows the new hint once resetView has dropped the lyrics.
        resetView();
    }

    /**
     * 设置高亮颜色
     *
     * @param color
     */
    public void setHighLightTextColor(int color) {
        if (mHighLightColor != color) {
            mHighLightColor = color;
            invalidateView();
        }
    }

    /**
     * 设置行间距
     *
     * @param space
     */
    public void setLineSpace(float space) {
        if (mLineSpace != space) {
            // The space is given in sp, converted to px and kept, so later measure passes use it
            // instead of deriving one.
            mUserLineSpace = getRawSize(TypedValue.COMPLEX_UNIT_SP, space);
            measureLineHeight();
            mScrollY = measureCurrentScrollY(mCurrentPlayLine);
            invalidateView();
        }
    }

    /**
     * 根据单位设置字体大小
     *
     * @param unit
     * @param size
     */
    public void setTextSize(int unit, float size) {
        // unit is one of the TypedValue COMPLEX_UNIT_* constants.
        setRawTextSize(getRawSize(unit, size));
    }

    /**
     * 设置通用字体大小sp
     *
     * @param size
     */
    public void setTextSize(float size) {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    /**
     * 设置是否可播放
     *
     * @param playable
     */
    public void setPlayable(boolean playable) {
        mPlayable = playable;
    }

    /**
     * 立即处于 顶部
     */
    public void scrollTop() {
        mScrollY = mLineHeight;
        invalidateView();
    }

    private void drawIndicator(Canvas canvas) {
    }

    private void drawPlayer(Canvas canvas) {
    }

    /*--------------------------------------- /interface ---------------------------------------*/

    class LyricInfo {
        /**
         * Title, artist and album come from the ti, ar and al tag lines.
         */
        String song_title;
        String song_artist;
        String song_album;
        /**
         * Number parsed from the offset tag line.
         */
        long song_offset;
        /**
         * Timed entries, sorted by start after a file load.
         */
        List<LineInfo> song_lines;
    }

    class LineInfo {
        String content;
        /**
         * Start time in ms, parsed from the line's tag.
         */
        long start;
    }
}
