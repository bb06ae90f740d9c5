package com.lge.lgcloud.activity.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.lge.lgcloud.nscreen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The "verification mail sent" screen that ends sign-up and the ID changes: its layout sits in the
 * top-bar frame, the bar shows the title, and the confirm button closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthMailSendActivityTest {

    @Test
    public void showsTitleAndConfirmCloses() {
        AuthMailSendActivity activity = Robolectric.buildActivity(AuthMailSendActivity.class).setup().get();

        TextView title = (TextView) activity.findViewById(R.id.view_top_action_bar_TextView_Title);
        assertEquals(activity.getString(R.string.lg_auth_email_send), title.getText().toString());
        TextView confirm = (TextView) activity.findViewById(R.id.activity_join_confirm_button);
        assertEquals(activity.getString(R.string.ok), confirm.getText().toString());

        assertFalse(activity.isFinishing());
        confirm.performClick();
        assertTrue(activity.isFinishing());
    }
}
