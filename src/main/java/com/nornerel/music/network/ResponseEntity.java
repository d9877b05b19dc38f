/*
 * Holds plain data for network responses as public static nested classes with public fields and no
 * behaviour. Payloads nest: a login response carries a code and a data object holding the user,
 * the token pair and a comment list, and detail types hold evaluation objects that in turn hold
 * comments and score arrays. Reference fields left unset are null and numeric ones are zero, so
 * arrays and nested objects need checks before use. The same concept often has different Java
 * types in different classes, such as ids and userCount being int in one and String in another.
 */
package com.nornerel.music.network;

public class ResponseEntity {
    /**
     * roleId, teacherId and areaId are int ids, while area and examYear are text, so examYear
     * needs parsing before any numeric use.
     */
    public static class LoginUser {
        public int userId;
        public String name;
        public String nickname;
        public String phone;
        public String avatar;
        public int roleId;
        public int teacherId;
        public int areaId;
        public String area;
        public String examYear;
    }

    /**
     * expires is a String, not a number, so any expiry comparison has to parse it first.
     */
    public static class LoginToken {
        public String accessToken;
        public String refreshToken;
        public String expires;
    }

    /**
     * duration and id are int but userCount is a String here; StudentAccompanyData holds similar
     * data with userCount as int.
     */
    public static class SongDetail {
        public String accompanyFile;
        public String lyric;
        public String remark;
        public int duration;
        public String title;
        public int id;

        public String userCount;
    }

    /**
     * songList is null when unset, so iteration needs a null check.
     */
    public static class SongList {
        public ResponseEntity.Song[] songList;
    }

    /**
     * evaluateTime and recordTime are text, not date types.
     */
    public static class Song {
        public String evaluateTime;
        public int id;
        public String title;
        public int duration;
        public int type;
        public String recordTime;
    }

    public static class UploadStuHeadIconResponse{
        public String id;
    }

    /**
     * Holds the same recommend text and Comment array as LoginData.
     */
    public static class StudentMainData {
        public String nickame;
        public String recommend;
        public ResponseEntity.Comment[] comment;
    }

    /**
     * Holds Practice entries where StudentMainData holds comments.
     */
    public static class TeacherMainData {
        public String nickname;
        public ResponseEntity.Practice[] practice;
    }

    /**
     * Nests LoginUser and LoginToken, so one object yields user, tokens, recommend text and
     * comments; either nested object may be null.
     */
    public static class LoginData {
        public ResponseEntity.LoginUser user;
        public ResponseEntity.LoginToken token;
        public String recommend;
        public ResponseEntity.Comment[] comment;

    }

    public static class Practice {
        public String code;
        public int index;
        public String name;
        public String number;
        public String latest;
    }

    public static class VerifyCodeResponseData {
        public String data;
    }

    /**
     * The verify-code text sits one level down, reached as data.data.
     */
    public static class GetVerifyCodeResponse {
        public int code;
        public ResponseEntity.VerifyCodeResponseData data;
    }

    public static class MessageItem {
        public int id;
        public String name;
        public String content;
        public String time;
    }

    public static class Comment {
        public String id;
        public int index;
        public String number;
        public String name;
        public String code;
        public String time;
    }

    /**
     * code defaults to 0 when not set, so a 0 alone does not show that a code was received.
     */
    public static class LoginResponse {
        public int code;
        public ResponseEntity.LoginData data;
    }

    public static class TeacherInfo {
        public String name;
        public String nickname;
        public String phone;
        public String avatar;
        public int roleId;
        public int userId;
        public int student;
    }

    /**
     * studentId is long here, while other ids in this file are int or String.
     */
    public static class TeacherLoginUser {
        public int userId;
        public String name;
        public String nickname;
        public String phone;
        public String avatar;
        public int roleId;
        public long studentId;
    }

    /**
     * Teacher counterpart of LoginData: same LoginToken type, but a TeacherLoginUser, a Practice
     * array, and trackSetId as text.
     */
    public static class TeacherLoginData {
        public TeacherLoginUser user;
        public LoginToken token;
        public Practice[] practice;
        public String trackSetName;
        public String trackSetId;
    }

    public static class EvaluateStandard {
        public int index;
        public String name;
    }

    /**
     * evaluateStandard lists criteria by index and name; ScoreDetail uses the same index and name
     * pair plus a score.
     */
    public static class SolfegeCommentData {
        public String name;
        public String avatar;
        public int practiceId;
        public int trackId;
        public String remark;
        public String recordFile;
        public String stave;
        public int trackNumber;
        public EvaluateStandard[] evaluateStandard;
    }

    /**
     * trackNumber and userCount are Strings here, while SolfegeCommentData keeps trackNumber as
     * int.
     */
    public static class SolfegeCommentDetailData {
        public String userId;
        public String name;
        public String avatar;
        public int practiceId;
        public int trackId;
        public String trackSetName;
        public String trackNumber;
        public String remarks;
        public String recordFile;
        public String stave;
        public String userCount;
        public EvaluateDetail evaluate;
    }

    /**
     * commentId, nextCommentId and time are text; scoreDetail holds one entry per criterion.
     */
    public static class EvaluateDetail {
        public String commentId;
        public EvaluateComment comment;
        public ScoreDetail[] scoreDetail;
        public String nextCommentId;
        public String time;
    }

    public static class EvaluateComment {
        public String type;
        public String content;
    }

    public static class ScoreDetail {
        public int index;
        public String name;
        public int score;
    }

    public static class TeacherSolfegeHistoryData {
        public TeacherSolfegeHistoryComment[] evaluateList;
    }

    /**
     * commentId, trackId and trackNumber are int here, whereas HistoryTrackEvaluate carries the
     * same names as Strings.
     */
    public static class TeacherSolfegeHistoryComment {
        public String avatar;
        public int commentId;
        public String name;
        public String time;
        public int score;
        public int trackId;
        public int trackNumber;
        public String trackSetName;
    }

    public static class TeacherAccompanyHistoryData {
        public TeacherAccompanyHistoryComment[] evaluateList;
    }

    /**
     * read is a String, not a boolean, so callers compare its text.
     */
    public static class TeacherAccompanyHistoryComment {
        public int id;
        public String userId;
        public String name;
        public String avatar;
        public String title;
        public int commentId;
        public String time;
        public String read;
    }

    /**
     * AccompanyDetailData repeats most of these fields but keeps duration as String and adds
     * userId, userCount and an evaluate object.
     */
    public static class AccompanyData {
        public int id;
        public String name;
        public String recordFile;
        public String remark;
        public String lyric;
        public String avatar;
        public String accompanyFile;
        public String title;
        public int practiceId;
        public int practiceCount;
        public String mixFile;
    }

    public static class AccompanyDetailData {
        public int id;
        public String userId;
        public String name;
        public String recordFile;
        public String remark;
        public String lyric;
        public String avatar;
        public String accompanyFile;
        public String title;
        public int practiceId;
        public String duration;
        public String userCount;
        public String mixFile;
        public AccompanyDetailEvaluate evaluate;
    }

    /**
     * Like AccompanyEvaluateDetail without userId, name and avatar, and its comment type differs.
     */
    public static class AccompanyDetailEvaluate {
        public String nextCommentId;
        public AccompanyDetailComment comment;
        public String time;
    }

    /**
     * type is a String here but an int in TrackComment.
     */
    public static class AccompanyDetailComment {
        public String type;
        public String content;
    }

    public static class StudentAccompanyData {
        public int duration;
        public String accompanyFile;
        public int userCount;
        public int id;
        public String lyric;
        public String remark;
        public String title;
    }

    public static class Evaluate {
        public int id;
        public int commentId;
        public String name;
        public String avatar;
        public String comment;
        public String number;
        public String time;
        public int score;
    }

    public static class ProficiencyDetail {
        public String name;
        public int index;
        public int count;
    }

    public static class Recommend {
        public int id;
        public String number;
        public String remark;
        public String recordTime;
        public int score;
    }

    /**
     * proficiency is a float here but a String in ListeningSummeryData and Track; count is a
     * String while ProficiencyDetail.count is int.
     */
    public static class SolfegeStudentModel {
        public String id;
        public String name;
        public String recordTime;
        public String count;
        public float proficiency;
        public int userCount;
        public Evaluate[] evaluateList;
        public String progress;
        public Recommend[] recommendList;
        public ProficiencyDetail[] proficiencyDetail;
    }

    /**
     * Each batch of MessageItem entries comes with nextPageNumber as text.
     */
    public static class MessageListData {
        public MessageItem[] message;
        public String nextPageNumber;
    }

    public static class QuestionBanksData {
        public Bank[] banks;
    }

    public static class Bank {
        public int bankId;
        public int type;
        public String bankName;
        public String practiceTime;
        public int questionCount;
    }

    /**
     * Progress.done and total are ints, so with total 20 and done 5 a ratio of 0.25 needs
     * floating-point division; integer division gives 0.
     */
    public static class QuestionDetail {
        public Bank bank;
        public Progress progress;
        public Question question;
    }


    /**
     * answer is a String array, so one question can hold several answers; each selectable entry
     * pairs a name with a Value of text, picture and audio.
     */
    public static class Question {
        public String analysis;
        public Selectable[] selectable;
        public String questionNo;
        public Description description;
        public String[] answer;
    }


    public static class Description {
        public String text;
        public String pic;
        public String audio;
    }

    public static class Selectable {
        public String name;
        public Value value;
    }

    public static class Value {
        public String text;
        public String pic;
        public String audio;
    }


    public static class Progress {
        public int total;
        public int done;
        public String nextQuestionNo;
        public String prevQuestionNo;
    }


    /**
     * Reduced form of QuestionDetail: SimpleProgress has no done count but carries bank ids for
     * the previous and next question, and WrongQuestionValue has no audio field.
     */
    public static class WrongQuestionDetail {
        public SimpleBankInfo bank;
        public SimpleProgress progress;
        public SimpleQuestion question;
    }

    public static class SimpleQuestion {
        public String analysis;
        public WrongQuestionSelectable[] selectable;
        public String questionNo;
        public Description description;
        public String[] answer;
    }

    public static class SimpleProgress {
        public int total;
        public String nextQuestionNo;
        public String prevQuestionNo;
        public int prevQuestionBankId;
        public int nextQuestionBankId;
    }

    public static class SimpleBankInfo {
        public String bankName;
        public int bankId;
        public int type;
    }

    public static class WrongQuestionSelectable {
        public String name;
        public WrongQuestionValue value;
    }

    public static class WrongQuestionValue {
        public String text;
        public String pic;
    }

    /**
     * Wraps an Area array in which each entry pairs an int id with a name.
     */
    public static class AreaList {
        public Area[] area;
    }

    public static class Area {
        public String name;
        public int id;

    }


    /**
     * Times and exactitudeRate are text, so any arithmetic needs parsing first.
     */
    public static class PracticeResult {
        public String bankName;
        public int bankType;
        public String submitTime;
        public String averageTime;
        public String totalTime;
        public String exactitudeRate;
    }


    public static class ListeningSummeryData {
        public int id;
        public String name;
        public int type;
        public int total;
        public String practiceTime;
        public String proficiency;
        public int wrongQuestionCount;
    }


    public static class TrackSet {
        public Track[] trackSetList;
    }

    /**
     * id and type are Strings here, while Bank and Song keep them as int.
     */
    public static class Track {
        public String id;
        public String name;
        public String recordTime;
        public String proficiency;
        public int count;
        public String type;
    }

    /**
     * evaluateList is null when unset.
     */
    public static class HistoryTrackEvaluateList {
        public HistoryTrackEvaluate[] evaluateList;
    }

    public static class HistoryTrackEvaluate {
        public String commentId;
        public String trackSetName;
        public String trackNumber;
        public String score;
        public String time;
        public String trackId;
        public String name;
        public String avatar;
    }

    /**
     * evaluateList is null when unset.
     */
    public static class AccompanyHistoryTrackEvaluateList {
        public AccompanyHistoryTrackEvaluate[] evaluateList;
    }

    public static class AccompanyHistoryTrackEvaluate {
        public String id;
        public String userId;
        public String name;
        public String avatar;
        public String title;
        public String commentId;
        public String time;
        public String read;
    }

    /**
     * Every field is text here, including duration, practiceId and userCount, while AccompanyData
     * keeps practiceId as int.
     */
    public static class AccompanyHistoryTrackEvaluateDetail {
        public String recordFile;
        public String remark;
        public String lyric;
        public String duration;
        public String accompanyFile;
        public String title;
        public String practiceId;
        public String userCount;
        public String mixFile;
        public AccompanyEvaluateDetail evaluate;
        public String id;
    }

    public static class AccompanyEvaluateDetail {
        public String nextCommentId;
        public String userId;
        public String name;
        public String avatar;
        public TrackComment comment;
        public String time;
    }

    /**
     * Combines per-criterion ScoreDetail entries with a TrackComment whose type is an int.
     */
    public static class TrackEvaluate {
        public int commentId;
        public String name;
        public String avatar;
        public String time;
        public int userId;
        public ScoreDetail[] scoreDetail;
        public TrackComment comment;
    }

    /**
     * evaluate and standard are plain Strings here rather than the structured types used in the
     * other detail classes.
     */
    public static class TrackDetail {
        public int trackId;
        public String trackSetName;
        public String trackNumber;
        public int userCount;
        public String evaluate;
        public String standard;
        public String remarks;
        public String recordFile;
        public String stave;
        public String recordTime;
        public String practiceId;
    }

    public static class TrackComment {
        public int type;
        public String content;
    }
}
