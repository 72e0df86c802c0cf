package com.brivetro.PupilClient.utils.mvp.presenter;

/**
 * View 基础接口
 *
 */
public interface View2 {
}
