package com.nornerel.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Scrolling LRC lyric view driven from outside: the caller reads the file, sets the vertical
 * offset of the first line, and on each tick moves the offset by SpeedLrc() and selects the line
 * for the play position with SelectIndex(). Line i is drawn at offsetY + i * (SIZEWORD +
 * INTERVAL - 1); the selected line is highlighted.
 */
public class LyricView extends View {

    /** Gap added to the text size between two lines, in pixels. */
    private static final int INTERVAL = 45;
    /** The selected line is steered towards this y position. */
    private static final int ANCHOR_Y = 220;

    private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d{1,2}):(\\d{1,2})(?:[.:](\\d{1,3}))?\\]");

    private final List<Sentence> sentences = new ArrayList<>();
    private Paint normalPaint;
    private Paint highlightPaint;
    private float offsetY;
    private int index = 0;
    private int SIZEWORD = 0;

    public LyricView(Context context) {
        super(context);
        init();
    }

    public LyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LyricView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void init() {
        offsetY = ANCHOR_Y;
        normalPaint = new Paint();
        normalPaint.setAntiAlias(true);
        normalPaint.setTextAlign(Paint.Align.CENTER);
        normalPaint.setColor(Color.WHITE);
        normalPaint.setAlpha(180);

        highlightPaint = new Paint();
        highlightPaint.setAntiAlias(true);
        highlightPaint.setTextAlign(Paint.Align.CENTER);
        highlightPaint.setColor(Color.YELLOW);
        if (SIZEWORD > 0) {
            normalPaint.setTextSize(SIZEWORD);
            highlightPaint.setTextSize(SIZEWORD);
        }
    }

    /**
     * Loads an LRC file: each "[mm:ss.xx]text" tag becomes one line, sorted by time. A missing or
     * unreadable file leaves no lines.
     */
    public void read(String file) {
        sentences.clear();
        index = 0;
        if (file == null || !new File(file).exists()) {
            return;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                Matcher matcher = TIME_TAG.matcher(line);
                List<Long> times = new ArrayList<>();
                int textStart = 0;
                while (matcher.find() && matcher.start() == textStart) {
                    long millis = Long.parseLong(matcher.group(1)) * 60000L + Long.parseLong(matcher.group(2)) * 1000L;
                    String fraction = matcher.group(3);
                    if (fraction != null) {
                        // ".5" is 500 ms, ".45" is 450 ms, ".450" is 450 ms.
                        millis += Long.parseLong((fraction + "00").substring(0, 3));
                    }
                    times.add(millis);
                    textStart = matcher.end();
                }
                String text = line.substring(textStart).trim();
                for (Long time : times) {
                    sentences.add(new Sentence(time, text));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignore) {
                }
            }
        }
        Collections.sort(sentences, new Comparator<Sentence>() {
            @Override
            public int compare(Sentence o1, Sentence o2) {
                return o1.time < o2.time ? -1 : (o1.time == o2.time ? 0 : 1);
            }
        });
    }

    /**
     * Picks a text size from the screen width so the longest line fits: width 1080 and a longest
     * line of 18 characters give 60, capped to width / 15.
     */
    public void SetTextSize(int screenWidth) {
        int maxLength = 1;
        for (Sentence sentence : sentences) {
            maxLength = Math.max(maxLength, sentence.text.length());
        }
        SIZEWORD = Math.min(screenWidth / maxLength, screenWidth / 15);
        if (normalPaint == null) {
            init();
        }
        normalPaint.setTextSize(SIZEWORD);
        highlightPaint.setTextSize(SIZEWORD);
    }

    public int getSIZEWORD() {
        return SIZEWORD;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    public float getOffsetY() {
        return offsetY;
    }

    /**
     * Selects the last line whose time is not after the given play position and returns its
     * index (0 before the first line).
     */
    public int SelectIndex(int time) {
        int selected = 0;
        for (int i = 0; i < sentences.size(); i++) {
            if (sentences.get(i).time <= time) {
                selected = i;
            } else {
                break;
            }
        }
        index = selected;
        return index;
    }

    /**
     * Amount to subtract from the offset on this tick so the selected line drifts to the anchor:
     * a tenth of the remaining distance, at least one pixel while it is not there.
     */
    public float SpeedLrc() {
        float lineY = offsetY + index * (SIZEWORD + INTERVAL - 1);
        float distance = lineY - ANCHOR_Y;
        if (distance == 0) {
            return 0;
        }
        float speed = distance / 10f;
        if (Math.abs(speed) < 1) {
            speed = distance > 0 ? 1 : -1;
        }
        return speed;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (normalPaint == null) {
            init();
        }
        float centerX = getWidth() / 2f;
        if (sentences.isEmpty()) {
            canvas.drawText("暂无歌词", centerX, getHeight() / 2f, normalPaint);
            return;
        }
        int lineHeight = SIZEWORD + INTERVAL - 1;
        for (int i = 0; i < sentences.size(); i++) {
            float y = offsetY + i * lineHeight;
            if (y < -lineHeight || y > getHeight() + lineHeight) {
                continue;
            }
            canvas.drawText(sentences.get(i).text, centerX, y, i == index ? highlightPaint : normalPaint);
        }
    }

    private static class Sentence {
        final long time;
        final String text;

        Sentence(long time, String text) {
            this.time = time;
            this.text = text;
        }
    }
}
