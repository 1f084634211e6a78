/*
 * Stands in for the host game: its launcher activity calls DalmeLor as a game does, one button per
 * call, and shows the last line its listener received.
 */
package vn.garbefen.tuyetthevolam;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalmelor.DalmeLor;
import com.dalmelor.DalmeLor_Listener;
import com.game.sdk.comon.game.GameSdk;
import com.game.sdk.comon.listener.IMesssageListener;
import com.game.sdk.comon.object.MessInGameObj;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GameActivity extends Activity {
    public final List<String> received = new ArrayList<>();
    private TextView last;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        last = new TextView(this);
        column.addView(last);
        String[] labels = {"Login", "Save character", "Payment", "Dashboard", "Messages", "Share", "Level up",
                "Extract data", "Locale", "Logout"};
        for (final String label : labels) {
            Button button = new Button(this);
            button.setText(label);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    call(label);
                }
            });
            column.addView(button);
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(column);
        setContentView(scroll);

        DalmeLor.onCreate(this, getString(R.string.facebook_app_id), new DalmeLor_Listener() {
            @Override
            public void onLoginSuccessful(String myUID, String accountID, String token) {
                receive("onLoginSuccessful " + myUID + " " + accountID + " " + token);
            }

            @Override
            public void onPaySuccessful(String order_no, int status, String created_at, int user_id, int item_value,
                    String description, String character_id, long platform_price, String payload,
                    boolean is_sandbox, String area_id) {
                receive("onPaySuccessful " + order_no + " " + user_id + " " + item_value + " " + character_id + " " + area_id);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                receive("onError " + errorCode + " " + errorMessage);
            }

            @Override
            public void onLoginFormClose() {
                receive("onLoginFormClose");
            }

            @Override
            public void onLogoutSucessful(String userID) {
                receive("onLogoutSucessful " + userID);
            }
        });
        DalmeLor.login(this);
    }

    private void receive(String line) {
        received.add(line);
        last.setText(line);
    }

    private void call(String label) {
        switch (label) {
            case "Login":
                DalmeLor.login(this);
                break;
            case "Save character":
                DalmeLor.saveCharactor(this, "role-1", "area-1");
                break;
            case "Payment":
                DalmeLor.payment();
                break;
            case "Dashboard":
                DalmeLor.dashboardNew();
                break;
            case "Messages":
                GameSdk.getInstance().getMessInGame(this, new IMesssageListener() {
                    @Override
                    public void onSuccess(ArrayList<MessInGameObj> messages) {
                        GameSdk.getInstance().showTextScroll(messages);
                    }
                });
                break;
            case "Share":
                View screen = getWindow().getDecorView();
                Bitmap shot = Bitmap.createBitmap(Math.max(screen.getWidth(), 1), Math.max(screen.getHeight(), 1),
                        Bitmap.Config.ARGB_8888);
                screen.draw(new Canvas(shot));
                DalmeLor.shareToFaceBook(this, shot);
                break;
            case "Level up":
                DalmeLor.trackReachALevel(this, 5, "area-1", "role-1", "Hero");
                break;
            case "Extract data":
                DalmeLor.startExtractData(this);
                break;
            case "Locale":
                DalmeLor.setLocate(this, "vi".equals(Locale.getDefault().getLanguage()) ? "en" : "vi");
                recreate();
                break;
            default:
                DalmeLor.logout();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DalmeLor.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        GameSdk.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        DalmeLor.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onBackPressed() {
        DalmeLor.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // GameSdk's, not DalmeLor.onDestroy(), which ends the process; kept alive across recreate()
        if (isFinishing()) GameSdk.getInstance().onDestroy();
        super.onDestroy();
    }
}
