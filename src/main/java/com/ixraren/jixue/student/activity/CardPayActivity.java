/*
 * Lets the user top up with a prepaid phone card. The card type and face value start from values
 * saved in PrefsStore, are shown as labels taken from two string arrays, and can be changed in
 * single-choice dialogs handled by separate listener classes. The charge button checks the amount,
 * card number and password in turn and posts them with the selected type and face value as a
 * RequestTask. The reply arrives in onResult.
 */
package com.ixraren.jixue.student.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixraren.jixue.activity.BaseActivity;
import com.ixraren.jixue.json.ApiResponse;
import com.ixraren.jixue.json.Models.Result;
import com.ixraren.jixue.json.RequestTask;
import com.ixraren.jixue.media.PrefsStore;
import com.ixraren.jixue.student.R;
import com.ixraren.jixue.util.ToastUtils;

/**
 * 界面：电话卡充值
 */
public class CardPayActivity extends BaseActivity {

	// 支付的卡类型
	private static final int TYPE_COMBINE_NONE = 0;
	private static final int TYPE_COMBINE_1 = 1;
	private static final int TYPE_COMBINE_2 = 2;
	/**
	 * After setType this is always 0, 1 or 2. It is used directly as the index into typeNames and
	 * sent as card_type_combine.
	 */
	private int selectedType;

	// 支付的卡面额
	private static final int MONEY_DEFAULT = 10;
	private static final int MONEY_20 = 20;
	private static final int MONEY_30 = 30;
	private static final int MONEY_50 = 50;
	private static final int MONEY_100 = 100;
	/**
	 * Card face value. submitCharge also uses it as the upper bound for the amount the user types.
	 */
	int money;

	private String[] typeNames;
	private String[] moneyNames;
	private TextView moneyText;
	private TextView cardTypeText;
	private TextView amountText;
	EditText payMoneyEdit;
	private EditText cardSnEdit;
	private EditText cardPswEdit;
	private Button chargeButton;
	private TextView titleText;
	private ImageView homeButton;

	/**
	 * Parsed again from the amount field on each submit, and sent multiplied by 100.
	 */
	private int payAmount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(this, R.layout.activity_card_pay);
		// bindViews must run before initData, because initData writes into the views that
		// bindViews finds.
		bindViews();
		initData();
	}

	//初始化数据
	private void initData() {
		titleText.setText("\u7535\u8bdd\u5361\u5145\u503c");
		typeNames = getResources().getStringArray(R.array.card_type_combine);
		moneyNames = getResources().getStringArray(R.array.card_money);
		selectedType = PrefsStore.getInstance().getInt("card_type_combine",
				TYPE_COMBINE_NONE);
		// Either preference may hold any int. setType and setMoney below turn values they don't
		// recognise into index 0.
		money = PrefsStore.getInstance().getInt("card_money", MONEY_DEFAULT);
		setType(selectedType);
		setMoney(money);
	}

	//显示金额
	void showAmount(int amount) {
		amountText.setText(amount + "\u5143");
	}

	//设置钱的数额
	void setMoney(int m) {
		money = m;
		// moneyNames must have at least five entries, since moneyToIndex can return 4.
		moneyText.setText(moneyNames[moneyToIndex(m)]);
	}

	//金钱转换数字
	private int moneyToIndex(int m) {
		// Only 20, 30, 50 and 100 have their own index; any other amount, including the default
		// 10, maps to 0. For example, 50 gives 3.
		int i = 0;
		switch (m) {
		case MONEY_20:
			i = 1;
			break;
		case MONEY_30:
			i = 2;
			break;
		case MONEY_50:
			i = 3;
			break;
		case MONEY_100:
			i = 4;
			break;
		}
		return i;
	}

	//数字转换金钱
	int indexToMoney(int index) {
		// This is the inverse of moneyToIndex: indices 1 to 4 give 20, 30, 50 and 100. Every other
		// index, including 0, falls back to 10.
		int m = MONEY_DEFAULT;
		switch (index) {
		case 1:
			m = MONEY_20;
			break;
		case 2:
			m = MONEY_30;
			break;
		case 3:
			m = MONEY_50;
			break;
		case 4:
			m = MONEY_100;
			break;
		}
		return m;
	}

	//设置支付卡的类型
	void setType(int type) {
		// Any value other than 1 or 2 becomes 0, so typeNames[t] stays in range as long as the
		// array has three entries.
		int t = TYPE_COMBINE_NONE;
		switch (type) {
		case 1:
			t = TYPE_COMBINE_1;
			break;
		case 2:
			t = TYPE_COMBINE_2;
			break;
		}
		selectedType = t;
		cardTypeText.setText(typeNames[t]);
	}

	//查找各个控件并添加监听
	private void bindViews() {
		moneyText = (TextView) findViewById(R.id.card_money);
		cardTypeText = (TextView) findViewById(R.id.card_type_combine);
		amountText = (TextView) findViewById(R.id.recharge_amount);
		payMoneyEdit = (EditText) findViewById(R.id.pay_money);
		cardSnEdit = (EditText) findViewById(R.id.card_sn);
		cardPswEdit = (EditText) findViewById(R.id.card_psw);
		chargeButton = (Button) findViewById(R.id.charge_btn);
		titleText = (TextView) findViewById(R.id.home_left);
		homeButton = (ImageView) findViewById(R.id.home);
		// 添加监听
		moneyText.setOnClickListener(this);
		cardTypeText.setOnClickListener(this);
		chargeButton.setOnClickListener(this);
		homeButton.setOnClickListener(this);
		payMoneyEdit
				.setOnFocusChangeListener(new CardPayFocusListener(this));
		payMoneyEdit
				.addTextChangedListener(new AmountTextWatcher(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.card_money:
			showMoneyDialog();
			break;
		case R.id.card_type_combine:
			showTypeDialog();
			break;
		case R.id.charge_btn:
			submitCharge();
			break;
		case R.id.home:
			releaseAndFinish();
			break;
		}
	}

	//提交充值信息到服务器
	private void submitCharge() {
		String cardSn = cardSnEdit.getText().toString().trim();
		String cardPsw = cardPswEdit.getText().toString().trim();
		String amoutStr = payMoneyEdit.getText().toString().trim();
		// The checks run in this order and stop at the first failure, moving focus to that field.
		// The amount is parsed before the card fields are checked.
		if (TextUtils.isEmpty(amoutStr)) {
			ToastUtils.showToastText("\u8bf7\u8f93\u5165\u5145\u503c\u91d1\u989d\uff01");
			payMoneyEdit.requestFocus();
			return;
		}
		payAmount = Integer.valueOf(amoutStr);
		if (TextUtils.isEmpty(cardSn)) {
			ToastUtils.showToastText("\u5361\u53f7\u4e0d\u80fd\u4e3a\u7a7a\uff01");
			cardSnEdit.requestFocus();
			return;
		}
		if (TextUtils.isEmpty(cardPsw)) {
			ToastUtils.showToastText("\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a\uff01");
			cardPswEdit.requestFocus();
			return;
		}
		// The amount may not exceed the chosen face value. With money at 50, an entry of 60 is
		// rejected and 30 passes.
		if (payAmount > money) {
			ToastUtils.showToastText("\u5f53\u524d\u91d1\u989d\u9ad8\u4e8e\u5361\u9762\u989d\u5ea6\uff01");
			return;
		}
		int id = 0;
		String url = "http://www.api.example/api/v1.1/pay/shenzhoufu?action=direct";
		// pay_money is sent as payAmount * 100, so 30 goes out as 3000, while card_money is sent
		// unscaled.
		new RequestTask(id, url, RequestTask.MODE_POST, this).execute("card_sn", cardSn,
				"card_pwd", cardPsw, "card_type_combine", "" + selectedType,
				"card_money", "" + money, "pay_money", "" + payAmount * 100);
	}

	//显示支付卡类型的对话框
	private void showTypeDialog() {
		// The dialog always opens with entry 0 checked, whatever selectedType currently is.
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle("\u9009\u62e9\u652f\u4ed8\u5361\u7684\u7c7b\u578b")
				.setSingleChoiceItems(R.array.card_type_combine,
						TYPE_COMBINE_NONE, new CardPayConfirmListener(this));
		builder.create();
		builder.show();
	}

	//显示支付卡数额的对话框
	private void showMoneyDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle("\u9009\u62e9\u652f\u4ed8\u5361\u7684\u6570\u989d")
				.setSingleChoiceItems(R.array.card_money,
						TYPE_COMBINE_NONE, new CardPayMethodListener(this));
		builder.create();
		builder.show();
	}

	@Override
	public void onResult(ApiResponse response) {
		super.onResult(response);
		// The base class has already handled the response. On success only the activity result is
		// set to 200, and the screen stays open.
		if (response.result.resultCode != Result.CODE_OK) {
			return;
		}
		setResult(200);
	}

}
