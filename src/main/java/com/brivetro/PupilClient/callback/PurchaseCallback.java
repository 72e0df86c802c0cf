/*
 * Reports a purchase: the BuyComboBean on success, or an int tipRes and a message on error.
 */
package com.brivetro.PupilClient.callback;

import com.brivetro.PupilClient.entity.BuyComboBean;

/**
 * 购买回调
 */
public interface PurchaseCallback {
    void onSuccess(BuyComboBean comboBean);
    void onError(int tipRes, String errorMessage);
}
