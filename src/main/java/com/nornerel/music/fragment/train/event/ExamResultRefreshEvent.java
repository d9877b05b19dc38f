/*
 * Holds one paper id, fixed at construction and readable through getPaperId.
 */
package com.nornerel.music.fragment.train.event;

public class ExamResultRefreshEvent {

    private int paperId;

    public ExamResultRefreshEvent(int paperId){
        this.paperId = paperId;
    }

    public int getPaperId() {
        return paperId;
    }
}
