/*
 * Four category counts read from upper-case JSON keys; each stays 0 when its key is absent.
 */
package com.nornerel.music.data.entity.club;

import com.alibaba.fastjson.annotation.JSONField;
import com.nornerel.music.data.entity.Entity;

public class ClubTaskCount extends Entity {
    /**
     * The field is spelled sofege and is filled from key SOLFEGE; its getter and setter keep the
     * same spelling.
     */
    @JSONField(name = "SOLFEGE")
    private int sofege;
    @JSONField(name = "ACCOMPANY")
    private int accompany;
    /**
     * Key LISTENING is stored in the field named listener.
     */
    @JSONField(name = "LISTENING")
    private int listener;
    @JSONField(name = "KNOWLEDGE")
    private int knowledge;

    public int getSofege() {
        return sofege;
    }

    public void setSofege(int sofege) {
        this.sofege = sofege;
    }

    public int getAccompany() {
        return accompany;
    }

    public void setAccompany(int accompany) {
        this.accompany = accompany;
    }

    public int getListener() {
        return listener;
    }

    public void setListener(int listener) {
        this.listener = listener;
    }

    public int getKnowledge() {
        return knowledge;
    }

    public void setKnowledge(int knowledge) {
        this.knowledge = knowledge;
    }
}
