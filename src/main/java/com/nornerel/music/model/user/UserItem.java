/*
 * Flattens several server beans (comment creators, posts, post comments and user details) into one
 * display model holding id, name, avatar, role, follow state, a caption and a verified flag. Each
 * parseBeans overload returns null for a null argument, copies the creator fields, and builds the
 * caption from the role. A teacher gets a fixed teacher label plus employer; anyone else gets the
 * role name plus an area name from the shared AreaCache singleton. Only teachers whose level is 2
 * are marked verified, and parseBeanList applies the UserInfoDetail mapping to each list element.
 */
package com.nornerel.music.model.user;

import com.nornerel.music.beans.AbsPostDetail;
import com.nornerel.music.beans.CommentCreator;
import com.nornerel.music.beans.Post;
import com.nornerel.music.beans.PostComment;
import com.nornerel.music.beans.UserInfoDetail;
import com.nornerel.music.beans.UserRole;
import com.nornerel.music.cache.AreaCache;

import java.util.ArrayList;
import java.util.List;

public class UserItem {

    private int userId;
    private String userAvatar;
    private String userName;
    private int roleId;
    /**
     * Defaults to false; overloads that have no relation data set it to false explicitly.
     */
    private boolean isFollowed;
    /**
     * Caption text: a teacher with employer E gets the teacher label, two spaces, then E, while
     * others get role name, two spaces, area name.
     */
    private String extInfo;
    /**
     * True only for teachers at level 2; every other path leaves it false.
     */
    private boolean isV;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getRoleId() {
        return roleId;
    }

    public void setRoleId(int roleId) {
        this.roleId = roleId;
    }

    public boolean isFollowed() {
        return isFollowed;
    }

    public void setFollowed(boolean followed) {
        isFollowed = followed;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public boolean isV() {
        return isV;
    }

    public void setV(boolean v) {
        isV = v;
    }

    /**
     * Reads every creator field through getComment().getCreator(); follow state is always false
     * because this bean carries no relation. Employer and teacher level come from the comment
     * itself, not from the creator.
     */
    public static UserItem parseBeans(CommentCreator creatorInfo) {
        if (creatorInfo == null) {
            return null;
        }
        UserItem userItem = new UserItem();
        userItem.setUserId(creatorInfo.getComment().getCreator().getId());
        userItem.setFollowed(false);
        userItem.setUserName(creatorInfo.getComment().getCreator().getName());
        userItem.setRoleId(creatorInfo.getComment().getCreator().getRoleId());
        userItem.setUserAvatar(creatorInfo.getComment().getCreator().getAvatar());
        // Maps the numeric role id to a role so the branch below can compare it against TEACHER.
        UserRole userRole = UserRole.valueOf(creatorInfo.getComment().getCreator().getRoleId());
        if (userRole == UserRole.TEACHER) {
            userItem.setExtInfo("教师  " + creatorInfo.getComment().getTeacherEmployer());
        } else {
            userItem.setExtInfo(UserRole.getUserRoleName(creatorInfo.getComment().getCreator()
                    .getRoleId())
                    + "  " + AreaCache.getInstance().getAreaNameById
                    (creatorInfo.getComment().getCreator().getProvince(),
                            creatorInfo.getComment().getCreator().getCity()));
        }
        // Role TEACHER with teacher level 2 gives true; a teacher at level 1, or any other role,
        // gives false.
        userItem.setV(userRole == UserRole.TEACHER && creatorInfo.getComment().getTeacherLevel() == 2 ? true : false);

        return userItem;
    }

    /**
     * Builds the item from the wrapped post, then replaces the follow state: a missing follow
     * record means not followed, otherwise its isFollowing value is used.
     */
    public static UserItem parseBeans(AbsPostDetail CreatorInfo) {
        if (CreatorInfo == null) {
            return null;
        }
        UserItem userItem = parseBeans(CreatorInfo.getPost());
        if (CreatorInfo.getFollow() == null) {
            userItem.setFollowed(false);
        } else {
            userItem.setFollowed(CreatorInfo.getFollow().isFollowing());
        }
        return userItem;
    }

    /**
     * Same mapping as the comment overload, with creator, employer and level read from the post.
     */
    public static UserItem parseBeans(Post post) {
        if (post == null) {
            return null;
        }
        UserItem postItem = new UserItem();
        postItem.setUserId(post.getCreator().getId());
        postItem.setFollowed(false);
        postItem.setUserName(post.getCreator().getName());
        postItem.setRoleId(post.getCreator().getRoleId());
        postItem.setUserAvatar(post.getCreator().getAvatar());
        UserRole userRole = UserRole.valueOf(post.getCreator().getRoleId());
        if (userRole == UserRole.TEACHER) {
            postItem.setExtInfo("教师  " + post.getTeacherEmployer());
        } else {
            postItem.setExtInfo(UserRole.getUserRoleName(post.getCreator()
                            .getRoleId())
                            + "  " + AreaCache.getInstance().getAreaNameById
                            (post.getCreator().getProvince(),
                                    post.getCreator().getCity())
            );
        }
        postItem.setV(userRole == UserRole.TEACHER && post.getTeacherLevel() == 2 ? true : false);

        return postItem;
    }

    /**
     * Repeats the CommentCreator mapping on a PostComment. Each overload builds the caption
     * itself, so a change to the caption format has to be made in every one.
     */
    public static UserItem parseBeans(PostComment comment) {
        if (comment == null) {
            return null;
        }
        UserItem userItem = new UserItem();
        userItem.setUserId(comment.getComment().getCreator().getId());
        userItem.setFollowed(false);
        userItem.setUserName(comment.getComment().getCreator().getName());
        userItem.setRoleId(comment.getComment().getCreator().getRoleId());
        userItem.setUserAvatar(comment.getComment().getCreator().getAvatar());
        UserRole userRole = UserRole.valueOf(comment.getComment().getCreator().getRoleId());
        if (userRole == UserRole.TEACHER) {
            userItem.setExtInfo("教师  " + comment.getComment().getTeacherEmployer());
        } else {
            userItem.setExtInfo(UserRole.getUserRoleName(comment.getComment().getCreator()
                    .getRoleId())
                    + "  " + AreaCache.getInstance().getAreaNameById
                    (comment.getComment().getCreator().getProvince(),
                            comment.getComment().getCreator().getCity()));
        }
        userItem.setV(userRole == UserRole.TEACHER && comment.getComment()
                .getTeacherLevel() == 2 ? true : false);

        return userItem;
    }

    /**
     * Tolerates missing parts: without relation data the follow state stays false, and without
     * user info the item keeps its defaults (id and role 0, null name, avatar and caption).
     */
    public static UserItem parseBeans(UserInfoDetail data) {
        if (data == null) {
            return null;
        }
        UserItem userItem = new UserItem();
        if (data.getRelation() != null) {
            userItem.setFollowed(data.getRelation().isFollowing());
        }
        if (data.getUserInfo() != null) {
            userItem.setUserId(data.getUserInfo().getId());
            userItem.setUserName(data.getUserInfo().getName());
            userItem.setRoleId(data.getUserInfo().getRoleId());
            userItem.setUserAvatar(data.getUserInfo().getAvatar());
            // A teacher whose teacher record is absent falls into the else branch, gets the role
            // name and area caption, and keeps the verified flag false.
            if (UserRole.valueOf(data.getUserInfo().getRoleId()) == UserRole.TEACHER
                    && data.getTeacher() != null) {
                userItem.setExtInfo("教师  " + data.getTeacher().getEmployer());
                userItem.setV(data.getTeacher().getLevel() == 2 ? true : false);
            } else {
                userItem.setExtInfo(UserRole.getUserRoleName(data.getUserInfo().getRoleId())
                        + "  " + AreaCache.getInstance().getAreaNameById(data.getUserInfo()
                        .getProvince(), data.getUserInfo().getCity()));
            }
        }

        return userItem;
    }

    /**
     * Always returns a new list, empty for null or empty input, otherwise one item per element in
     * input order. Unlike parseBeans(UserInfoDetail), it reads getUserInfo() without a null check,
     * so every element needs user info.
     */
    public static List<UserItem> parseBeanList(List<UserInfoDetail> userList) {
        List<UserItem> list = new ArrayList<UserItem>();
        if (userList == null || userList.isEmpty()) {
            return list;
        }

        for (UserInfoDetail detail : userList) {
            UserItem userItem = new UserItem();
            userItem.setUserId(detail.getUserInfo().getId());
            userItem.setUserName(detail.getUserInfo().getName());
            userItem.setRoleId(detail.getUserInfo().getRoleId());
            userItem.setUserAvatar(detail.getUserInfo().getAvatar());
            if (detail.getRelation() != null) {
                userItem.setFollowed(detail.getRelation().isFollowing());
            }

            if (UserRole.valueOf(detail.getUserInfo().getRoleId()) == UserRole.TEACHER
                    && detail.getTeacher() != null) {
                userItem.setExtInfo("教师  " + detail.getTeacher().getEmployer());
                userItem.setV(detail.getTeacher().getLevel() == 2 ? true : false);
            } else {
                userItem.setExtInfo(UserRole.getUserRoleName(detail.getUserInfo().getRoleId())
                        + "  " + AreaCache.getInstance().getAreaNameById(detail.getUserInfo()
                        .getProvince(), detail.getUserInfo().getCity()));
            }

            list.add(userItem);
        }

        return list;
    }
}
