/*
 * Presenter with no members of its own beyond BasePresenter, bound to View2.
 */
package com.brivetro.PupilClient.utils.mvp.presenter;

public class PracticeKnowledgesPrestener extends BasePresenter<View2> implements Presenter<View2> {
}
