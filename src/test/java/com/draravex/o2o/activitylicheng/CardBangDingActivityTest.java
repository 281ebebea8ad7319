/*
 * Tests binding a bank card on CardBangDingActivity with a saved merchant login. setUp opens the
 * screen and waits until it has requested the supported bank list. pickBank then selects a bank
 * from the popup by name, and fill types card number and holder name. Each test commits and checks
 * the toast, whether the screen finishes, and what the server stored or received. A test must call
 * pickBank before committing whenever a bank is needed, since no bank counts as incomplete input.
 */
package com.draravex.o2o.activitylicheng;

import static com.draravex.o2o.activitylicheng.MerchantConsole.calls;
import static com.draravex.o2o.activitylicheng.MerchantConsole.toasted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.draravex.o2o.R;
import com.draravex.o2o.testing.BackendTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job: bind a bank card. */
@RunWith(RobolectricTestRunner.class)
public class CardBangDingActivityTest extends BackendTest {

	/**
	 * Built fresh in setUp for each test.
	 */
	private CardBangDingActivity card;

	@Before
	public void setUp() throws Exception {
		MerchantConsole.loggedIn(app);
		card = Robolectric.buildActivity(CardBangDingActivity.class).setup().get();
		// Only waits until the list request has been sent; its reply can still be pending, which
		// is why pickBank polls the popup.
		idleUntil("the reply", () -> calls(server, "api/mapp/get/bank/supportList") > 0);
	}

	private void pickBank(String name) {
		final ListView[] banks = new ListView[1];
		// Clicks again on every poll and reads the newest popup, so a popup opened before the
		// banks arrived is replaced by one listing all five.
		idleUntil("the loaded list", () -> {
			card.findViewById(R.id.ll_yinhang).performClick();
			PopupWindow popup = shadowOf(app).getLatestPopupWindow();
			banks[0] = (ListView) popup.getContentView().findViewById(R.id.lv_wuliu);
			return banks[0].getAdapter().getCount() == 5;
		});
		// Clicks each item whose adapter value equals name; if none matches, the label check after
		// the loop fails.
		for (int i = 0; i < banks[0].getAdapter().getCount(); i++) {
			if (name.equals(banks[0].getAdapter().getItem(i))) {
				banks[0].performItemClick(banks[0].getAdapter().getView(i, null, banks[0]), i, i);
			}
		}
		assertEquals(name, ((TextView) card.findViewById(R.id.tv_card)).getText().toString());
	}

	private void fill(String no, String name) {
		((EditText) card.findViewById(R.id.edit_no)).setText(no);
		((EditText) card.findViewById(R.id.edit_name)).setText(name);
	}

	@Test
	public void bindsACompanyCard() {
		pickBank("工商银行");
		// iv_2 chooses the company account type, as the stored account_type "company" shows;
		// without this click the request goes out as "personal", which the refused-card test
		// checks.
		card.findViewById(R.id.iv_2).performClick();
		fill("6222020200112233", "阳光母婴店");
		card.findViewById(R.id.btn_commit).performClick();
		toasted("提交成功");
		assertTrue(card.isFinishing());
		// The new card is expected at index 0 of the merchant's cards array.
		JSONArray cards = server.state.getJSONObject("merchant").getJSONArray("cards");
		JSONObject saved = cards.getJSONObject(0);
		assertEquals("icbc", saved.getString("bank_id"));
		assertEquals("company", saved.getString("account_type"));
		assertEquals("6222020200112233", saved.getString("account_no"));
		assertEquals("阳光母婴店", saved.getString("account_name"));
		// shop_id is not typed on the form; it must come from the logged-in merchant.
		assertEquals("2001", saved.getString("shop_id"));
	}

	@Test
	public void incompleteInformationSendsNothing() {
		// No bank is picked, so even with number and name filled the form is incomplete and no
		// addCard request may go out.
		fill("6222020200112233", "阳光母婴店");
		card.findViewById(R.id.btn_commit).performClick();
		toasted("请输入完整的信息");
		assertEquals(0, calls(server, "api/mapp/get/bank/addCard"));
	}

	@Test
	public void aRefusedCardToastsTheFailure() {
		pickBank("中国银行");
		// A two-digit card number is refused by the server: the request is still sent, the failure
		// is toasted and the screen stays open.
		fill("12", "阳光母婴店");
		card.findViewById(R.id.btn_commit).performClick();
		toasted("提交失败，请检查银行卡信息");
		assertFalse(card.isFinishing());
		assertEquals("personal", server.lastRequest("api/mapp/get/bank/addCard").getJSONObject("params").getString("account_type"));
	}
}
