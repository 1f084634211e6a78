// Stand-in for the Facebook SDK's FacebookCallback (errors carry a message instead of a FacebookException).
package com.facebook;

public interface FacebookCallback<R> {
    void onSuccess(R result);

    void onCancel();

    void onError(String message);
}
