/*
 * Shows a login window whose layout gets one button per login channel, all added in onCreate. A
 * button click shows a toast, passes its channel number to CalreviaProxy.login and closes the
 * activity. A click on the layout itself only shows a hint toast, while a touch that no view
 * consumes closes the activity through onTouchEvent.
 */
package com.calrevia.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.calrevia.sdk.CalreviaProxy;
import com.calrevia.sdk.CalreviaProxyStubImpl;
import com.calrevia.sdk.R;

/**
 * login channel
 * 注意：sdk项目中的R引用必须调用 sdk中的R layout文件，非主项目中的R layout文件
 */

public class LoginActivity extends Activity {

    /** Called when the activity is first created. */
       @Override
       protected void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          setContentView(R.layout.login_activity);
          LinearLayout loginLayout = findViewById(R.id.login_layout);
		  // Giving the layout a click listener makes it clickable, so touches inside its bounds
		  // are consumed here and only touches outside it fall through to onTouchEvent.
		  loginLayout.setOnClickListener(new View.OnClickListener() {
			  @Override
			  public void onClick(View v) {
				  Toast.makeText(getApplicationContext(), "提示：点击窗口外部关闭窗口！", Toast.LENGTH_SHORT).show();
			  }
		  });


		  // Buttons appear in call order; the channel is passed unchanged to CalreviaProxy.login.
		  addLoginButton(loginLayout, "guest", CalreviaProxyStubImpl.LOGIN_CHANNEL_GUEST);
		  addLoginButton(loginLayout, "google", CalreviaProxyStubImpl.LOGIN_CHANNEL_FIREBASE_GOOGLE);
		  addLoginButton(loginLayout, "apple", CalreviaProxyStubImpl.LOGIN_CHANNEL_FIREBASE_APPLE);
		  addLoginButton(loginLayout, "Facebook", CalreviaProxyStubImpl.LOGIN_CHANNEL_FACEBOOK);
		  addLoginButton(loginLayout, "Twitter", CalreviaProxyStubImpl.LOGIN_CHANNEL_TWITTER);
		  addLoginButton(loginLayout, "Line", CalreviaProxyStubImpl.LOGIN_CHANNEL_LINE);
       }

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 未被子View消费的触摸事件都会关闭当前页
		finish();
		return true;
	}

	/**
	 * Text is used only for the label and toast; channel alone decides which login runs.
	 */
	private void addLoginButton(LinearLayout loginLayout, final String text, final int channel) {
		Button button = new Button(this);
		button.setText(text);
		// FILL_PARENT width stretches each button across the layout; the height wraps the label.
		button.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// The toast is built on the application context rather than this activity, which finish
		// closes right after login starts. Because channel is captured as a final parameter, each
		// button keeps its own value.
		button.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), text + " login now", Toast.LENGTH_SHORT).show();
				CalreviaProxy.getInstance().login(channel);
				LoginActivity.this.finish();
			}
		});
		loginLayout.addView(button);
	}

}
