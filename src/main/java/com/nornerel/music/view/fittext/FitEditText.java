/*
 * EditText that keeps an uneditable prefix (fixedText) at the start of its content, with user text
 * after it. setFixedText swaps the prefix inside the buffer and installs FixTextFilter, which
 * rejects edits inside the prefix and caps the total at prefix length plus maxCount.
 * onSelectionChanged pushes the caret out of the prefix, and onDraw paints the hint after the
 * prefix when no user text follows it. The selection and insertion action menus are suppressed,
 * and getTextContent returns the text without the prefix.
 */
package com.nornerel.music.view.fittext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

public class FitEditText extends AppCompatEditText {
    /**
     * Prefix that currently occupies the start of getText(); null or empty means none.
     */
    private String fixedText;
    /**
     * Limit on user characters, not counting the prefix; zero or less installs no filter.
     */
    private int maxCount;

    public FitEditText(Context context) {
        this(context, null);
    }

    public FitEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FitEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

        setFocusable(true);
        setFocusableInTouchMode(true);

        // Returning false from onCreateActionMode cancels the action mode, so no cut/copy/paste
        // bar appears; the insertion-handle callback exists only from API 23, hence the version
        // check.
        setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setCustomInsertionActionModeCallback(new ActionMode.Callback() {
                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {
                }
            });
        }
        // The hint carries an AbsoluteSizeSpan of 14 in dip units (the true flag), independent of
        // the text size.
        SpannableString content = new SpannableString("点击输入文字");
        content.setSpan(new AbsoluteSizeSpan(14, true), 0, content.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.setHint(content);
    }

    public void setFixedText(String fixedText, int clickIndex) {
        // Returning early on the same or an equal prefix stops a repeated call from stripping and
        // prepending it twice.
        if (this.fixedText == fixedText || (fixedText != null && this.fixedText != null && this.fixedText.equals(fixedText))) {
            return;
        }
        // Stripping the old prefix by length assumes it still sits at the start of the buffer.
        if (!TextUtils.isEmpty(this.fixedText)) {
            setText(getText().subSequence(this.fixedText.length(), getText().length()));
        }

        // The filter is rebuilt for the new prefix, so the cap becomes the new prefix length plus
        // maxCount.
        if (maxCount > 0) {
            if (!TextUtils.isEmpty(fixedText)) {
                setFilters(new InputFilter[]{new FixTextFilter(fixedText, maxCount)});
            } else {
                setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxCount)});
            }
        } else {
            setFilters(new InputFilter[]{});
        }

        if (!TextUtils.isEmpty(fixedText)) {
            if (this.fixedText == null || (this.fixedText != null && fixedText.length() != this.fixedText.length())) {
                Spannable s = new SpannableString(fixedText + getText());
                // The color span runs from clickIndex to the end of the prefix; with a
                // 10-character prefix and clickIndex 6, characters 6 to 9 are colored. A prefix of
                // the same length as the old one takes the plain-string branch, so it gets no
                // span.
                s.setSpan(new ForegroundColorSpan(Color.rgb(69, 152, 255)), clickIndex, fixedText.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                setText(s);
            } else {
                setText(fixedText + getText());
            }
            // Moving the caret to the end makes typing continue after the prefix and the existing
            // user text.
            setSelection(getText().length());
        } else {
            getText().clearSpans();
        }
        this.fixedText = fixedText;

        invalidate();
    }

    /**
     * With maxCount 30 and a 5-character prefix, setMaxCount(25) runs while fixedText is still set
     * and installs a FixTextFilter capped at 30; only then is the field cleared, and the buffer
     * text is left unchanged.
     */
    public void clearText() {
        if (!TextUtils.isEmpty(fixedText)) {
            if (maxCount >= fixedText.length()) {
                setMaxCount(maxCount - fixedText.length());
            }
        }
        fixedText = null;
    }

    public String getTextContent() {
        if (TextUtils.isEmpty(fixedText)) {
            return getText().toString();
        } else {
            // If the buffer holds only the prefix or less, the user content is empty.
            if (getText().length() > fixedText.length()) {
                return getText().subSequence(fixedText.length(), getText().length())
                        .toString();
            }
            return "";
        }
    }

    public int getFixLength() {
        return TextUtils.isEmpty(fixedText) ? 0 : fixedText.length();
    }

    /**
     * setFilters replaces every filter, including any set from XML attributes.
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        if (maxCount > 0) {
            if (!TextUtils.isEmpty(fixedText)) {
                setFilters(new InputFilter[]{new FixTextFilter(fixedText, maxCount)});
            } else {
                setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxCount)});
            }
        } else {
            setFilters(new InputFilter[]{});
        }
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) { // 选区不允许落在固定文字内
        try {
            if (TextUtils.isEmpty(fixedText)) {
                super.onSelectionChanged(selStart, selEnd);
                return;
            }
            // Both ends at -1 means there is no selection, so nothing is adjusted.
            if (selStart == selEnd && selStart == -1) {
                return;
            }
            // When one end is -1, it collapses onto the other so the checks below see a caret.
            if (selStart == -1 && selEnd > selStart) {
                selStart = selEnd;
            }
            if (selEnd == -1 && selStart > selEnd) {
                selEnd = selStart;
            }
            // With a 4-character prefix, a caret at 2 moves to 4 and a range 1..7 becomes 4..7; a
            // range lying wholly inside the prefix, such as 1..3, matches neither branch and is
            // kept.
            if (Math.min(selStart, selEnd) < fixedText.length() && selStart == selEnd && selStart > -1) {
                Selection.removeSelection(getText());
                setSelection(fixedText.length());
            } else if (Math.min(selStart, selEnd) < fixedText.length() && Math.max(selStart, selEnd) > fixedText.length() && selEnd != selStart) {
                Selection.removeSelection(getText());
                setSelection(fixedText.length(), Math.max(selStart, selEnd));
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (TextUtils.isEmpty(getTextContent()) && !TextUtils.isEmpty(fixedText) && !TextUtils.isEmpty(getHint())) {
            TextPaint textPaint = getPaint();
            textPaint.setColor(getCurrentHintTextColor());
            Layout layout = getLayout();
            canvas.drawText(getHint().toString(),
                    layout.getLineRight(0) + getPaddingLeft(),
                    layout.getLineBaseline(0) + getPaddingTop(),
                    textPaint);
            // The paint is shared with normal text drawing, so its color goes back to the text
            // color.
            textPaint.setColor(getCurrentTextColor());
        }
    }

    /**
     * Input filter that enforces the prefix rules; max holds the total length, prefix included.
     */
    public static class FixTextFilter implements InputFilter {
        private String fixText;
        private int max;

        public FixTextFilter(String fixText, int max) {
            this.fixText = fixText;
            this.max = fixText == null ? 0 : (this.fixText.length() + max);
        }

        /**
         * The user allowance is recovered by subtracting the old prefix length and added to the
         * new one, so changing the prefix keeps the same room for user text.
         */
        public void setFixText(String fixText) {
            int userMax = max - (this.fixText != null ? this.fixText.length() : 0);
            this.fixText = fixText;
            this.max = (this.fixText != null ? this.fixText.length() : 0) + userMax;
        }

        public void setMax(int max) {
            this.max = (fixText != null ? fixText.length() : 0) + max;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Room left after the replaced range is removed; with max 15, dest length 12 and
            // dstart 3, dend 5, keep is 15 - 10 = 5.
            int keep = max - (dest.length() - (dend - dstart));
            if (keep <= 0 || (fixText != null && dstart < dend && dend <= fixText.length())) { // 如果在fixText范围内改编文本，不予变更
                // Returning the replaced characters themselves makes the edit a no-op; otherwise
                // the insertion is dropped with an empty string.
                if (fixText != null && dest != null && dest.length() > Math.min(dstart, dend) && Math.min(dstart, dend) <= fixText.length()) {
                    return dest.subSequence(dstart, dend); // 退回，不允许编辑。
                } else {
                    return "";
                }
            } else if (keep >= end - start) {
                return null; // keep original
            } else {
                // keep becomes an end index in source; if the cut would split a surrogate pair,
                // the high surrogate is dropped too, and an empty result is returned when nothing
                // remains.
                keep += start;
                if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                    --keep;
                    if (keep == start) {
                        return "";
                    }
                }
                return source.subSequence(start, keep);
            }
        }

    }
}
