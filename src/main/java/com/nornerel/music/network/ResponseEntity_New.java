/*
 * Groups plain value holders for posts, comments, users, settings and music tracks. Each is a
 * static nested class with only public fields and no logic, except UserInfo.toString. Larger
 * holders are built from smaller ones: Post carries a Content and a Creator, Comment carries a
 * Creator, and several list or detail holders pair a Post or Comment with a Score or Relation. No
 * state is shared and no call order applies. Every field keeps its Java default (null, 0 or false)
 * until assigned.
 */
package com.nornerel.music.network;

import java.io.Serializable;

/**
 * The outer class has no fields of its own and serves only as a namespace, so each holder is
 * referenced as ResponseEntity_New.Name.
 */
public class ResponseEntity_New {

    /**
     * Holds the same three members as CommentListByCreator but does not implement Serializable, so
     * unlike that class it cannot go through Java serialization.
     */
    public static class CommentReport {
        public Score score;
        public Comment comment;
        public Post post;
    }

    /**
     * Serializable holders here reference only strings, primitives and other Serializable holders
     * from this class. Adding a field of a non-Serializable type such as MainInfoItem would make
     * Java serialization of the enclosing holder throw NotSerializableException.
     */
    public static class Score implements Serializable {
         public String scores;
         public String totalScore;
    }
    public static class Creator implements Serializable {
         public String id;
         public String name;
         public String roleId;
         public String province;
         public String city;
         public String mobile;
         public String gender;
         public String avatar;
    }
    public static class Content implements Serializable {
         public String text;
         public String duration;
         public String  images;
         public  String standard;
         public String lyric;
         public String accompany;
         public String stave;
         public String record;

    }
    public static class Post implements Serializable {
         public String id;
         public String status;
         public String type;
         public String time;
         /**
          * Counts are kept as String, like likeCount in Comment and the score fields, so a reader
          * must parse them and cope with null or non-numeric text.
          */
         public String commentCount;
         public String teacherEmployer;
         public String teacherLevel;
         public String tags;
         /**
          * Content and Creator both implement Serializable, so a serialized Post carries its whole
          * nested graph.
          */
         public Content content;
         public Creator creator;

    }
    /**
     * Repeats some Post data flat (teacherEmployer, teacherLevel, duration, record) instead of
     * nesting a Content, and refers to its post through the postId string rather than a Post
     * reference.
     */
    public static class Comment implements Serializable {
         public Creator creator;
         public String status;
         public String id;
         public String time;
         public String likeCount;
         public String postType;
         public String postId;
        public String teacherEmployer;
        public String teacherLevel;
        public String text;
         public String duration;
        public String record;

    }

    public static class CommentListResponse_ReportId {
         public Score score;
         public Comment comment;
    }

    public static class MainInfoList {
         /**
          * The array stays null, not empty, until assigned, so callers iterating it need a null
          * check.
          */
         public MainInfoItem[] mainInfoList;
    }
    public static class MainInfoItem {
        public String type;
        public Comment comment;
        public Post post;
    }

    public static class CommentListByCreator implements Serializable {
         public Score score;
         public Comment comment;
        public Post post;
    }

    public static class ReportCommentList {
         public Post post;
         public Relation relation;
    }

    public static class ReportDetail implements Serializable {
         public Post post;
         public Relation relation;
    }

    public static class Relation implements Serializable {
         public boolean following;
         public boolean followed;
    }

    public static class UserInfoResponse {
         /**
          * Composes one user view from UserInfo, Dynamic, Relation, Teacher, Examer and an Account
          * array; each part is a separate reference that may be null independently of the others.
          */
         public UserInfo base;
         public Dynamic dynamic;
         public Relation relation;
         public Teacher teacher;
         public Examer examer;
         public Account[] account;

    }

    public static class UpYunEntity {
         public String secretKey;
         public String bucket;
         public String domain;
         public String prefix;

    }

    public static class PostType {
         public String id;
         public String name;

    }

    public static class Role {
         public String id;
         public String name;
         public boolean open;

    }

    public static class Token {
         public String accessToken;
         public String expires;

    }

    public static class Area {
         public String id;
         public String level;
         /**
          * Area is recursive: children holds further Area nodes, forming a tree of any depth. A
          * walk over it must stop on a null children field, since that is the default.
          */
         public Area[] children;
         public String name;

    }

    public static class BaseInfo{
        public PostType[] postType;
            /**
             * Boxed Integer, so unlike version below it can be null; unboxing it without a check
             * throws NullPointerException.
             */
            public Integer postImageCount;
        public String[] postTags;


        public String avatar;
        public String groupLogo;
        public String[] scoreItems;
        public String[] subjects;
        public UpYunEntity upyun;
        public Role[] roles;

        public Area[] area ;
        /**
         * version and voiceVerifyCode are primitives and read as 0 and false when never set, so an
         * unset value cannot be told apart from a real 0 or false.
         */
        public int version;
        public boolean voiceVerifyCode;

    }

    public static class Account {
         public String openId;
         /**
          * Also a primitive, so a missing type reads as 0.
          */
         public int type;

    }

    public static class LoginResponse {
         public int status;
        public String userId;
        public UserInfoResponse userDetail;
         public Token token;
    }

    public static class GetVerifyCodeResponse {
        public int code;
        public VerifyCodeResponseData data;
    }

    public static class VerifyCodeResponseData {
        public String veryfyCode;
    }

    public static class UserInfo {
         public String id;
         public String mobile;
         public String name;
         public String avatar;
         public String roleId;
         public String gender;
         public String province;
         public String city;
         /**
          * Builds a one-line dump with each field in single quotes. A null field prints as the
          * text null, e.g. a user with only id 7 set gives UserInfo{id='7', mobile='null',
          * name='null', ...}.
          */
         public String toString(){
            return "UserInfo{" +
         "id='" + id + '\'' +
         ", mobile='" + mobile + '\'' +
         ", name='" + name + '\'' +
         ", avatar='" + avatar + '\'' +
         ", roleId='" + roleId + '\'' +
         ", gender='" + gender + '\'' +
         ", province='" + province + '\'' +
         ", city='" + city + '\'' +
        '}';
        }

    }

    public static class Teacher {
         public String level;
         public String employer;
         public String subject;
         public String introduction;

    }

    public static class Examer {
         public String examProvince;
         public String examYear;

    }

    public static class Dynamic {
         public String askedCount;
         public String comment;
         public String follow;
         public String follower;
         public String groupCount;
         public String groupCreate;
         public String post;

    }

    public static class RecommendData {
         /**
          * home and discovery are separate arrays of different holder types; Home adds url, title
          * and postType, which Discovery lacks.
          */
         public Home[] home;
         public Discovery[] discovery;
    }

    public static class Home {
         public String id ;
         public String image ;
         public String url ;
         public String title;
         public String type;
         public String postType;


    }
    public static class Discovery {
         public String id;
         public String image;
         public String type;

    }

    public static class SchoolInfo {
        public String id;
        public String name;
        public String logo;
        public String level;
        public String address;
    }

    public static class ShareInfo implements Serializable {
        public String uri;
        public String title;
        public String image;
        public String text;

    }

    public static class ValueStyle {
        public String width;
        public String height;
    }

    public static class TextObj {
        public String id;
        public String type;
        public String value;
        public ValueStyle style;
    }

    public static class SolfegeTrackSet {
        public String id;
        public String name;
        public String count;
        public String type;
        public String province;
        public String time;
    }

    /**
     * Serializable although SolfegeTrackSet is not; since it holds only strings, a track
     * serializes on its own without its set.
     */
    public static class SolfegeTrack implements Serializable {
        public String id;
        public  String postId;
        public  String trackSetId;
        public  String number;
        public  String time;
        public  String score;
        public  String commentCount;
        public String standard;
        public  String stave;
    }

    public static class TrainStatus {
        public String solfege;
        public String theory;
        public String accompany;
        public String listening;
        public String knowledge;
    }

}
