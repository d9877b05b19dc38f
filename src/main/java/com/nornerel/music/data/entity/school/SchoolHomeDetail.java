/*
 * Plain holder for everything a school's home page shows: contact and map data, counts, the apply
 * flag, and five lists of promotions, courses, teachers, students and gallery images. Each field,
 * here and in the nested beans, has a getter and setter that store values unchanged with no
 * checks. The lists and nested objects are null until set, so a page built from this must handle
 * null as well as empty lists. StudentsBean nests one level further and groups ListBean entries
 * under the CollegeInfo they went to.
 */
package com.nornerel.music.data.entity.school;

import com.nornerel.music.data.entity.Entity;

import java.util.List;

/**
 * The home page of a school.
 */
public class SchoolHomeDetail extends Entity {

    /**
     * Name, address and summary are display text passed through unchanged; none is parsed or
     * checked here.
     */
    private String name;
    /**
     * 2 marks a verified (V) school.
     */
    private int level;
    private String address;
    /**
     * Map position, handed to MapFragment.
     */
    private String coordinate;
    /**
     * Phone and qq are kept as strings, so leading zeros and separators survive as given.
     */
    private String phone;
    private String qq;
    private String summary;
    private String background;
    /**
     * Both ints default to 0, so an unset count reads as 0. galleryCount is stored on its own and
     * is not derived from the size of gallery.
     */
    private int viewCount;
    private int galleryCount;
    /**
     * Whether the school takes applications in the app.
     */
    private boolean apply;
    /**
     * Kept as text, unlike ProductItem's float discount, so no arithmetic is done on it here.
     */
    private String discount;
    /**
     * Each list is null until set, and each setter stores the given list itself rather than a
     * copy.
     */
    private List<PromotionsBean> promotions;
    private List<CoursesBean> courses;
    private List<TeachersBean> teachers;
    private List<StudentsBean> students;
    /**
     * Each image carries its own category string; grouping images by category is left to the
     * reader.
     */
    private List<SchoolGalleryInfo> gallery;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the raw int unchanged; turning it into a badge is left to the caller.
     */
    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(String coordinate) {
        this.coordinate = coordinate;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public int getGalleryCount() {
        return galleryCount;
    }

    public void setGalleryCount(int galleryCount) {
        this.galleryCount = galleryCount;
    }

    /**
     * Defaults to false when never set.
     */
    public boolean isApply() {
        return apply;
    }

    public void setApply(boolean apply) {
        this.apply = apply;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public List<PromotionsBean> getPromotions() {
        return promotions;
    }

    public void setPromotions(List<PromotionsBean> promotions) {
        this.promotions = promotions;
    }

    public List<CoursesBean> getCourses() {
        return courses;
    }

    public void setCourses(List<CoursesBean> courses) {
        this.courses = courses;
    }

    public List<TeachersBean> getTeachers() {
        return teachers;
    }

    public void setTeachers(List<TeachersBean> teachers) {
        this.teachers = teachers;
    }

    public List<StudentsBean> getStudents() {
        return students;
    }

    public void setStudents(List<StudentsBean> students) {
        this.students = students;
    }

    public List<SchoolGalleryInfo> getGallery() {
        return gallery;
    }

    public void setGallery(List<SchoolGalleryInfo> gallery) {
        this.gallery = gallery;
    }

    /**
     * A promotion banner made of image and target strings, both null until set.
     */
    public static class PromotionsBean {

        private String image;
        /**
         * Url opened on tap.
         */
        private String target;

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getTarget() {
            return target;
        }

        public void setTarget(String target) {
            this.target = target;
        }
    }

    /**
     * A course entry. Its price is text, so it is shown as given rather than computed.
     */
    public static class CoursesBean {

        private String name;
        private String price;
        private String summary;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }
    }

    /**
     * A teacher entry of name, avatar and summary strings, each null until set.
     */
    public static class TeachersBean {

        private String name;
        private String avatar;
        private String summary;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }
    }

    /**
     * Students a school sent to one college.
     */
    public static class StudentsBean {

        /**
         * Null until set, like the list below.
         */
        private CollegeInfo college;
        private List<ListBean> list;

        public CollegeInfo getCollege() {
            return college;
        }

        public void setCollege(CollegeInfo college) {
            this.college = college;
        }

        /**
         * Returns the stored list itself, or null if it was never set.
         */
        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One student as plain strings; subject and remark are free text with no fixed codes here.
         */
        public static class ListBean {

            private String name;
            private String subject;
            private String remark;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getSubject() {
                return subject;
            }

            public void setSubject(String subject) {
                this.subject = subject;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }
        }
    }
}
