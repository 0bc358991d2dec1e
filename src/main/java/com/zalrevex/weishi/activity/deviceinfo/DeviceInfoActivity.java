/*
 * Shows the selected watch's nickname and IMEI from MyApplication, then asks DeviceViewModel for
 * its SIM number and picture URL and fills the views as the LiveData results arrive. Taps open the
 * picture menu, the nickname and SIM editors or the unbind confirmation. The editors' replies come
 * back through onActivityResult, routed by the request constants. Picture uploads and deletions go
 * through DeviceInfoViewModel, and each success reads the picture URL again, so the image shows
 * what the server holds. A successful unbind ends the screen with RESULT_OK.
 */
package com.zalrevex.weishi.activity.deviceinfo;

import android.app.AlertDialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalrevex.weishi.R;
import com.zalrevex.weishi.application.MyApplication;
import com.zalrevex.weishi.base.BaseActivity;
import com.zalrevex.weishi.custom.MyToast;
import com.zalrevex.weishi.entity.FormImage;
import com.zalrevex.weishi.entity.OrderResult;
import com.zalrevex.weishi.util.PictureUtil;
import com.zalrevex.weishi.util.SPUtils;
import com.zalrevex.weishi.viewmodel.DeviceInfoViewModel;
import com.zalrevex.weishi.viewmodel.DeviceViewModel;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import de.hdodenhof.circleimageview.CircleImageView;
import xyz.tangram.arch.ModuleResult;

/**
 * The selected watch's details: picture, nickname, SIM number and IMEI, with the editors of the first three,
 * and the unbinding of the watch (result RESULT_OK, so the main screen loads its watches again).
 */
public class DeviceInfoActivity extends BaseActivity {

    /**
     * Each request code routes a returning screen's reply to its own branch in onActivityResult,
     * so the three must stay distinct.
     */
    static final int REQUEST_NICKNAME = 121;
    static final int REQUEST_SIM_NUM = 123;
    static final int REQUEST_PICTURE = 125;

    RelativeLayout rlReturn;
    TextView tvTitle;
    TextView tvTextAvator;
    ImageView ivDeviceInfoArrowRight;
    CircleImageView ivDeviceInfoAvator;
    RelativeLayout rlDeviceInfoAvator;
    ImageView ivDeviceInfoArrowRight1;
    RelativeLayout rlDeviceInfoNickname;
    ImageView ivDeviceInfoArrowRight2;
    RelativeLayout rlDeviceInfoDeviceSimNum;
    TextView tvDeviceInfoDeviceNickname;
    TextView tvDeviceInfoDeviceSimNum;
    TextView tvDeviceInfoDeviceImei;
    Button btnUnbind;

    private DeviceViewModel mDeviceViewModel;
    private DeviceInfoViewModel mDeviceInfoViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_info);
        ButterKnife.bind(this);
        tvTitle.setText(getS(R.string.text_device_info_title));
        tvDeviceInfoDeviceNickname.setText(MyApplication.terName);
        tvDeviceInfoDeviceImei.setText(MyApplication.imeiNumber);

        mDeviceViewModel = ViewModelProviders.of(this).get(DeviceViewModel.class);
        mDeviceInfoViewModel = ViewModelProviders.of(this).get(DeviceInfoViewModel.class);
        mDeviceViewModel.deviceNumResult.observe(this, result -> tvDeviceInfoDeviceSimNum.setText(result.data));
        mDeviceViewModel.headPortraitUrlResult.observe(this, result -> PictureUtil.show(this, ivDeviceInfoAvator, result.data));
        mDeviceInfoViewModel.updateHeadPortraitResult.observe(this, this::showPictureAfter);
        mDeviceInfoViewModel.deleteHeadPortraitResult.observe(this, this::showPictureAfter);
        // Only a successful unbind closes the screen; a failure leaves it open with the toast from
        // succeeded.
        mDeviceInfoViewModel.unbindDeviceResult.observe(this, result -> {
            if (succeeded(result)) {
                setResult(RESULT_OK);
                finish();
            }
        });
        // The SIM number and picture are fetched on every creation, while the nickname and IMEI
        // come from MyApplication without a request.
        mDeviceViewModel.getDeviceNum(MyApplication.terId);
        mDeviceViewModel.getHeadPortraitUrl(MyApplication.terId);
    }

    /** After a picture change, shows the picture the server has. */
    private void showPictureAfter(ModuleResult<OrderResult> result) {
        if (succeeded(result)) {
            mDeviceViewModel.getHeadPortraitUrl(MyApplication.terId);
        }
    }

    /** True on success; otherwise shows the server's message. */
    private boolean succeeded(ModuleResult<OrderResult> result) {
        // A null data (no reply) and an IsSuccess of false both count as failure; the first shows
        // disconnectnet, the second the server's Msg.
        if (result.data != null && result.data.isIsSuccess()) {
            return true;
        }
        if (result.data != null) {
            MyToast.makeText(result.data.getMsg());
        } else {
            MyToast.makeText(R.string.disconnectnet);
        }
        return false;
    }

    public void onClickView(View view) {
        switch (view.getId()) {
            case R.id.rl_return:
                finish();
                break;
            case R.id.rl_device_info_avator:
                // Item 0 lets any app that offers image content supply the picture; item 1 deletes
                // the current picture at once, with no second confirmation.
                new AlertDialog.Builder(this)
                        .setItems(new String[]{getS(R.string.text_pick_avator), getS(R.string.text_delete_avator)},
                                (dialog, which) -> {
                                    if (which == 0) {
                                        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"),
                                                REQUEST_PICTURE);
                                    } else {
                                        mDeviceInfoViewModel.deleteHeadPortrait(MyApplication.terId);
                                    }
                                })
                        .show();
                break;
            case R.id.rl_device_info_nickname:
                // The current nickname is passed so the editor starts from it.
                startActivityForResult(new Intent(this, DeviceNicknameActivity.class)
                        .putExtra("nickname", tvDeviceInfoDeviceNickname.getText().toString()), REQUEST_NICKNAME);
                break;
            case R.id.rl_device_info_device_sim_num:
                startActivityForResult(new Intent(this, DeviceMobileNumActivity.class), REQUEST_SIM_NUM);
                break;
            case R.id.btn_unbind:
                new AlertDialog.Builder(this)
                        .setMessage(R.string.text_unbind_confirm)
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.confirm,
                                (dialog, which) -> mDeviceInfoViewModel.unbindDevice(MyApplication.terId))
                        .show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result codes 122 and 124 carry a new value; any other code, such as a back press,
        // leaves the screen unchanged.
        if (requestCode == REQUEST_NICKNAME && resultCode == 122) {
            // MyApplication.terName is what MainShouhuActivity shows in its title and side bar on
            // resume; the value is also stored under "TER_NAME".
            MyApplication.terName = data.getStringExtra("nickname");
            SPUtils.putString(this, "TER_NAME", MyApplication.terName);
            tvDeviceInfoDeviceNickname.setText(MyApplication.terName);
        } else if (requestCode == REQUEST_SIM_NUM && resultCode == 124) {
            tvDeviceInfoDeviceSimNum.setText(data.getStringExtra("devicesimnum"));
        } else if (requestCode == REQUEST_PICTURE && resultCode == RESULT_OK && data != null) {
            // The picked image is read whole into memory in 8192-byte chunks until read signals
            // the end, then sent as one form part, so a 3 MB image becomes one 3 MB array;
            // try-with-resources closes the stream.
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                ArrayList<FormImage> images = new ArrayList<>();
                String type = getContentResolver().getType(data.getData());
                images.add(new FormImage("file", "avator", type != null ? type : "image/*", bytes.toByteArray()));
                mDeviceInfoViewModel.updateHeadPortrait(MyApplication.terId, images);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
