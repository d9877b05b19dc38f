/*
 * Five club roles, each tied to an int code from 0 to 4.
 */
package com.nornerel.music.data.entity.club;

public enum ClubUserRole {
    GUEST(0),  // 游客
    CREATOR(1), // 创建者
    ADMIN(2),  // 管理员
    EXPERT(3), // 专家
    MEMBER(4); // 普通成员

    private int role;

    ClubUserRole(int role) {
        this.role = role;
    }

    public int getRole() {
        return role;
    }

    /**
     * Codes 1 to 4 map to their roles, and any other code, such as 0, 7 or -1, returns GUEST. This
     * overloads, rather than replaces, the enum's built-in valueOf(String).
     */
    public static ClubUserRole valueOf(int role) {
        switch (role) {
        case 1:
            return CREATOR;
        case 2:
            return ADMIN;
        case 3:
            return EXPERT;
        case 4:
            return MEMBER;
        default:
            return GUEST;
        }
    }
}
