/*
 * Wraps a list of StartCompetitionBean.TestParentBean in the field tests; Java serialization of it
 * succeeds only if those elements are Serializable.
 */
package com.brivetro.PupilClient.entity;

import java.io.Serializable;
import java.util.List;

public class ClassroomTeststBean implements Serializable{
    private List<StartCompetitionBean.TestParentBean> tests;

    public List<StartCompetitionBean.TestParentBean> getTests() {
        return tests;
    }

    public void setTests(List<StartCompetitionBean.TestParentBean> tests) {
        this.tests = tests;
    }
}
