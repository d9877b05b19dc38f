/*
 * Holds a post whose content is a text string plus a single images string, and builds one from a
 * PostInfo. parseBean copies the shared post fields onto a new instance, mapping isLiked to
 * hasZan. It then copies text and images into a fresh ContentBean only when the source has
 * content, so content stays null otherwise.
 */
package com.nornerel.music.beans;

public class NormalPost extends Post {

    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public void setContent(ContentBean content) {
        this.content = content;
    }

    public static class ContentBean {
        private String text;
        private String images;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getImages() {
            return images;
        }

        public void setImages(String images) {
            this.images = images;
        }
    }

    /**
     * info must be non-null, since its getters are called unguarded. Callers should null-check
     * getContent() on the result.
     */
    public static NormalPost parseBean(PostInfo info) {
        NormalPost post = new NormalPost();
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
            bean.setImages(info.getContent().getImages());
            bean.setText(info.getContent().getText());
            post.setContent(bean);
        }
        return post;
    }
}
