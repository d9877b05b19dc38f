/*
 * Plain holder for five training counts, each kept as a String, with no key-name annotations, so
 * any JSON mapping uses the property names as written.
 */
package com.nornerel.music.data.entity.common;

/**
 * <pre>
 *     desc   : 训练动态数
 * </pre>
 */
public class TrainingDynamic {

    /**
     * Because the counts are Strings, they can be shown as received but must be parsed before any
     * arithmetic, and a missing value stays null rather than 0.
     */
    private String solfege;
    private String accompany;
    private String listening;
    private String theory;
    private String knowledge;

    public String getSolfege() {
        return solfege;
    }

    public void setSolfege(String solfege) {
        this.solfege = solfege;
    }

    public String getAccompany() {
        return accompany;
    }

    public void setAccompany(String accompany) {
        this.accompany = accompany;
    }

    public String getListening() {
        return listening;
    }

    public void setListening(String listening) {
        this.listening = listening;
    }

    public String getTheory() {
        return theory;
    }

    public void setTheory(String theory) {
        this.theory = theory;
    }

    public String getKnowledge() {
        return knowledge;
    }

    public void setKnowledge(String knowledge) {
        this.knowledge = knowledge;
    }
}
