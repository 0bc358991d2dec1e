/*
 * Robolectric tests of the member management flow for watch 1001: the member list, member details
 * with delete, the nickname, phone and member editors, and adding a family number. setUp signs in,
 * opens the main screen, waits for terId 1001 and opens the list from the side bar. It then drops
 * the activity the list starts for a result as it opens and lays out the recycler so that rows
 * exist. Each editor is built from the intent its previous screen recorded, results are fed back
 * by calling onActivityResult by hand, and families reads what the server saved.
 */
package com.zalrevex.weishi.activity.membermanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stub.AppStart.waitFor;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrevex.weishi.R;
import com.zalrevex.weishi.activity.main.MainShouhuActivity;
import com.zalrevex.weishi.application.MyApplication;
import com.zalrevex.weishi.util.SPUtils;
import com.zalrevex.weishi.view.mainsportshoe.familynum.FamilyNumAdd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import stub.AppStart;
import stub.WatchServer;

@RunWith(RobolectricTestRunner.class)
public class MemberManagerActivityTest {

    private WatchServer server;
    private MemberManagerActivity members;

    @Before
    public void setUp() throws Exception {
        server = WatchServer.start();
        AppStart.signIn(server);
        // A static flag, so it is set to false before every test; otherwise a value left by an
        // earlier test would carry over.
        MemberManagerActivity.isJumpToMemberInfoActivity = false;
        MainShouhuActivity main = Robolectric.buildActivity(MainShouhuActivity.class).setup().get();
        waitFor(() -> MyApplication.terId == 1001);
        main.findViewById(R.id.ll_side_bar_member_anagerment).performClick();
        members = Robolectric.buildActivity(MemberManagerActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
        // Discards the activity the list starts for a result as it opens, so later calls see only
        // what the tests start.
        shadowOf(members).getNextStartedActivityForResult();
        waitFor(() -> members.rvMemberManager.getAdapter().getItemCount() == 2);
        members.rvMemberManager.measure(0, 0);
        // Measured and laid out at 600 by 1000 so that both member rows exist as children.
        members.rvMemberManager.layout(0, 0, 600, 1000);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private List<Map<String, Object>> families() {
        return server.watch(1001).families;
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps a member, opens what the tap started and returns it. */
    private MemberInfoActivity tapMember(int index) {
        members.rvMemberManager.getChildAt(index).performClick();
        // The member screen is started for a result; its intent opens MemberInfoActivity.
        Intent intent = shadowOf(members).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(MemberInfoActivity.class, intent).setup().get();
    }

    private void confirmTipDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The tip dialog confirms through tv_order_confirm, the same id used on the operation
        // screen.
        dialog.findViewById(R.id.tv_order_confirm).performClick();
    }

    @Test
    public void listsTheWatchsMembers() {
        waitFor(() -> members.tvDeviceSimNum.getText().length() > 0);
        assertEquals("小明的手表", members.tvDeviceName.getText().toString());
        assertEquals("13900000001", members.tvDeviceSimNum.getText().toString());
        // Row 1 is the second member; row 0 holds the account's own number.
        View mother = members.rvMemberManager.getChildAt(1);
        assertEquals("妈妈", text(mother, R.id.tv_member_name));
        assertEquals("13700000002", text(mother, R.id.tv_member_num));
        assertEquals("13800138000", text(members.rvMemberManager.getChildAt(0), R.id.tv_member_num));
    }

    @Test
    public void theOwnerOpensAMemberOnceAndDeletesIt() {
        MemberInfoActivity info = tapMember(1);
        // Tapping another member as owner passes mOperateRole 1 and isYourself false.
        assertEquals(1, info.getIntent().getIntExtra("mOperateRole", 0));
        assertFalse(info.getIntent().getBooleanExtra("isYourself", true));
        members.rvMemberManager.getChildAt(0).performClick();
        // A second tap while the info screen is open starts nothing.
        assertNull(shadowOf(members).getNextStartedActivityForResult());

        // a refused delete keeps the screen
        MyApplication.passWord = "wrong";
        // ll_search is the delete control on this screen, and the delete runs only after the tip
        // dialog is confirmed.
        info.findViewById(R.id.ll_search).performClick();
        confirmTipDialog();
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(info.isFinishing());
        MyApplication.passWord = WatchServer.PASSWORD;
        info.findViewById(R.id.ll_search).performClick();
        confirmTipDialog();
        waitFor(info::isFinishing);
        // Result code 132 marks a delete, after which the server keeps one family.
        assertEquals(132, shadowOf(info).getResultCode());
        assertEquals(1, families().size());

        // The 132 result is passed to the list by hand, and the list reloads to one member.
        members.onActivityResult(MemberManagerActivity.REQUEST_INFO, 132, null);
        waitFor(() -> members.rvMemberManager.getAdapter().getItemCount() == 1);
    }

    @Test
    public void theOwnerDeletingThemselfClosesTheListAndFlagsTheMainScreen() {
        MemberInfoActivity info = tapMember(0);
        // Tapping row 0 opens the owner's own entry.
        assertTrue(info.getIntent().getBooleanExtra("isYourself", false));
        info.findViewById(R.id.ll_search).performClick();
        confirmTipDialog();
        waitFor(info::isFinishing);
        // Deleting oneself finishes both the info screen and the list, and sets the main screen's
        // static isFromMemberinfoActivity.
        assertTrue(members.isFinishing());
        assertTrue(MainShouhuActivity.isFromMemberinfoActivity);
    }

    @Test
    public void renamesAMemberAndRefusesAnEmptyName() {
        MemberInfoActivity info = tapMember(1);
        info.findViewById(R.id.rl_member_info_nickname).performClick();
        Intent intent = shadowOf(info).getNextStartedActivityForResult().intent;
        MemberNicknameEditActivity editor = Robolectric.buildActivity(MemberNicknameEditActivity.class, intent).setup().get();
        EditText name = editor.findViewById(R.id.et_mobile_num);
        assertEquals("妈妈", name.getText().toString());

        // A single space counts as empty, so the name is trimmed before the check.
        name.setText(" ");
        editor.findViewById(R.id.tv_head_save).performClick();
        waitFor(() -> "名称不能为空".equals(ShadowToast.getTextOfLatestToast()));

        name.setText("老妈");
        editor.findViewById(R.id.tv_head_save).performClick();
        waitFor(editor::isFinishing);
        // Result 140 returns the new name in mMemberName; UserId 12 stays on that record, so the
        // rename changes the same member.
        assertEquals(140, shadowOf(editor).getResultCode());
        assertEquals("老妈", shadowOf(editor).getResultIntent().getStringExtra("mMemberName"));
        assertEquals("老妈", families().get(1).get("Name"));
        assertEquals(12, families().get(1).get("UserId"));
    }

    @Test
    public void changesTheOwnersNumberTellsTheWatchAndRefusesLetters() {
        MemberInfoActivity info = tapMember(0);
        info.findViewById(R.id.rl_member_phone_num).performClick();
        Intent intent = shadowOf(info).getNextStartedActivityForResult().intent;
        MemberPhoneEditActivity editor = Robolectric.buildActivity(MemberPhoneEditActivity.class, intent).setup().get();
        EditText number = editor.findViewById(R.id.et_mobile_num);

        // A number with a letter is refused before saving.
        number.setText("66a");
        editor.findViewById(R.id.tv_head_save).performClick();
        waitFor(() -> "号码只能是数字".equals(ShadowToast.getTextOfLatestToast()));

        number.setText("661");
        editor.findViewById(R.id.tv_head_save).performClick();
        waitFor(editor::isFinishing);
        // Result 135; the owner's number is stored as both Tel and ShortNum, and the watch is sent
        // VK1001 with it.
        assertEquals(135, shadowOf(editor).getResultCode());
        assertEquals("661", families().get(0).get("Tel"));
        assertEquals("661", families().get(0).get("ShortNum"));
        assertEquals("1001 VK1001=661", server.sentOrders.get(server.sentOrders.size() - 1));
    }

    @Test
    public void aLongPressEditsAMemberAndRefusesADuplicateNumber() {
        members.rvMemberManager.getChildAt(1).performLongClick();
        Intent intent = shadowOf(members).getNextStartedActivityForResult().intent;
        EditMemberActivity editor = Robolectric.buildActivity(EditMemberActivity.class, intent).setup().get();
        EditText number = editor.findViewById(R.id.et_mobile_num);
        ((EditText) editor.findViewById(R.id.et_member_name)).setText("老妈");

        // This number is already on the list, so it is refused as a duplicate.
        number.setText("13800138000");
        editor.findViewById(R.id.tv_head_save).performClick();
        waitFor(() -> "号码已存在，请勿重复添加".equals(ShadowToast.getTextOfLatestToast()));

        number.setText("13700000009");
        editor.findViewById(R.id.tv_head_save).performClick();
        waitFor(editor::isFinishing);
        assertEquals("13700000009", families().get(1).get("Tel"));
        // Result 126 with the editor's result intent updates the row; the recycler is laid out
        // again so the child shows the new name.
        members.onActivityResult(MemberManagerActivity.REQUEST_EDIT, 126, shadowOf(editor).getResultIntent());
        members.rvMemberManager.measure(0, 0);
        members.rvMemberManager.layout(0, 0, 600, 1000);
        assertEquals("老妈", text(members.rvMemberManager.getChildAt(1), R.id.tv_member_name));

        // opened without a member's position: nothing to save
        intent.removeExtra("mFamily");
        EditMemberActivity none = Robolectric.buildActivity(EditMemberActivity.class, intent).setup().get();
        ((EditText) none.findViewById(R.id.et_member_name)).setText("老妈");
        ((EditText) none.findViewById(R.id.et_mobile_num)).setText("13700000009");
        // The same name and number that saved before now fail because the position extra is gone.
        none.findViewById(R.id.tv_head_save).performClick();
        waitFor(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void addsTwoMembersWithTheRiskWarningAndTheInvitation() throws Exception {
        // first member: the warning is shown, "do not remind again" ticked
        FamilyNumAdd add = open();
        fill(add, "爷爷", "13500000001");
        add.findViewById(R.id.family_button_add).performClick();
        // The wait requires the warning layout with cb_not_remind, not just any dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.cb_not_remind) != null);
        Dialog warning = ShadowDialog.getLatestDialog();
        ((CheckBox) warning.findViewById(R.id.cb_not_remind)).setChecked(true);
        warning.findViewById(R.id.tv_dialog_confirm).performClick();
        waitFor(add::isFinishing);
        // Result 500 marks an add, and the add also starts an SMS to the new number.
        assertEquals(500, shadowOf(add).getResultCode());
        Intent sms = shadowOf(add).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13500000001", sms.getDataString());
        assertFalse(SPUtils.getBoolean(add, "FAMILY_REMIND", true));
        assertEquals(3, families().size());
        assertEquals("662", families().get(1).get("ShortNum"));

        // The 500 result is passed to the list by hand, and it reloads to three members.
        members.onActivityResult(MemberManagerActivity.REQUEST_ADD, 500, null);
        waitFor(() -> members.rvMemberManager.getAdapter().getItemCount() == 3);

        // second member: no warning any more
        FamilyNumAdd second = open();
        fill(second, "奶奶", "13500000002");
        // Clears the dialog record so the loop below sees only dialogs from this add.
        ShadowDialog.reset();
        second.findViewById(R.id.family_button_add).performClick();
        waitFor(second::isFinishing);
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            // No shown dialog carries the reminder box, so the warning was skipped.
            assertNull(shown.findViewById(R.id.cb_not_remind));
        }
        assertEquals(4, families().size());
        assertEquals("奶奶", families().get(3).get("Relation"));
        // The fourth family gets Sort 4, its position counted from 1.
        assertEquals(4, families().get(3).get("Sort"));
    }

    @Test
    public void addRefusesANumberThatIsNotElevenDigits() throws Exception {
        FamilyNumAdd add = open();
        fill(add, "爷爷", "1350000");
        add.findViewById(R.id.family_button_add).performClick();
        // A seven-digit number is refused before anything reaches the server.
        waitFor(() -> "请输入11位手机号码".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());
        assertEquals(2, families().size());

        // a refused save keeps the screen, and the number can be added again
        SPUtils.putBoolean(add, "FAMILY_REMIND", false);
        MyApplication.passWord = "wrong";
        fill(add, "爷爷", "13500000001");
        add.findViewById(R.id.family_button_add).performClick();
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());
        MyApplication.passWord = WatchServer.PASSWORD;
        // fill is not called again before this tap, so the pause past the ignored-tap window is
        // made here.
        Thread.sleep(600);
        add.findViewById(R.id.family_button_add).performClick();
        waitFor(add::isFinishing);
        assertEquals(3, families().size());
    }

    private FamilyNumAdd open() {
        members.findViewById(R.id.btn_add_member).performClick();
        Intent intent = shadowOf(members).getNextStartedActivityForResult().intent;
        // Built from the intent the add button started for a result.
        return Robolectric.buildActivity(FamilyNumAdd.class, intent).setup().get();
    }

    /**
     * Types the name and number and picks the relation whose text is the name from the relation list, taking
     * longer than the half second in which a second tap on add is ignored.
     */
    private void fill(FamilyNumAdd add, String name, String phone) throws InterruptedException {
        Thread.sleep(600);
        ((EditText) add.findViewById(R.id.familyNum_name)).setText(name);
        // bt_image opens the relation popup; because the item whose text equals the name is
        // picked, the name must be a listed relation.
        add.findViewById(R.id.bt_image).performClick();
        ListView relations = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < relations.getCount(); i++) {
            if (name.equals(relations.getItemAtPosition(i))) {
                // Clicks with a null view, once for each matching item.
                relations.performItemClick(null, i, i);
            }
        }
        ((EditText) add.findViewById(R.id.familyNum_phoneNum)).setText(phone);
    }
}
