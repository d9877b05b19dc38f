/*
 * Wraps one News item and picks its list view type once, in the constructor, so a multi-type
 * adapter can choose a layout through getItemType without looking at the News again. A news type
 * of 1 branches further on the post's own type, 2 is a comment, and anything else is unknown.
 */
package com.nornerel.music.data.entity.common;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * <pre>
 *     desc   : 资讯信息实体
 * </pre>
 */
public class NewsItem implements MultiItemEntity {

    /**
     * View-type ids handed to the adapter; they are not the server's post type codes, which the
     * constructor remaps.
     */
    public static final int NEWS_TYPE_UNKNOWN = 0;
    public static final int NEWS_TYPE_POST_NORMAL = 1;
    public static final int NEWS_TYPE_POST_TEXTIMG = 2;
    public static final int NEWS_TYPE_POST_AUDITION = 3;
    public static final int NEWS_TYPE_POST_SOLFEGE = 4;
    public static final int NEWS_TYPE_COMMENT = 10;

    private int itemType;
    private News news;

    public NewsItem(News news) {
        this.news = news;
        // A null news, or a type-1 news whose post is null, skips every assignment and leaves
        // itemType at the int default 0, NEWS_TYPE_UNKNOWN.
        if (news != null) {
            switch (news.getType()) {
                case 1:
                    if (news.getPost() != null) {
                        // The post codes are remapped, not copied: post type 2 becomes
                        // NEWS_TYPE_POST_SOLFEGE (4) and post type 4 becomes
                        // NEWS_TYPE_POST_TEXTIMG (2), while 1 and 3 keep their values.
                        switch (news.getPost().getType()) {
                            case 1:
                                itemType = NEWS_TYPE_POST_NORMAL;
                                break;
                            case 2:
                                itemType = NEWS_TYPE_POST_SOLFEGE;
                                break;
                            case 3:
                                itemType = NEWS_TYPE_POST_AUDITION;
                                break;
                            case 4:
                                itemType = NEWS_TYPE_POST_TEXTIMG;
                                break;
                            default:
                                itemType = NEWS_TYPE_UNKNOWN;
                                break;
                        }
                    }
                    break;

                case 2:
                    itemType = NEWS_TYPE_COMMENT;
                    break;

                default:
                    itemType = NEWS_TYPE_UNKNOWN;
                    break;
            }
        }
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public News getNews() {
        return news;
    }
}
