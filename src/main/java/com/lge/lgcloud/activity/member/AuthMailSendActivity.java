/*
 * Confirmation screen shown after a verification mail has been sent. It sets the layout and title,
 * shows only the left back control, and closes itself when the confirm button is tapped. Both
 * screens that open it finish themselves first, so closing it goes back past them.
 */
package com.lge.lgcloud.activity.member;

import android.os.Bundle;
import android.view.View;

import com.lge.lgcloud.activity.BaseTopActionActivity;
import com.lge.lgcloud.nscreen.R;

public class AuthMailSendActivity extends BaseTopActionActivity {

    @Override
    protected void onCreateEx(Bundle savedInstanceState) {

        setContentView(R.layout.activity_member_mail_send);

        setTitleText(getString(R.string.lg_auth_email_send));

        setHiddenLeftBack(false);
        setHiddenTogglList(true);
        setHiddenRightBack(true);
        setFinishWhenInvalidSession(false);
        findViewById(R.id.activity_join_confirm_button).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        super.onCreateEx(savedInstanceState);
    }

}
