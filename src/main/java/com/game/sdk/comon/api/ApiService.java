/*
 * Declares the Retrofit endpoints of the SDK server: two config reads, three sign-in posts,
 * in-game messages, character saving, purchase verification and push-token registration. The POST
 * methods send form-encoded fields named by each @Field. RetrofitClient.getApi builds the
 * implementation and adds the auth headers to each call.
 */
package com.game.sdk.comon.api;

import com.game.sdk.comon.object.BaseObj;
import com.game.sdk.comon.object.response.AuthenConfigResponseObj;
import com.game.sdk.comon.object.response.LoginResponseObj;
import com.game.sdk.comon.object.response.MessInGameResponseObj;
import com.game.sdk.comon.object.response.SdkConfigResponseObj;
import com.game.sdk.comon.object.response.VerifyPurchaseResponseObj;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/** The SDK server's API, relative to R.string.api_url. */
public interface ApiService {
    @GET("sdk/config")
    Call<SdkConfigResponseObj> getSdkConfig();

    @GET("auth/config")
    Call<AuthenConfigResponseObj> getAuthenConfig();

    /**
     * The credentials go in the form body, not in the URL query.
     */
    @FormUrlEncoded
    @POST("auth/login")
    Call<LoginResponseObj> login(@Field("username") String username, @Field("password") String password);

    @FormUrlEncoded
    @POST("auth/google")
    Call<LoginResponseObj> loginGoogle(@Field("id_token") String idToken);

    @FormUrlEncoded
    @POST("auth/facebook")
    Call<LoginResponseObj> loginFacebook(@Field("access_token") String accessToken);

    @GET("game/messages")
    Call<MessInGameResponseObj> getMessInGame();

    @FormUrlEncoded
    @POST("game/character")
    Call<BaseObj> saveCharactor(@Field("role_id") String roleId, @Field("area_id") String areaId);

    /**
     * Also sends the character's role and area ids. CmdPaymentV3.verifyPayment reads them from the
     * MOB_ROLE_ID and MOB_AREA_ID settings.
     */
    @FormUrlEncoded
    @POST("payment/verify")
    Call<VerifyPurchaseResponseObj> verifyPayment(@Field("order_id") String orderId, @Field("product_id") String productId,
            @Field("purchase_token") String purchaseToken, @Field("payload") String payload,
            @Field("role_id") String roleId, @Field("area_id") String areaId);

    @FormUrlEncoded
    @POST("push/token")
    Call<BaseObj> savePushToken(@Field("user_id") String userId, @Field("token") String token);
}
