/*
 * Pairs a club the user created with an Event of counts. Both are nested objects that stay null
 * until set, so code reading the counts has to check that event is present first.
 */
package com.nornerel.music.data.entity.club;

import com.nornerel.music.data.entity.Entity;

/**
 * A club the user created, with its new events.
 */
public class OwnClub extends Entity {

    private ClubEntity group;
    private Event event;

    public ClubEntity getGroup() {
        return group;
    }

    public void setGroup(ClubEntity group) {
        this.group = group;
    }

    public Event getEvent() {
        return event;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    /**
     * New members, posts and tasks since last seen.
     */
    public static class Event {

        /**
         * Each count is a plain int and is 0 until set; for example, member 2, post 0, task 1
         * means two new members, no new posts and one new task.
         */
        private int member;
        private int post;
        private int task;

        public int getMember() {
            return member;
        }

        public void setMember(int member) {
            this.member = member;
        }

        public int getPost() {
            return post;
        }

        public void setPost(int post) {
            this.post = post;
        }

        public int getTask() {
            return task;
        }

        public void setTask(int task) {
            this.task = task;
        }
    }
}
