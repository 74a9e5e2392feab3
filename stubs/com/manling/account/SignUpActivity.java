// Stand-in for the account service's sign-up screen: shows a placeholder text.
package com.manling.account;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class SignUpActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Sign-up screen (stand-in)");
        setContentView(text);
    }
}
