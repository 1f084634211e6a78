package com.dalmelor;

/**
 * Implemented by the caller and passed to onCreate; DalmeLor forwards each callback to it
 * unchanged.
 */
public interface DalmeLor_Listener {
    int ERROR_LOGIN = 10000;
    int ERROR_PAYMENT = 10002;

    void onLoginSuccessful(String myUID, String accountID, String token);

    void onPaySuccessful(String order_no, int status, String created_at, int user_id, int item_value,
            String description, String character_id, long platform_price, String payload,
            boolean is_sandbox, String area_id);

    void onError(int errorCode, String errorMessage);

    void onLoginFormClose();

    void onLogoutSucessful(String userID);
}
