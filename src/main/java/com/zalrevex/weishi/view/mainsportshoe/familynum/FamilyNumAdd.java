/*
 * Collects a name, relation and 11-digit phone number for a new family contact and saves it on the
 * server as part of the full contact list. A click on the add button validates the fields, rejects
 * a number already in the list passed in by the caller, picks a free sort slot and starts a type 1
 * FamilyNumTask to query the account. Its reply leads to addFamilyNum, which may first show a risk
 * prompt, then to addFamily and a type 2 task that uploads every contact. On success the new
 * Family is returned to the caller and the screen closes. The fields name_add, relation_add,
 * phoneNum_add, sort, f and families carry state between these asynchronous steps.
 */
package com.zalrevex.weishi.view.mainsportshoe.familynum;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalrevex.weishi.R;
import com.zalrevex.weishi.application.MyApplication;
import com.zalrevex.weishi.base.BaseActivity;
import com.zalrevex.weishi.custom.BindingCustomDialog;
import com.zalrevex.weishi.custom.EduSohoIconView;
import com.zalrevex.weishi.custom.LoadingDialog;
import com.zalrevex.weishi.custom.MyToast;
import com.zalrevex.weishi.entity.Family;
import com.zalrevex.weishi.entity.OrderResult;
import com.zalrevex.weishi.util.HttpUtil;
import com.zalrevex.weishi.util.Md5Utils;
import com.zalrevex.weishi.util.NetworkUtil;
import com.zalrevex.weishi.util.SPUtils;
import com.zalrevex.weishi.util.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 添加亲情号
 */
public class FamilyNumAdd extends BaseActivity {
	private Button bt;
	private String name, relation;
	private HttpUtil mHttpUtil;
	private EditText family_name, family_relation, family_phoneNum;
	private String name_add, relation_add, phoneNum_add;
	private String name_baby;
	/**
	 * The contact most recently built by addFamily; the type 2 task result removes it from
	 * families on failure or returns it to the caller on success.
	 */
	private Family f;
	/**
	 * Starts empty and is replaced by the caller's "data" extra in setIntent; duplicate checks,
	 * slot picking and the upload all read this list.
	 */
	private ArrayList<Family> families = new ArrayList<Family>();
	private ListView mPoplv;
	private ArrayList<String> list;
	private PopupWindow mPopWindow;
	private ImageButton mImage;
	private String strStudent;
	/**
	 * Slot number sent as "Sort"; the add click resets it to the lowest value from 2 to 6 not used
	 * by an existing contact.
	 */
	private int sort = 2;
	private RelativeLayout rl_image;
	private EduSohoIconView iconView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_family_num_add);
		// Stored student JSON whose "Name" is later put into the risk prompt and SMS text.
		strStudent = SPUtils.getString(this, "STUDENT", "");
		// initView must run before initData and setListener, because both use the views it looks
		// up.
		initView();
		initData();
		setButtonDisEnable();
		setListener();
		// Runs after the listeners are attached, which is harmless because they read families only
		// when triggered.
		setIntent();
	}

	private void initData() {
		// The ListView is built here in code and is shown later inside the relation popup by
		// showPopWindow.
		mPoplv = new ListView(this);
		mPoplv.setDividerHeight(0);
		mPoplv.setEnabled(true);
		list = new ArrayList<String>();
		list.add(getResources().getString(R.string.father_text));
		list.add(getResources().getString(R.string.mom_text));
		list.add(getResources().getString(R.string.grandfather_text));
		list.add(getResources().getString(R.string.grandmother_text));
		list.add(getResources().getString(R.string.grandma_text));
		list.add(getResources().getString(R.string.grandpa_text));
		// The order matters: the item click handler treats position 6, this last entry, as a
		// request to type a custom relation.
		list.add(getResources().getString(R.string.family_others));
		mPoplv.setAdapter(new ArrayAdapter<String>(this,R.layout.item_family_add_pop, list));
	}


	private void setIntent() {
		Intent intent = getIntent();
		Bundle b = intent.getExtras();
		if (b != null) {
			// When no extras are present, families keeps the empty list from its declaration, so
			// duplicate checks pass and slot 2 is chosen.
			families = (ArrayList<Family>) b.getSerializable("data");
		}
	}

	/**
	 * 添加按钮不可以点击
	 */
	private void setButtonDisEnable() {
		// The button starts disabled; MyTextWatcher enables it only once all three fields contain
		// text.
		bt.setEnabled(false);
		bt.setBackgroundResource(R.drawable.login_loginbtn_press);
	}

	/**
	 * 添加按钮可以点击
	 */
	private void setButtonEnabled() {
		bt.setBackgroundResource(R.drawable.button_shape);
		bt.setEnabled(true);
	}

	// 初始化控件
	private TextView tv_add;
	private InputMethodManager imm;

	private void initView() {
		RelativeLayout localRelativeLayout = (RelativeLayout) findViewById(R.id.head);
		TextView tv_title = (TextView) localRelativeLayout
				.findViewById(R.id.tv_title);
		tv_title.setText(getResources().getString(R.string.qinqinghao));
		tv_add = (TextView) localRelativeLayout.findViewById(R.id.tv_dailishang);
		tv_add.setVisibility(View.INVISIBLE);
		family_name = (EditText) findViewById(R.id.familyNum_name);
		family_relation = (EditText) findViewById(R.id.familyNum_relation);
		family_phoneNum = (EditText) findViewById(R.id.familyNum_phoneNum);
		bt = (Button) findViewById(R.id.family_button_add);
		mImage = (ImageButton) findViewById(R.id.bt_image);
		rl_image = (RelativeLayout) findViewById(R.id.rl_imge_button);
	}

	// 设置监听事件
	private void setListener() {
		family_name.addTextChangedListener(new MyTextWatcher());
		family_relation.addTextChangedListener(new MyTextWatcher());
		family_phoneNum.addTextChangedListener(new MyTextWatcher());
		mPoplv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
				// Choosing the last entry clears the field so the user can type a relation instead
				// of getting that label.
				if (position == 6) {
					family_relation.setText("");
				} else {
					family_relation.setText(list.get(position));
				}
				mPopWindow.dismiss();
				// Nulling the popup makes the next showPopWindow build a new one.
				mPopWindow = null;
			}
		});
		mImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The image button toggles the popup: a second tap dismisses it instead of opening
				// another.
				if (mPopWindow != null && mPopWindow.isShowing()) {
					mPopWindow.dismiss();
					mPopWindow = null;
				} else {
					showPopWindow();
				}
			}
		});
		// 监听添加按钮
		bt.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A true result from Tools.isFastClick drops the click, so a double tap cannot
				// start two requests.
				if (Tools.isFastClick()) {
					return;
				}
				name_add = family_name.getText().toString();
				relation_add = family_relation.getText().toString();
				phoneNum_add = family_phoneNum.getText().toString();
				//判断姓名或者手机号是否为空、号码是否已经存在,再查询账号
				if (name_add.isEmpty()) {
					MyToast.makeText("姓名不能为空");
				} else if (phoneNum_add.isEmpty()) {
					MyToast.makeText("号码不能为空");
				} else if (phoneNum_add.length() != 11) {
					MyToast.makeText(R.string.shoujihao_editer_error);
				}else {
					// The number is compared as exact text against every existing contact, so a
					// match stops the add before any request.
					for (int i = 0; i < families.size(); i++) {
						String num = families.get(i).getFamily_phoneNum();
						if (num.equals(phoneNum_add)) {
							MyToast.makeText("号码已存在，请勿重复添加...");
							return;
						}
					}
					List<Integer> ls = new ArrayList<Integer>();
					for (int i = 0; i < families.size(); i++) {
						Family f2 = families.get(i);
						int sort3 = f2.getSort();
						ls.add(sort3);
					}
					// 取第一个未被占用的序号
					for (int i = 2; i < 7; i++) {
						// Example: existing sorts {2, 3, 5} give sort = 4; an empty list gives 2.
						if (!ls.contains(i)) {
							sort = i;
							break;
						}
					}
					hideInputMethod(v);
					// The type 1 task queries the account for this number; its reply then
					// continues the add in addFamilyNum.
					new FamilyNumTask(phoneNum_add, 1).execute();
				}
			}
		});
	}

	/**
	 * Takes the stored student JSON and the type 1 success flag. It extracts the name for the
	 * messages, then adds the contact and opens an SMS draft, either directly or after the user
	 * confirms the risk prompt.
	 */
	private void addFamilyNum(String str, final boolean isExit) {
		try {
			// Both an empty string and the literal text "null" count as no student, giving an
			// empty name.
			if (!TextUtils.isEmpty(str)&&!str.equals("null")) {
				JSONObject jsonRequest = new JSONObject(str);
				name_baby = jsonRequest.optString("Name");
			} else {
				name_baby = "";
			}
			// The JSON may hold a null Name that comes back as the text "null", so that text is
			// also cleared to empty.
			if (name_baby.equals("null")) {
				name_baby = "";
			}
			// Defaults to true, so the prompt is shown unless the preference has been stored as
			// false; the dialog is given the same key.
			boolean family_remind = SPUtils.getBoolean(this, "FAMILY_REMIND", true);
			String strText = "尊敬的用户，您即将邀请其他人员加入共同监护您的"+name_baby+"宝贝，共同监护意味着被邀请人可以共享您宝贝的位置信息等资料，请您自行判断风险。特此提醒！";
			if (family_remind) {
				new BindingCustomDialog(FamilyNumAdd.this,//
						new View.OnClickListener() {
							public void onClick(View v) {
								// The add and the SMS happen only on confirm; closing the dialog
								// any other way adds nothing.
								addFamily(name_add, relation_add, phoneNum_add);
								// A successful account query selects the invitation text that
								// includes login details; otherwise the text asks an existing user
								// to log in.
								if (isExit) {
									sendMsg(phoneNum_add, name_baby);
								}else{
									sendMsgExist(phoneNum_add, name_baby);
								}
								BindingCustomDialog.CanleDialog();
							}
						}, strText, "FAMILY_REMIND", "风险提示");
			} else {
				addFamily(name_add, relation_add, phoneNum_add);
				if (isExit) {
					sendMsg(phoneNum_add, name_baby);
				}else{
					sendMsgExist(phoneNum_add, name_baby);
				}
			}
			
		} catch (Exception e) {
			
		}
	}

	private void addFamily(String name_add, String relation_add,
			String phoneNum_add) {
		//添加亲情号
		f = new Family();
		f.setFamily_name(name_add);
		f.setFamily_relation(relation_add);
		f.setFamily_phoneNum(phoneNum_add);
		f.setSort(sort);
		// The new contact joins the full list before the upload because the server receives every
		// contact at once, not just this one.
		families.add(f);
		//一次把所有亲情号传给服务器
		new FamilyNumTask(2).execute();

	}

	private void hideInputMethod(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	/** 自定义文本监听器 */
	class MyTextWatcher implements TextWatcher {
		/** 编辑框的内容发生改变之前的回调方法 */
		public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

		}

		/** 编辑框内容改变的回调方法 */
		public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

		}

		/** 编辑框的内容改变以后的回调方法 */
		public void afterTextChanged(Editable s) {
			// 三个输入框都不为空时添加按钮才可点击
			String name = family_name.getText().toString();
			String relation = family_relation.getText().toString();
			String phoneNum = family_phoneNum.getText().toString();

			// Every change re-reads all three fields, so one watcher class serves each field
			// regardless of which one changed.
			if (name.isEmpty() || relation.isEmpty() || phoneNum.isEmpty()) {
				setButtonDisEnable();
			} else {
				setButtonEnabled();
			}
		}
	}

	/**
	 * type 1 queries the account for phoneNum; type 2 posts the whole families list with the
	 * stored terminal id and credentials. Each instance shows its own loading dialog, which
	 * onPostExecute always dismisses.
	 */
	class FamilyNumTask extends AsyncTask<String, String, Object> {
		public int type;
		private LoadingDialog dialog;
		private String phoneNum;

		public FamilyNumTask(int type) {
			this.type = type;
		}

		public FamilyNumTask(String phoneNum, int type) {
			this.phoneNum = phoneNum;
			this.type = type;
		}

		@Override
		protected void onPreExecute() {
			NetworkUtil mNetworkUtil = new NetworkUtil();
			mNetworkUtil.checkNetworkState(FamilyNumAdd.this);
			if (dialog == null) {
				dialog = new LoadingDialog(FamilyNumAdd.this);
			}
			dialog.show();
			// One HttpUtil is created lazily and shared by all tasks, so onDestroy can cancel
			// their requests through it.
			if (mHttpUtil == null) {
				mHttpUtil = new HttpUtil(getApplicationContext());
			}
		}

		@Override
		protected Object doInBackground(String... params) {
			String result = null;
			try {
				if (type == 1) {
					String API = "uc/getaccountisvalid?account=" + Uri.encode(phoneNum) + "&key=YOUR_API_KEY";
					result = mHttpUtil.executeVolley("get", API, null);
				} else if (type == 2) {
					JSONObject jsonRequest = new JSONObject();
					jsonRequest.put("terId", MyApplication.terId);
					jsonRequest.put("account", MyApplication.userName);
					// The password is sent as its MD5 encoding, not in plain text.
					jsonRequest.put("password",
							Md5Utils.encode(MyApplication.passWord));
					JSONArray jsonArray = new JSONArray();
					// Each contact is sent as Tel, Name, Relation and Sort, in list order.
					for (int i = 0; i < families.size(); i++) {
						Family f = families.get(i);
						JSONObject json = new JSONObject();
						json.put("Tel", f.getFamily_phoneNum());
						json.put("Name", f.getFamily_name());
						json.put("Relation", f.getFamily_relation());
						json.put("Sort", f.getSort());
						jsonArray.put(json);
					}
					jsonRequest.put("families", jsonArray);
					String API = "userattent/putfamilies";
					result = mHttpUtil.executeVolley("post", API,
							jsonRequest);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Null is returned when an exception occurs or when type is neither 1 nor 2, and
			// onPostExecute reports it as a network failure.
			return result;
		}

		@Override
		protected void onPostExecute(Object result) {
			try {
				if (result == null) {
					MyToast.makeText(getResources()
							.getString(R.string.disconnectnet));
					if (dialog != null) {
						dialog.dismiss();
					}
				} else {
					if (type == 1) {
						Gson gson = new Gson();
						String str = (String) result;
						OrderResult addResult = gson.fromJson(str,
								OrderResult.class);
						// The success flag of the account query decides which SMS text is used
						// later.
						boolean isExit = addResult.isIsSuccess();
						addFamilyNum(strStudent, isExit);
					} else if (type == 2) {
						Gson gson = new Gson();
						String str = (String) result;
						OrderResult result1 = gson.fromJson(str,
								OrderResult.class);
						// On failure the contact just appended is removed again, so a retry does
						// not send it twice, and the server's message is shown.
						if (!result1.isIsSuccess()) {// 未保存：不返回该亲情号
							families.remove(f);
							MyToast.makeText(result1.getMsg());
							return;
						}
						Intent i = new Intent();
						Bundle b = new Bundle();
						b.putSerializable("family", f);
						i.putExtras(b);
						// Result code 500 with the new Family under "family" is what the caller
						// receives.
						setResult(500, i);
						finish();
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (dialog != null) {
					dialog.dismiss();
				}
			} finally {
				// The finally block runs even after the early return above, so the loading dialog
				// is dismissed on every path.
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		}
	}

	//发送短信
		public void sendMsg(String num, String name) {
			// Opens the SMS app with a draft to the new number; the user still has to send it.
			String uri = "smsto:" + num;
			Uri smsToUri = Uri.parse(uri);
			Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
			String msg = "亲,我邀请您加入"+name+"的安全监护，点击  http://download.example:82/App/Download/27  下载S108APP软件，用户名:"+num+" 密码:123456\n  下载登录后即可实现安全监护。";
			intent.putExtra("sms_body",msg);
			startActivity(intent);
		}
		
		
		/**
		 * Same draft as sendMsg, but the text says to log in directly if the app is already
		 * installed and includes no password.
		 */
		public void sendMsgExist(String num, String name) {
			String uri = "smsto:" + num;
			Uri smsToUri = Uri.parse(uri);
			Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
			String msg = "亲,我邀请您加入"+name+"的安全监护，点击  http://download.example:82/App/Download/27  下载S108APP软件，用户名:"+num+" 下载登录后即可实现安全监护(若已下载,直接登录即可)。";
			intent.putExtra("sms_body",msg);
			startActivity(intent);
		}
	
	protected void showPopWindow() {
		// A popup that is still open is reused; only a null popup is rebuilt, at the width of the
		// relation field.
		if (mPopWindow == null) {
			family_relation.measure(0, 0);
			int width = family_relation.getWidth();
			mPopWindow = new PopupWindow(mPoplv, width,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
		}
		mPopWindow.setOutsideTouchable(true);
		// Setting a background drawable lets the outside-touch setting dismiss the popup.
		mPopWindow.setBackgroundDrawable(new ColorDrawable());
		mPopWindow.showAsDropDown(family_relation);

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mHttpUtil != null) {
			// Cancels pending HTTP requests so no task reply arrives after the screen is gone.
			mHttpUtil.cancleHttpRequest();
		}
	}

	public void onBackPressed() {
		super.onBackPressed();
	};

	
}
