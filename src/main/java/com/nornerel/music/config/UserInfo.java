/*
 * Mutable bean holding a refresh token, an access token and a temporary token, with profile fields
 * and several unread-message counters. Each field has only a plain getter and setter, and nothing
 * here validates or links them, so strings may be null and counts zero. toString prints the
 * tokens, profile and counters but omits contactName, lastLoginTime, token, hasPayPassword and
 * hasSetSecretQuestion.
 */
package com.nornerel.music.config;

public class UserInfo {
    //刷新令牌
    private String refreshToken;
    //访问令牌
    private String accessToken;
    /**
     * Held as a String, yet toString prints it without the quotes it puts around the other
     * strings.
     */
    private String userId;
    private String userName;
    private String userFace;
    private String teltePhone;
    private int userRole;
    private int areaCode;
    /**
     * Set independently of the four category counters below; nothing here keeps it equal to their
     * sum.
     */
    private int msgNum;
    private int seeAndSongMsgNum;
    private int earAndHearMsgNum;
    private int companyMsgNum;
    private int musicCommonMsgNum;
    private String contactName;
    /**
     * Kept as a String, so no parsing or format check happens when it is set.
     */
    private String lastLoginTime;
    //临时token
    private String token;
    /**
     * Both flags are ints rather than booleans, and this class gives no meaning to their values.
     */
    private int hasPayPassword;
    private int hasSetSecretQuestion;


    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserFace() {
        return userFace;
    }

    public void setUserFace(String userFace) {
        this.userFace = userFace;
    }

    public String getTeltePhone() {
        return teltePhone;
    }

    public void setTeltePhone(String teltePhone) {
        this.teltePhone = teltePhone;
    }

    public int getUserRole() {
        return userRole;
    }

    public void setUserRole(int userRole) {
        this.userRole = userRole;
    }

    public int getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(int areaCode) {
        this.areaCode = areaCode;
    }

    public int getMsgNum() {
        return msgNum;
    }

    public void setMsgNum(int msgNum) {
        this.msgNum = msgNum;
    }

    public int getSeeAndSongMsgNum() {
        return seeAndSongMsgNum;
    }

    public void setSeeAndSongMsgNum(int seeAndSongMsgNum) {
        this.seeAndSongMsgNum = seeAndSongMsgNum;
    }

    public int getEarAndHearMsgNum() {
        return earAndHearMsgNum;
    }

    public void setEarAndHearMsgNum(int earAndHearMsgNum) {
        this.earAndHearMsgNum = earAndHearMsgNum;
    }

    public int getCompanyMsgNum() {
        return companyMsgNum;
    }

    public void setCompanyMsgNum(int companyMsgNum) {
        this.companyMsgNum = companyMsgNum;
    }

    public int getMusicCommonMsgNum() {
        return musicCommonMsgNum;
    }

    public void setMusicCommonMsgNum(int musicCommonMsgNum) {
        this.musicCommonMsgNum = musicCommonMsgNum;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(String lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getHasPayPassword() {
        return hasPayPassword;
    }

    public void setHasPayPassword(int hasPayPassword) {
        this.hasPayPassword = hasPayPassword;
    }

    public int getHasSetSecretQuestion() {
        return hasSetSecretQuestion;
    }

    public void setHasSetSecretQuestion(int hasSetSecretQuestion) {
        this.hasSetSecretQuestion = hasSetSecretQuestion;
    }

    @Override
    public String toString() {
        // Each field is appended by hand, so a newly added field shows up in this output only if
        // it is added here too.
        return "User{" +
                "refreshToken='" + refreshToken + '\'' +
                ", accessToken='" + accessToken + '\'' +
                ", userId=" + userId +
                ", userName='" + userName + '\'' +
                ", userFace='" + userFace + '\'' +
                ", teltePhone='" + teltePhone + '\'' +
                ", userRole=" + userRole +
                ", areaCode=" + areaCode +
                ", msgNum=" + msgNum +
                ", seeAndSongMsgNum=" + seeAndSongMsgNum +
                ", earAndHearMsgNum=" + earAndHearMsgNum +
                ", companyMsgNum=" + companyMsgNum +
                ", musicCommonMsgNum=" + musicCommonMsgNum +
                '}';
    }
}
