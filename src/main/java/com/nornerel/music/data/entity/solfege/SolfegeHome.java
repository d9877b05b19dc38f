package com.nornerel.music.data.entity.solfege;

import com.nornerel.music.data.entity.Entity;

import java.util.List;

/**
 * The solfege home page: the top track set and the others.
 */
public class SolfegeHome extends Entity {

    private Top top;
    private List<Practice> list;

    public Top getTop() {
        return top;
    }

    public void setTop(Top top) {
        this.top = top;
    }

    public List<Practice> getList() {
        return list;
    }

    public void setList(List<Practice> list) {
        this.list = list;
    }

    /**
     * The track set shown on top, flagged as recommended and/or latest.
     */
    public static class Top extends Practice {

        private boolean recommend;
        private boolean latest;

        public boolean isRecommend() {
            return recommend;
        }

        public void setRecommend(boolean recommend) {
            this.recommend = recommend;
        }

        public boolean isLatest() {
            return latest;
        }

        public void setLatest(boolean latest) {
            this.latest = latest;
        }
    }
}
