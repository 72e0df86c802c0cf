/*
 * Serializable holder for a paper's id and title, so it can travel as an Intent or Bundle extra;
 * fields start as 0 and null.
 */
package com.brivetro.PupilClient.utils;

import java.io.Serializable;

public class PaperInfo implements Serializable {

    private int PaperId;
    private String PaperTitle;

    public int getPaperId() {
        return PaperId;
    }

    public String getPaperTitle() {
        return PaperTitle;
    }

    public void setPaperId(int paperId) {
        PaperId = paperId;
    }

    public void setPaperTitle(String paperTitle) {
        PaperTitle = paperTitle;
    }


}
