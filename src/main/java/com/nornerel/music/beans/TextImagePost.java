package com.nornerel.music.beans;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * A text-with-images post (type 4). Its content text is a JSON array of items; list holds them
 * parsed.
 */
public class TextImagePost extends Post {

    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public void setContent(ContentBean content) {
        this.content = content;
    }

    /**
     * Copies the shared counters and metadata from info, which must not be null, and parses the
     * items from its content text. Without content, content stays null.
     */
    public static TextImagePost parseBean(PostInfo info) {
        TextImagePost post = new TextImagePost();
        post.setCommentCount(info.getCommentCount());
        post.setLikeCount(info.getLikeCount());
        post.setViewCount(info.getViewCount());
        post.setHasZan(info.isLiked());
        post.setCreator(info.getCreator());
        post.setId(info.getId());
        post.setStatus(info.getStatus());
        post.setTags(info.getTags());
        post.setTeacherEmployer(info.getTeacherEmployer());
        post.setTeacherLevel(info.getTeacherLevel());
        post.setTime(info.getTime());
        post.setType(info.getType());
        if (info.getContent() != null) {
            ContentBean bean = new ContentBean();
            bean.setText(info.getContent().getText());
            bean.setList(JSON.parseArray(info.getContent().getText(), Item.class));
            post.setContent(bean);
        }
        return post;
    }

    public static class ContentBean {
        private String text;
        private List<Item> list;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public List<Item> getList() {
            return list;
        }

        public void setList(List<Item> list) {
            this.list = list;
        }
    }

    /**
     * One block of the post. type names the kind (e.g. "text"); value holds the text, image or
     * video path; links use text and url; live and post links use id.
     */
    public static class Item {
        private int id;
        private String type;
        private String value;
        private String text;
        private String url;
        private Style style;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public Style getStyle() {
            return style;
        }

        public void setStyle(Style style) {
            this.style = style;
        }
    }

    /**
     * Pixel size of an image or video block.
     */
    public static class Style {
        private int width;
        private int height;

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }
}
