package com.nornerel.music.data.entity.user;

import com.nornerel.music.beans.UserInfoDetail;

/**
 * Teacher data of a user: level, employer, subject and introduction.
 */
public class TeacherInfo extends UserInfoDetail.Teacher {
}
