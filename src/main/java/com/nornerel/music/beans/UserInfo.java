/*
 * Holds a user's basic data as the server sends it and offers a static lookup from a role id to
 * its display name. Other beans embed it, such as Post.creator, PostInfo.creator and
 * UserInfoDetail under key base.
 */
package com.nornerel.music.beans;

/**
 * Basic user info as the server sends it (id, name, avatar, role and area ids).
 */
public class UserInfo {

    private int id;
    private String name;
    private String avatar;
    private int roleId;
    private int province;
    private int city;
    private int gender;
    private String mobile;

    /**
     * Static, so it reads no instance state; pass getRoleId() to get this user's role name. It
     * only forwards to UserRole.getUserRoleName, which decides what unknown ids give.
     */
    public static String getRoleName(int roleId) {
        return UserRole.getUserRoleName(roleId);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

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

    public int getRoleId() {
        return roleId;
    }

    public void setRoleId(int roleId) {
        this.roleId = roleId;
    }

    public int getProvince() {
        return province;
    }

    public void setProvince(int province) {
        this.province = province;
    }

    public int getCity() {
        return city;
    }

    public void setCity(int city) {
        this.city = city;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
