/*
 * Lets the user edit the current device's nickname. initData fills the field from the nickname
 * intent extra, cut to at most 15 characters, or shows a hint when the extra is absent or empty.
 * Save posts the text and MyApplication.terId through DeviceInfoViewModel. The observer on
 * postDeviceNameResult then either returns the text under nickname with result code 122 and
 * finishes, or shows the server's message. The Unbinder obtained in onCreate is released in
 * onDestroy.
 */
package com.zalrevex.weishi.activity.deviceinfo;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zalrevex.weishi.R;
import com.zalrevex.weishi.application.MyApplication;
import com.zalrevex.weishi.base.BaseActivity;
import com.zalrevex.weishi.custom.MyToast;
import com.zalrevex.weishi.entity.OrderResult;
import com.zalrevex.weishi.viewmodel.DeviceInfoViewModel;

import xyz.tangram.arch.ModuleResult;

public class DeviceNicknameActivity extends BaseActivity {
    @BindView(R.id.tv_head_cancel)
    TextView tvHeadCancel;
    @BindView(R.id.tv_head_device_name)
    TextView tvHeadDeviceName;
    @BindView(R.id.tv_head_save)
    TextView tvHeadSave;
    @BindView(R.id.et_mobile_num)
    EditText etMobileNum;
    @BindView(R.id.iv_clean)
    ImageView ivClean;
    private DeviceInfoViewModel mDeviceInfoViewModel;
    private Unbinder bind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nickname_device);
        // The Unbinder is kept so onDestroy can clear the bound fields and click listeners.
        bind = ButterKnife.bind(this);

        initModel();
        initData();
    }

    private void initData() {
        String nickname = getIntent().getStringExtra("nickname");

        if (TextUtils.isEmpty(nickname)) {
            etMobileNum.setHint(R.string.text_input_your_device_nickname);
        } else {
            // For example, a 20-character nickname keeps characters 0 to 14, 15 in all. The cursor
            // is then placed after the last kept character, so typing appends to the text.
            if (nickname.length() > 15) {
                String substring = nickname.substring(0, 15);
                etMobileNum.setText(substring);
                etMobileNum.setSelection(substring.length());
            } else {
                etMobileNum.setText(nickname);
                etMobileNum.setSelection(nickname.length());
            }
        }
    }

    private void initModel() {
        mDeviceInfoViewModel = ViewModelProviders.of(this).get(DeviceInfoViewModel.class);
        mDeviceInfoViewModel.postDeviceNameResult.observe(this, postDeviceNameObserver);
    }

    @OnClick({R.id.tv_head_cancel, R.id.tv_head_save, R.id.iv_clean})
    public void onClickView(View view) {
        switch (view.getId()) {
            case R.id.tv_head_cancel:
                finish();
                break;
            case R.id.tv_head_save:
                // The text is sent as typed, with no length or empty check, so an empty field is
                // posted too.
                mDeviceInfoViewModel.postDeviceName(MyApplication.terId, etMobileNum.getText().toString());
                break;
            case R.id.iv_clean:
                etMobileNum.setText("");
                break;
        }
    }

    Observer<ModuleResult<OrderResult>> postDeviceNameObserver = new Observer<ModuleResult<OrderResult>>() {
        @Override
        public void onChanged(@Nullable ModuleResult<OrderResult> moduleResult) {
            // A failed result that carries data shows its message as a toast; only null data ends
            // silently.
            OrderResult orderResult = moduleResult.data;
            if (orderResult != null && orderResult.isIsSuccess()) {
                Intent intent = new Intent();
                intent.putExtra("nickname", etMobileNum.getText().toString());
                setResult(122, intent);

                finish();
            } else if (orderResult != null) {
                MyToast.makeText(orderResult.getMsg());
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // bind stays null if onCreate did not reach ButterKnife.bind, and the guard skips
        // unbinding in that case.
        if (bind != null)
            bind.unbind();
    }
}
