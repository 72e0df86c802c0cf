/*
 * Binds a device serial number to the account together with a school type and a textbook version,
 * chosen from data passed in the launching Intent. initData reads that data, derives the school
 * types and fills the version list for the current type, picking the first version and showing its
 * icon. The serial must be checked first: the check button calls SnRequest.querySn, onResult sets
 * serialValid, and any edit to the serial field clears it again. bindSerial sends SnBindRequest
 * only while serialValid holds, and a successful bind moves on to LoginActivity via
 * startWithLogout.
 */
package com.brivetro.PupilClient.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.entity.SchoolTypeAndVersionBean;
import com.brivetro.PupilClient.entity.SelectedInfo;
import com.brivetro.PupilClient.entity.SnBean;
import com.brivetro.PupilClient.request.BaseRequest;
import com.brivetro.PupilClient.request.SnBindRequest;
import com.brivetro.PupilClient.request.SnRequest;
import com.brivetro.PupilClient.view.DrawableCenterButton;
import com.brivetro.PupilClient.view.SelectPopup;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BoundSnActivity extends ActivityManager implements View.OnClickListener, TextWatcher, BaseRequest.SuccessCallback, BaseRequest.ErrorCallback, SnRequest.SnCallback {

    private DrawableCenterButton schoolTypeButton, versionButton;
    private LinearLayout popupAnchor;
    private Button checkSerialButton;
    private ImageView submitButton, versionIcon;
    private Button cancelButton;
    private EditText serialEdit;
    private TextView hintText;

    /**
     * Both popups are built on first click and reused on later clicks.
     */
    private SelectPopup schoolTypePopup;
    private SelectPopup versionPopup;
    /**
     * loadSchoolTypes replaces schoolTypeList with a new list, while loadVersions keeps the same
     * versionList object and refills it.
     */
    private List<SelectedInfo> schoolTypeList;
    private List<SelectedInfo> versionList;
    private SchoolTypeAndVersionBean boundBean;
    /**
     * Starts at "1" to match the first school type; a selection in the type popup sets it to pos +
     * 1.
     */
    private String schoolType = "1";
    /**
     * Set by loadVersions and by the version popup; it is sent with the bind request and used to
     * pick the icon.
     */
    private String versionId;
    /**
     * True only between a successful serial check and the next edit of the serial field.
     */
    private boolean serialValid = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bound_sn);
        bindViews();
        initData();
        setListeners();
    }

    private void initData() {
        // The key "boundDatas" must match the one start() uses when putting the extra.
        boundBean = (SchoolTypeAndVersionBean) getIntent().getExtras().get("boundDatas");
        loadSchoolTypes(boundBean);
        // 设置默认版本：第一个可选项
        schoolTypeButton.setText("1");
        // loadVersions also sets versionId, so updateVersionIcon below sees the first version of
        // type "1".
        String versionName = loadVersions(boundBean, schoolType);
        versionButton.setText(versionName);
        updateVersionIcon(versionId);
    }

    private void setListeners() {
        schoolTypeButton.setOnClickListener(this);
        versionButton.setOnClickListener(this);
        checkSerialButton.setOnClickListener(this);
        serialEdit.addTextChangedListener(this);
        cancelButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    /**
     * Rebuilds versionList from the books whose school_type equals currentType, marks the first
     * entry selected and copies its id into versionId, returning its name. With no matches it
     * returns "" and leaves versionId unchanged. Example: books typed "1", "2", "1" with
     * currentType "2" yield a single entry.
     */
    private String loadVersions(SchoolTypeAndVersionBean bean, String currentType) {
        if (bean == null) return "";
        if (versionList != null) {
            // Clearing instead of reallocating keeps the same list object that was handed to
            // versionPopup.createPopup.
            versionList.clear();
        } else {
            versionList = new ArrayList<>();
        }
        List<SchoolTypeAndVersionBean.BooksBean> books = bean.getBooks();
        if (books != null && books.size() > 0) {
            for (int i = 0; i < books.size(); i++) {
                SchoolTypeAndVersionBean.BooksBean book = books.get(i);
                // Null books are skipped, and equals is called on currentType, so a null
                // school_type just fails to match.
                if (book == null) continue;
                if (currentType.equals(book.getSchool_type())) {
                    SelectedInfo v = new SelectedInfo();
                    v.setName(book.getName());
                    v.setId(book.getVersion_id());
                    versionList.add(v);
                }
            }
        }
        if (versionList != null && versionList.size() > 0) {
            versionList.get(0).setSelectedd(true);
            versionId = versionList.get(0).getId();
            return versionList.get(0).getName();
        }
        return "";
    }

    /**
     * Fills schoolTypeList with types "1", "2", ... for as long as some book has that school_type,
     * so popup position pos maps to type pos + 1.
     */
    private void loadSchoolTypes(SchoolTypeAndVersionBean bean) {
        schoolTypeList = new ArrayList<>();
        List<SchoolTypeAndVersionBean.BooksBean> books = bean == null ? null : bean.getBooks();
        if (books == null) return;
        // A set collapses duplicate school types across books into one entry.
        Set<String> types = new HashSet<>();
        for (SchoolTypeAndVersionBean.BooksBean book : books) {
            if (book != null) types.add(book.getSchool_type());
        }
        // Counting stops at the first missing number: for types {"1", "2", "4"} the list gets "1"
        // and "2" only, and a null bean or book list leaves it empty.
        for (int t = 1; types.contains(String.valueOf(t)); t++) {
            String type = String.valueOf(t);
            SelectedInfo info = new SelectedInfo();
            info.setName(type);
            info.setId(type);
            schoolTypeList.add(info);
        }
        if (schoolTypeList.size() > 0) schoolTypeList.get(0).setSelectedd(true);
    }

    private void bindViews() {
        schoolTypeButton = findViewById(R.id.bound_type_spinner);
        versionButton = findViewById(R.id.bound_version_spinner);
        popupAnchor = findViewById(R.id.bound_spinners_container);
        versionIcon = findViewById(R.id.bound_version_icon_image);
        checkSerialButton = findViewById(R.id.check_serial);
        submitButton = findViewById(R.id.bound_submit);
        cancelButton = findViewById(R.id.bound_cancel);
        serialEdit = findViewById(R.id.bound_serial_number_input);
        hintText = findViewById(R.id.bound_hint_text);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Any edit hides the previous check result and clears serialValid, so bindSerial needs a
        // fresh check after the serial changes.
        hintText.setText("");
        hintText.setVisibility(View.GONE);
        serialValid = false;
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bound_type_spinner:
                // On later clicks the existing popup is refreshed and shown rather than recreated.
                if (schoolTypePopup == null) {
                    schoolTypePopup = new SelectPopup(this);
                    schoolTypePopup.createPopup(this, schoolTypeList);
                } else {
                    schoolTypePopup.refresh();
                }
                schoolTypePopup.showAt(popupAnchor);
                // The select listener is assigned again on every click, after showAt.
                schoolTypePopup.setSelectListener(new SelectPopup.ItemSelectListener() {
                    @Override
                    public void onItemSelected(int pos) {
                        // Relies on schoolTypeList holding "1", "2", ... in order, so row 0 is
                        // type "1", row 1 is type "2", and so on.
                        schoolType = String.valueOf(pos + 1);
                        schoolTypeButton.setText(schoolTypeList.get(pos).getName());
                        // Reloads the versions for the new type and resets the version button to
                        // the first one before refreshing the icon.
                        loadVersions(boundBean, schoolType);
                        if (versionList != null && versionList.size() > 0) {
                            versionButton.setText(versionList.get(0).getName());
                            versionId = versionList.get(0).getId();
                        }
                        updateVersionIcon(versionId);
                    }
                });
                break;
            case R.id.bound_version_spinner:
                if (!TextUtils.isEmpty(schoolType)) {
                    if (versionPopup == null) {
                        versionPopup = new SelectPopup(this);
                        versionPopup.createPopup(this, versionList);
                    } else {
                        versionPopup.refresh();
                    }
                    versionPopup.showAt(popupAnchor);
                    versionPopup.setSelectListener(new SelectPopup.ItemSelectListener() {
                        @Override
                        public void onItemSelected(int pos) {
                            // pos indexes versionList directly; that list was filled for the
                            // school type currently selected.
                            if (versionList != null) {
                                versionButton.setText(versionList.get(pos).getName());
                                versionId = versionList.get(pos).getId();
                                updateVersionIcon(versionId);
                            }
                        }
                    });
                }
                break;
            case R.id.check_serial:
                String serialNumber = serialEdit.getText().toString();
                if (!TextUtils.isEmpty(serialNumber)) {
                    // The result comes back through onResult, since this activity is passed as the
                    // SnCallback.
                    SnRequest request = new SnRequest(BoundSnActivity.this);
                    request.querySn(serialNumber, "student", this);
                } else {
                    Toast.makeText(BoundSnActivity.this, "请输入序列号", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.bound_submit:
                bindSerial();
                break;
            case R.id.bound_cancel:
                finish();
                break;
        }
    }

    /**
     * A zero resource id means no icon; INVISIBLE rather than GONE keeps the icon's space in the
     * layout, so nearby views do not shift.
     */
    private void updateVersionIcon(String versionId) {
        int resId = iconResourceFor(versionId);
        if (resId != 0) {
            versionIcon.setVisibility(View.VISIBLE);
            versionIcon.setImageResource(resId);
        } else {
            versionIcon.setVisibility(View.INVISIBLE);
        }
    }

    private int iconResourceFor(String versionId) {
        // An empty or null id gives 0, which hides the icon; otherwise the trimmed text is parsed
        // as an int, so surrounding spaces are tolerated.
        if (TextUtils.isEmpty(versionId)) return 0;
        int id = Integer.parseInt(versionId.trim());
        // ids without a mapped icon are returned unchanged
        int iconRes = id;
        // Twelve version ids get a fixed resource id here; any other id passes through with the
        // default set above.
        switch (id) {
            case 20:
                iconRes = 2131232132;
                break;
            case 1:
                iconRes = 2131232130;
                break;
            case 2:
                iconRes = 2131232131;
                break;
            case 3:
                iconRes = 2131232135;
                break;
            case 4:
                iconRes = 2131232139;
                break;
            case 5:
                iconRes = 2131232140;
                break;
            case 6:
                iconRes = 2131232141;
                break;
            case 28:
                iconRes = 2131232133;
                break;
            case 29:
                iconRes = 2131232134;
                break;
            case 30:
                iconRes = 2131232136;
                break;
            case 31:
                iconRes = 2131232137;
                break;
            case 32:
                iconRes = 2131232138;
                break;
        }
        return iconRes;
    }

    @Override
    public void onResult(SnBean bean) {
        // Status "1" marks the serial as valid; any other status shows the server's info text and
        // keeps serialValid false.
        if ("1".equals(bean.getStatus())) {
            hintText.setText("序列号验证成功");
            hintText.setVisibility(View.VISIBLE);
            serialValid = true;
        } else {
            hintText.setText(bean.getInfo());
            hintText.setVisibility(View.VISIBLE);
            serialValid = false;
        }
    }

    /**
     * Puts the bean under "boundDatas", which initData reads back when the activity is created.
     */
    public static void start(Context context, SchoolTypeAndVersionBean boundBean) {
        Intent intent = new Intent(context, BoundSnActivity.class);
        intent.putExtra("boundDatas", boundBean);
        context.startActivity(intent);
    }

    private void bindSerial() {
        // Checks both the verification flag and that the field is still non-empty before sending.
        if (serialValid && !TextUtils.isEmpty(serialEdit.getText().toString())) {
            SnBindRequest request = new SnBindRequest(this);
            // The serial is trimmed before sending, together with the currently selected
            // schoolType and versionId.
            request.bindSn(serialEdit.getText().toString().trim(), schoolType, versionId);
            // Results arrive in onSuccess and onError below, both implemented by this activity.
            request.setSuccessListener(this);
            request.setErrorListener(this);
        } else {
            Toast.makeText(this, "请先输入并通过序列号验证", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSuccess(String resp) {
        // After a successful bind, the user is sent to the login screen through startWithLogout
        // with true.
        Toast.makeText(this, "绑定成功,请重新登录", Toast.LENGTH_SHORT).show();
        LoginActivity.startWithLogout(this, true);
    }

    @Override
    public void onError(int errorCode, String resp) {
        // Shows the error text from the response as it is.
        Toast.makeText(this, resp, Toast.LENGTH_SHORT).show();
    }
}
