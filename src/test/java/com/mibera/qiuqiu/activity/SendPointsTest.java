/*
 * Tests WithIntegralActivity, which sends points to one or more phones separated by '*' after the
 * pay code is entered in a dialog. payDialog fills phones and amount, clicks send and returns the
 * latest dialog. The first test checks that every receiver gains the amount, the sender loses the
 * total, and My shows the new balance. The second checks that bad input is refused locally, and
 * that a wrong code or a total above the balance is refused by the backend with no balance
 * changed.
 */
package com.mibera.qiuqiu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.example.qiuqiu.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SendPointsTest extends MyTab {

	@Test
	public void sendPointsMovesThemToEveryReceiver() throws Exception {
		// Sender 100; receivers start at 0 and 5.
		JSONObject u = login("13900060011", "135790", 100);
		JSONObject r1 = server.addUser("13900060012", "pw", "", 0);
		JSONObject r2 = server.addUser("13900060013", "pw", "", 5);
		openMy();
		Intent send = clickMy(R.id.jifen);
		WithIntegralActivity a = run(WithIntegralActivity.class, send);
		// 30 to each of two receivers is 60. That leaves the sender 40, r1 30 and r2 35, as
		// asserted below.
		Dialog dialog = payDialog(a, "13900060012*13900060013", "30");
		EditText code = (EditText) dialog.findViewById(R.id.code_et1);
		// q0 to q6 are the indicator images for 0 to 6 digits typed. The loop types each prefix of
		// the code and checks the matching image.
		int[] q = { R.drawable.q0, R.drawable.q1, R.drawable.q2, R.drawable.q3, R.drawable.q4, R.drawable.q5, R.drawable.q6 };
		for (int i = 0; i <= 6; i++) {
			code.setText("135790".substring(0, i));
			assertEquals(q[i], shadowOf(((ImageView) dialog.findViewById(R.id.tv)).getDrawable()).getCreatedFromResId());
		}
		dialog.findViewById(R.id.queding).performClick();
		waitFor(a::isFinishing);
		assertEquals("赠送成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("40 30 35", u.get("balance") + " " + r1.get("balance") + " " + r2.get("balance"));
		// Feeding RESULT_OK back to the tab makes My reload the balance and show it as 40.0.
		shadowOf(tab).receiveResult(send, Activity.RESULT_OK, null);
		waitFor(() -> "40.0分".equals(myText(R.id.balance)));
	}

	@Test
	public void badInputWrongPayCodeOrShortBalanceAreRefused() throws Exception {
		// Balance 20, so a send of 50 is over it.
		JSONObject u = login("13900060014", "135790", 20);
		JSONObject r = server.addUser("13900060015", "pw", "", 0);
		WithIntegralActivity a = run(WithIntegralActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), WithIntegralActivity.class));
		// Each row holds the phones, the amount and the expected toast. The bad phone 123 in a
		// list is named in the toast.
		String[][] bad = { { "12345678901*123", "5", "错误的手机号:123*" }, { "", "5", "请输入赠送人手机号" },
				{ "13900060015", "", "请输入赠送赠送的积分数" } };
		for (String[] b : bad) {
			payDialog(a, b[0], b[1]);
			assertEquals(b[2], ShadowToast.getTextOfLatestToast());
		}
		// 5 with a wrong code, and 50 with the right code against a balance of 20; the backend
		// refuses both.
		String[][] tries = { { "5", "000000" }, { "50", "135790" } };
		for (String[] t : tries) {
			Dialog dialog = payDialog(a, "13900060015", t[0]);
			((EditText) dialog.findViewById(R.id.code_et1)).setText(t[1]);
			// Clearing the toasts keeps the previous try's failure toast from satisfying this
			// wait.
			ShadowToast.reset();
			dialog.findViewById(R.id.queding).performClick();
			waitFor(() -> "赠送失败".equals(ShadowToast.getTextOfLatestToast()));
		}
		assertFalse(a.isFinishing());
		assertEquals("20 0", u.get("balance") + " " + r.get("balance"));
	}

	/** Fills phones and amount, clicks send and gives the latest dialog (the pay-code one when the input is valid). */
	private static Dialog payDialog(WithIntegralActivity a, String phones, String amount) {
		fill(a, R.id.send_button, R.id.phones, phones, R.id.jifenNum, amount);
		return ShadowDialog.getLatestDialog();
	}
}
