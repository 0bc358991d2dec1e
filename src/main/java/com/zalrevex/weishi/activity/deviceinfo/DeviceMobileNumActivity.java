/*
 * Lets the user enter a number for the current device and save it. On save, isNumberAndElevenNum
 * checks the text, which is then sent through DeviceInfoViewModel together with
 * MyApplication.terId. The observer that initModel registers on setDeviceMobileNumResult returns
 * the entered text to the caller under the key devicesimnum, with result code 124, and closes the
 * screen once an OrderResult reports success. Cancel closes without a result, and the clean icon
 * empties the field.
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

import com.zalrevex.weishi.R;
import com.zalrevex.weishi.application.MyApplication;
import com.zalrevex.weishi.base.BaseActivity;
import com.zalrevex.weishi.custom.MyToast;
import com.zalrevex.weishi.entity.OrderResult;
import com.zalrevex.weishi.viewmodel.DeviceInfoViewModel;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import xyz.tangram.arch.ModuleResult;

public class DeviceMobileNumActivity extends BaseActivity {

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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_num_mobile_device);
        ButterKnife.bind(this);

        // The observer reads etMobileNum, so it is registered only after ButterKnife.bind has
        // filled the fields.
        initModel();
        initData();
    }

    private void initData() {
        tvHeadDeviceName.setText(getS(R.string.text_device_mobile_num_title));
        etMobileNum.setHint(R.string.hint_input_device_sim_num);
    }

    private void initModel() {
        mDeviceInfoViewModel = ViewModelProviders.of(this).get(DeviceInfoViewModel.class);
        mDeviceInfoViewModel.setDeviceMobileNumResult.observe(this, setDeviceMobileNumObserver);
    }

    @OnClick({R.id.tv_head_cancel, R.id.tv_head_save, R.id.iv_clean})
    public void onClickView(View view) {
        switch (view.getId()) {
            case R.id.tv_head_cancel:
                finish();
                break;
            case R.id.tv_head_save:
                // Nothing is sent when the check fails; any toast for that case comes from the
                // check itself.
                if (isNumberAndElevenNum(etMobileNum.getText().toString()))
                    mDeviceInfoViewModel.setDeviceMobileNum(MyApplication.terId, etMobileNum.getText().toString());
                break;
            case R.id.iv_clean:
                etMobileNum.setText("");
                break;
        }
    }

    /**
     * 判断手机号码是否合理
     */
    public boolean isNumberAndElevenNum(String str) {
        // Accepted lengths run from 2 to 20 characters inclusive. An 11-character string passes
        // this guard, while a single character or 21 characters shows the toast and returns false.
        if (TextUtils.isEmpty(str) || (str.length() < 2) || (str.length() > 20)){
            MyToast.makeText(getS(R.string.toast_please_input_11_mobile_number));
            return false;
        }
        // matches() tests the whole string against the pattern, so "12345678901" returns true and
        // "123-456" returns false; this path returns false without showing a toast.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);

        return isNum.matches();
    }

    Observer<ModuleResult<OrderResult>> setDeviceMobileNumObserver = new Observer<ModuleResult<OrderResult>>() {
        @Override
        public void onChanged(@Nullable ModuleResult<OrderResult> moduleResult) {
            // Only a non-null OrderResult that reports success ends the screen; null data or a
            // failed result leaves the activity open and shows nothing.
            OrderResult orderResult = moduleResult.data;
            if (orderResult != null && orderResult.isIsSuccess()) {
                Intent intent = new Intent();
                // The returned value is read from the field when the callback runs, so an edit
                // made between save and response changes what the caller receives.
                intent.putExtra("devicesimnum", etMobileNum.getText().toString());
                setResult(124, intent);

                finish();
            }
        }
    };
}
