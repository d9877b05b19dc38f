package com.nornerel.music.widget.gridpage;

/**
 * Paged grid contract. The app only uses its page indicator callbacks, implemented by
 * GridPageIndicator.
 */
public class PageGridView {

    private PageGridView() {
    }

    public interface PageIndicator {
        /**
         * Called with the number of pages when the data is set.
         */
        void InitIndicatorItems(int totalCount);

        void onPageSelected(int position);

        void onPageUnSelected(int lastPosition);
    }
}
