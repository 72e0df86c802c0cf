/*
 * Runs a student sign-up screen that collects a serial number, account details, an optional email
 * and phone, and a cascaded choice of province, city, county, school type, school, grade, class
 * and textbook edition. Each text input is checked when it loses focus, and the outcome is kept in
 * a boolean flag together with an error label and a status icon. The location chain is filled by
 * posting to server endpoints through HttpUtils and showing the returned names in one shared list
 * dialog, whose title decides which fields a tap sets. Submitting rereads every flag, and only
 * when all hold does it ask the server whether the username is free. It then posts the full form
 * and moves to the login screen when the returned status is anything other than "0".
 */
package com.brivetro.PupilClient.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.callback.CommonRequestCallback;
import com.brivetro.PupilClient.entity.CityBean;
import com.brivetro.PupilClient.entity.ClassBean;
import com.brivetro.PupilClient.entity.ProvinceBean;
import com.brivetro.PupilClient.entity.RegisterBean;
import com.brivetro.PupilClient.entity.SchoolBean;
import com.brivetro.PupilClient.entity.SnBean;
import com.brivetro.PupilClient.entity.UrlString;
import com.brivetro.PupilClient.entity.ZoneBean;
import com.brivetro.PupilClient.utils.CryptoUtils;
import com.brivetro.PupilClient.utils.HttpUtils;
import com.brivetro.PupilClient.utils.Md5Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides being the screen itself, it is the single click and focus listener for every button and
 * input it binds, dispatching on the view id in onClick and onFocusChange.
 */
public class RegisterActivity extends ActivityManager implements View.OnClickListener, View.OnFocusChangeListener{

	/**
	 * Submit makes this layout focusable and gives it focus, to pull focus off whichever input is
	 * being edited.
	 */
	private LinearLayout focusLayout;
	
	private EditText serialNumberInput;
	private EditText usernameInput;
	private EditText passwordInput;
	private EditText confirmPasswordInput;
	private EditText realNameInput;
	private EditText emailInput;
	private EditText phoneInput;
	
	private Button verifyButton;
	private Button provinceButton;
	private Button cityButton;	
	private Button zoneButton;
	private Button schoolTypeButton;
	private Button schoolButton;
	private Button gradeButton;
	private Button classButton;
	private Button textbookButton;
	private Button submitButton;
		
	/**
	 * Last lists fetched from the server. A picker tap's index is looked up in the matching list,
	 * so each list must hold exactly the entries whose names the open dialog shows, in the same
	 * order.
	 */
	private List<ProvinceBean> provinces;
	private List<CityBean> cities;
	private List<ZoneBean> zones;
	private List<SchoolBean> schools;
	private List<ClassBean> classes;
	
	private TextView usernameError;
	private TextView passwordError;
	private TextView confirmPasswordError;
	private TextView provinceError;
	private TextView realNameError;
	private TextView emailError;
	private TextView phoneError;
	private TextView serialError;
	private TextView schoolError;
	private TextView classError;
	
	private ImageView usernameStatusIcon;
	private ImageView passwordStatusIcon;
	private ImageView confirmPasswordStatusIcon;
	private ImageView realNameStatusIcon;
	private ImageView emailStatusIcon;
	private ImageView phoneStatusIcon;
	private ImageView provinceStatusIcon;
	private ImageView schoolStatusIcon;
	private ImageView classStatusIcon;

	private CheckBox agreementCheckBox;
	private TextView agreementText;
	private TextView agreementError;
	private TextView backView;
	
    /**
     * Validation results read by submit. Email and phone start true because they are optional, and
     * an empty field counts as valid for them.
     */
    private boolean serialValid = false;
    private boolean usernameValid = false;
    private boolean passwordValid = false;
    private boolean confirmPasswordValid = false;
    private boolean realNameValid = false;
    private boolean emailValid = true;
    private boolean phoneValid = true;
	private boolean provinceSelected = false;
	private boolean schoolSelected = false;
	private boolean classSelected = false;
    /**
     * Set by the local format checks only; serialValid changes to true only when the server
     * accepts the number after the verify button.
     */
    private boolean serialFormatValid = false;    
    private boolean agreed = false;
	
	/**
	 * Ids and edition sent in the registration form. When a higher level changes to a different
	 * value, the picker clears the ids and names below it.
	 */
	private String zoneId;
	private String schoolTypeId;
	/**
	 * Key under which the last school list arrived, "0" or "1". It prefixes the school id in class
	 * and registration requests, so source "1" and id "123" are sent as "1,123".
	 */
	private String schoolSource = "1";
	private String schoolId;
	private String gradeId;
	private String classId;
	private String textbookVersion;
	private String serialNumber;
	private String username;
	private String realName;
	private String provinceId;
	private String cityId;
	private String email;
	private String phone;
	private String password;
	
	/**
	 * Last password that passed the format check on focus loss; the confirmation field is compared
	 * against it rather than against the live password input.
	 */
	private String rawPassword;
	private String provinceName;
	
	private String cityName;
	private String zoneName;
	private String schoolTypeName;
	private String schoolName;
	private String gradeName;
	private String className;
	
	/**
	 * Picker labels. The position of an entry in schoolTypeNames gives type ids 1 to 3, gradeNames
	 * is rebuilt from the chosen type before the grade picker opens, and the position in
	 * textbookNames maps to an edition id.
	 */
	private String schoolTypeNames[] ;
	private String gradeNames[] ;
	private String textbookNames[] ;
	/**
	 * One builder is reused for every picker; each call to showPickerDialog resets its title and
	 * items before showing.
	 */
	private AlertDialog.Builder pickerBuilder;
	/**
	 * Spinner dialogs shown during registration and serial verification; the request callbacks in
	 * onClick dismiss them.
	 */
	private ProgressDialog registerDialog;
	private ProgressDialog serialDialog;

	/**
	 * Besides the agreement links, it allocates the cached lists, the label arrays and the picker
	 * builder, so it must run before any button handler. It reads agreementText and
	 * agreementCheckBox, so bindViews must come first.
	 */
	private void initAgreementText() {

		provinces = new ArrayList<ProvinceBean>();
		cities = new ArrayList<CityBean>();
		zones = new ArrayList<ZoneBean>();
		schools = new ArrayList<SchoolBean>();
		classes = new ArrayList<ClassBean>();
		
		schoolTypeNames = new String[]{"小学","初中","高中"};
		textbookNames = new String[]{"人教            人民教育出版社","外研            外语教育与研究出版社","译林牛津    译林出版社","仁爱            科学普及出版社","上海牛津    上海教育出版社","鲁教            山东教育出版社","北师大        北京师范大学出版社"};	
		pickerBuilder = new AlertDialog.Builder(this);
		
		SpannableStringBuilder spannable = new SpannableStringBuilder("本人同意《软件许可及服务协议》和《隐私权政策》");
        // Characters 5 to 13 are the first name inside the book-title marks, and 17 to 21 the
        // second; the end index is exclusive, so changing the sentence means recounting both
        // ranges for the underline and the click span alike.
        spannable.setSpan(new UnderlineSpan(), 5, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // Opens the agreement screen with type 1 for the first link; the second link
                // passes type 3.
                Intent intent=new Intent(RegisterActivity.this,PrivacyAgreementActivity.class);
                intent.putExtra("type",1);
                startActivity(intent);
            }
        }, 5, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new UnderlineSpan(), 17, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
				Intent intent=new Intent(RegisterActivity.this,PrivacyAgreementActivity.class);
                intent.putExtra("type",3);
                startActivity(intent);
            }
        }, 17, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementText.setLinkTextColor(Color.parseColor("#999999"));
        // LinkMovementMethod routes taps on the text to the ClickableSpan objects; without it the
        // two links would not respond.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());

		agreementText.setText(spannable);

		// Takes the starting checked state, because the listener added in bindListeners fires only
		// on later changes.
		agreed = agreementCheckBox.isChecked();
		
	}

	/**
	 * Both dialogs ignore the back key and outside taps, so they close only when a request
	 * callback dismisses them; every path out of a request therefore has to reach a dismiss call.
	 */
	private void initProgressDialogs() {

		registerDialog = new ProgressDialog(this);
		registerDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		registerDialog.setTitle("序列号注册");
		registerDialog.setMessage("正在注册,请稍候");
		registerDialog.setCancelable(false);
		registerDialog.setCanceledOnTouchOutside(false);
		registerDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
			@Override
			public void onCancel(DialogInterface dialog) {

			}
		});
		serialDialog = new ProgressDialog(this);
		serialDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		serialDialog.setTitle("验证序列号");
		serialDialog.setMessage("正在验证,请稍候");
		serialDialog.setCancelable(false);
		serialDialog.setCanceledOnTouchOutside(false);
		serialDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
			@Override
			public void onCancel(DialogInterface dialog) {

			}
		});
	}
	
	/**
	 * Shows a list dialog and, on a tap, stores the picked entry for the level named by title. The
	 * title is also the dispatch key, so callers must pass exactly one of the placeholder texts
	 * tested below. For list-backed levels the tapped index which is read from the matching cached
	 * list, so items must be built from that list in the same order.
	 */
	private void showPickerDialog(final String title,String[] items) {
		
		pickerBuilder.setTitle(title).setItems(items, 
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Picking a province different from the one already held clears city, county,
				// school type, school, grade and class back to their placeholders. A first pick or
				// the same province again keeps them. The textbook edition is outside the chain
				// and survives.
				if("选择省".equals(title)){
					if(!TextUtils.isEmpty(provinceId)){
						if(!provinceId.equals(provinces.get(which).getId())){
							cityId = null;
							cityName = null;
							cityButton.setText("选择市");
							
							zoneId = null;
							zoneName = null;
							zoneButton.setText("选择县");
							
							schoolTypeId = null;
							schoolTypeName = null;
							schoolTypeButton.setText("选择学历");
							
							schoolId = null;
							schoolName = null;
							schoolButton.setText("选择学校");
							
							gradeName = null;
							gradeId = null;
							gradeButton.setText("选择年级");
							
							classId = null;
							className = null;
							classButton.setText("选择班级");
							
						}
					}
					// All three row icons are hidden because the region is not complete again
					// until a county is chosen.
					provinceStatusIcon.setVisibility(View.INVISIBLE);
					schoolStatusIcon.setVisibility(View.INVISIBLE);
					classStatusIcon.setVisibility(View.INVISIBLE);
					provinceId = provinces.get(which).getId();
					provinceName = provinces.get(which).getName();
					provinceButton.setText(provinceName);
				}else if("选择市".equals(title)){
					// Same reset as for a province, one level down: a different city clears the
					// county and everything below it.
					if(!TextUtils.isEmpty(cityId)){
						if(!cityId.equals(cities.get(which).getId())){
							
							zoneId = null;
							zoneName = null;
							zoneButton.setText("选择县");
							
							schoolTypeId = null;
							schoolTypeName = null;
							schoolTypeButton.setText("选择学历");
							
							schoolId = null;
							schoolName = null;
							schoolButton.setText("选择学校");
							
							gradeName = null;
							gradeId = null;
							gradeButton.setText("选择年级");

							classId = null;
							className = null;
							classButton.setText("选择班级");
						}
					}
					provinceStatusIcon.setVisibility(View.INVISIBLE);
					schoolStatusIcon.setVisibility(View.INVISIBLE);
					classStatusIcon.setVisibility(View.INVISIBLE);
					cityId = cities.get(which).getId();
					cityName = cities.get(which).getName();
					cityButton.setText(cityName);
				}else if("选择县".equals(title)){
					// A different county clears school type, school, grade and class, since
					// schools are fetched per county.
					if(!TextUtils.isEmpty(zoneId)){
						if(!zoneId.equals(zones.get(which).getId())){
							
							schoolTypeId = null;
							schoolTypeName = null;
							schoolTypeButton.setText("选择学历");
							
							schoolId = null;
							schoolName = null;
							schoolButton.setText("选择学校");
							
							gradeName = null;
							gradeId = null;
							gradeButton.setText("选择年级");

							classId = null;
							className = null;
							classButton.setText("选择班级");
						}
					}
					// Choosing a county completes the region, so the region error is hidden and
					// its icon turns valid here, not at the province or city step.
					provinceStatusIcon.setVisibility(View.INVISIBLE);
					schoolStatusIcon.setVisibility(View.INVISIBLE);
					classStatusIcon.setVisibility(View.INVISIBLE);
					zoneId = zones.get(which).getId();
					zoneName = zones.get(which).getName();
					zoneButton.setText(zoneName);
					provinceError.setVisibility(View.GONE);
					provinceStatusIcon.setImageResource(R.drawable.valid_icon);
					provinceStatusIcon.setVisibility(View.VISIBLE);					
				}else if("选择学历".equals(title)){
					
					// School type ids are the 1-based picker index, so the third entry gives "3".
					// A type different from the held one clears school, grade and class.
					if(!TextUtils.isEmpty(schoolTypeId)){
						if(!schoolTypeId.equals((which + 1) + "")){
							schoolId = null;
							schoolName = null;
							schoolButton.setText("选择学校");
							
							gradeName = null;
							gradeId = null;
							gradeButton.setText("选择年级");
							
							classId = null;
							className = null;
							classButton.setText("选择班级");
						}
					}
					classStatusIcon.setVisibility(View.INVISIBLE);
					schoolStatusIcon.setVisibility(View.INVISIBLE);
					schoolTypeId = (which + 1) + "";
					schoolTypeName = schoolTypeNames[which];
					schoolTypeButton.setText(schoolTypeName);
				}else if("选择学校".equals(title)){

					// A different school clears grade and class, because classes are fetched per
					// school and grade.
					if(!TextUtils.isEmpty(schoolId)){
						if(!schoolId.equals(schools.get(which).getId())){

							gradeName = null;
							gradeId = null;
							gradeButton.setText("选择年级");
							classId = null;
							className = null;
							classButton.setText("选择班级");	
						}
					}
					// Picking a school marks the school row valid at once, while the class row
					// stays hidden until class and textbook are both set.
					classStatusIcon.setVisibility(View.INVISIBLE);
					schoolId = schools.get(which).getId();
					schoolName = schools.get(which).getName();
					schoolButton.setText(schoolName);
					schoolError.setVisibility(View.GONE);
					schoolStatusIcon.setImageResource(R.drawable.valid_icon);
					schoolStatusIcon.setVisibility(View.VISIBLE);
				}else if("选择年级".equals(title)){
					// The grade is compared by name because gradeId is derived from the array
					// position below; a different name clears the class.
					if(!TextUtils.isEmpty(gradeName)){
						if(!gradeName.equals(gradeNames[which])){
							
							classId = null;
							className = null;
							classButton.setText("选择班级");				
						}
					}	
					classStatusIcon.setVisibility(View.INVISIBLE);
					gradeName = gradeNames[which];
					// grade ids run 1-6 for primary, 6-9 for junior and 10-12 for senior school
					if(gradeNames.length == 6){
						// The array length stands for the school type here, so the three grade
						// lists must keep different lengths. Primary example: "三年级" at which 2
						// gives id 3.
						gradeId = (which + 1) + "";
					}else if(gradeNames.length == 4){
						// Junior example: "八年级" at which 2 gives 2 + 6 = 8, so this list's ids run
						// 6 to 9.
						gradeId = (which + 6) + "";
					}else if(gradeNames.length == 3){
						// Senior example: "高三" at which 2 gives 2 + 10 = 12.
						gradeId = (which + 10) + "";
					}
					gradeButton.setText(gradeName);		
				}else if("选择班级".equals(title)){
					// The class row turns valid only once a textbook is also chosen. The textbook
					// branch makes the mirror check, so either order of picking ends with the row
					// valid.
					classId = classes.get(which).getId();	
					className = classes.get(which).getName();	
					classButton.setText(className);	
					if(!TextUtils.isEmpty(textbookVersion)){
						classError.setVisibility(View.GONE);
						classStatusIcon.setImageResource(R.drawable.valid_icon);
						classStatusIcon.setVisibility(View.VISIBLE);
					}		
				}else if("选择教材".equals(title)){
					textbookButton.setText(textbookNames[which]);
					// the last textbook series has version id 20
					if(which == 6){
						textbookVersion = "20";
					}else{
						// Other entries use the 1-based index, so the first entry gives "1" and
						// the sixth gives "6".
						textbookVersion = (which + 1) + "";
					}

					// A class counts as chosen once its button no longer shows the placeholder
					// text.
					if(!"选择班级".equals(classButton.getText().toString())){
						classError.setVisibility(View.GONE);
						classStatusIcon.setImageResource(R.drawable.valid_icon);
						classStatusIcon.setVisibility(View.VISIBLE);
					}
				}
			}
		}).show();
	}	
	
	/**
	 * This activity handles clicks and focus changes itself, so a new button or input needs both a
	 * registration here and a case in onClick or onFocusChange.
	 */
	private void bindListeners() {
	
		submitButton.setOnClickListener(this);
		verifyButton.setOnClickListener(this);
		provinceButton.setOnClickListener(this);
		cityButton.setOnClickListener(this);
		zoneButton.setOnClickListener(this);
		schoolTypeButton.setOnClickListener(this);
		schoolButton.setOnClickListener(this);
		gradeButton.setOnClickListener(this);
		classButton.setOnClickListener(this);
		backView.setOnClickListener(this);		
		textbookButton.setOnClickListener(this);
		
		usernameInput.setOnFocusChangeListener(this);
		serialNumberInput.setOnFocusChangeListener(this);
		passwordInput.setOnFocusChangeListener(this);
		confirmPasswordInput.setOnFocusChangeListener(this);
		emailInput.setOnFocusChangeListener(this);
		phoneInput.setOnFocusChangeListener(this);
		provinceButton.setOnFocusChangeListener(this);
		cityButton.setOnFocusChangeListener(this);
		zoneButton.setOnFocusChangeListener(this);
		schoolTypeButton.setOnFocusChangeListener(this);
		schoolButton.setOnFocusChangeListener(this);
		gradeButton.setOnFocusChangeListener(this);
		classButton.setOnFocusChangeListener(this);
		textbookButton.setOnFocusChangeListener(this);
		realNameInput.setOnFocusChangeListener(this);
		
		// Rechecks the serial format on every edit, so the verify button acts on the current text.
		// serialValid is cleared here only when the field is emptied.
		serialNumberInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
	
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
		
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(TextUtils.isEmpty(s)){
	                serialValid = false;
	                serialFormatValid = false;
	                serialError.setText("请填写并验证序列号!");
	                serialError.setVisibility(View.VISIBLE);
				}else{
					String serial = s.toString();
					// Characters outside 3-9, A-N and P-Z are dropped before counting, so
					// separators, spaces and lowercase letters do not count. For example, five
					// groups of five joined by dashes, 29 characters, leave 25 and pass. The focus
					// handler uppercases first, so it does count lowercase letters.
					serial = serial.replaceAll("[^3-9A-NP-Z]", "");
		            if(serial.length() == 25){
		                serialFormatValid = true;
		                serialError.setVisibility(View.GONE);
		            }else{
		                serialFormatValid = false;
		                serialError.setText("序列号为25位的数字和大写英文，不含数字0、1、2和字母O!");
		                serialError.setVisibility(View.VISIBLE);
		            }
				}
			}
		});

		// Keeps agreed in step with the box and hides the agreement error once it is checked.
		// Unchecking leaves the error hidden until the next submit shows it again.
		agreementCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					agreementError.setVisibility(View.GONE);	
					agreed = true;
				}else{
					agreed = false;
				}
			}
		});
	}	
	
	/**
	 * Looks up every widget from activity_register. All later setup dereferences these fields, so
	 * onCreate calls this right after setContentView.
	 */
	private void bindViews() {
		
		focusLayout = (LinearLayout) findViewById(R.id.focus_layout);
		
		serialNumberInput = (EditText) findViewById(R.id.serial_number_input);
		usernameInput = (EditText) findViewById(R.id.username_input);
		passwordInput = (EditText) findViewById(R.id.password_input);
		confirmPasswordInput = (EditText) findViewById(R.id.confirm_password_input);
		emailInput = (EditText) findViewById(R.id.email_input);
		phoneInput = (EditText) findViewById(R.id.phone_input);
		realNameInput = (EditText) findViewById(R.id.realname_input);
		
		submitButton = (Button) findViewById(R.id.submit_button);
		verifyButton = (Button) findViewById(R.id.verify_button);
		provinceButton = (Button) findViewById(R.id.province_button);
		cityButton = (Button) findViewById(R.id.city_button);
		zoneButton = (Button) findViewById(R.id.zone_button);
		schoolTypeButton = (Button) findViewById(R.id.school_type_button);
		schoolButton = (Button) findViewById(R.id.school_button);
		gradeButton = (Button) findViewById(R.id.grade_button);
		classButton = (Button) findViewById(R.id.class_button);
		textbookButton = (Button) findViewById(R.id.textbook_button);
		
		usernameStatusIcon = (ImageView) findViewById(R.id.username_icon);
		passwordStatusIcon = (ImageView) findViewById(R.id.password_icon);
		confirmPasswordStatusIcon = (ImageView) findViewById(R.id.confirm_password_icon);
		emailStatusIcon = (ImageView) findViewById(R.id.email_icon);
		phoneStatusIcon = (ImageView) findViewById(R.id.phone_icon);
		provinceStatusIcon = (ImageView) findViewById(R.id.province_icon);
		schoolStatusIcon = (ImageView) findViewById(R.id.school_icon);
		classStatusIcon = (ImageView) findViewById(R.id.class_icon);
		realNameStatusIcon = (ImageView) findViewById(R.id.realname_icon);
		
		serialError = (TextView) findViewById(R.id.serial_number_error);
		usernameError = (TextView) findViewById(R.id.username_error);
		passwordError = (TextView) findViewById(R.id.password_error);
		confirmPasswordError = (TextView) findViewById(R.id.confirm_password_error);
		provinceError = (TextView) findViewById(R.id.province_error);
		schoolError = (TextView) findViewById(R.id.school_error);
		classError = (TextView) findViewById(R.id.class_error);
		emailError = (TextView) findViewById(R.id.email_error);
		phoneError = (TextView) findViewById(R.id.phone_error);
		realNameError = (TextView) findViewById(R.id.realname_error);
		backView = (TextView) findViewById(R.id.back_view);
		
		agreementCheckBox = (CheckBox) findViewById(R.id.agreement_checkbox);
		agreementText = (TextView) findViewById(R.id.agreement_text);
		agreementError = (TextView) findViewById(R.id.agreement_error);
	}
	
    /**
     * Request body for the school list: the county id and the school type id, "1" to "3".
     */
    public Map<String, Object> buildSchoolParams(String zoneId,String schoolType) {        
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("zoneId",zoneId);  
        map.put("schoolType",schoolType);  
        return map;
    }	
	
    /**
     * Request body for serial verification; the verify button passes "student" as the type.
     */
    public Map<String, Object> buildSnParams(String sn,String type) {        
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("sn",sn);  
        map.put("type",type);  
        return map;
    }
    
    public Map<String, Object> buildUsernameParams(String username) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("username", username);          
        return map;
    }	
	
    public Map<String, Object> buildCityParams(String cityId) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("cityId", cityId);          
        return map;
    }
	
    public boolean isValidEmail(String input){
        return input.matches("^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");
    }
    
    /**
     * The pattern alone bounds the length to 6 to 20 letters, digits or underscores, so "abc_12"
     * passes while "abc12" (five characters) and "abc-123" fail.
     */
    public boolean isValidPassword(String input){
        return input.matches("^[a-zA-Z0-9_]{6,20}$");
    }
    
    /**
     * Eleven characters: a 1, two digits, five digits, then either three digits or three
     * asterisks. "13812345678" and "13812345***" pass; a number starting with 2 fails.
     */
    public boolean isValidPhone(String input){
        return input.matches("^(?:1\\d{2})\\d{5}(\\d{3}|\\*{3})$");
    }
    
    /**
     * Two to twenty letters, digits, underscores or CJK ideographs in U+4E00 to U+9FA5, so a
     * two-character Chinese name passes.
     */
    public boolean isValidRealName(String input){
        return input.matches("^[a-zA-Z0-9_\u4E00-\u9FA5]{2,20}$");
    }
	
    /**
     * Checks only the character set; the username focus handler adds the 4 to 20 length bound.
     */
    public boolean isValidUsername(String input){
        return input.matches("^[a-zA-Z0-9_\u4E00-\u9FA5]+$");
    }

	/**
	 * Posts the province id and parses the body as a JSON array of CityBean. An empty body is
	 * ignored and a parse exception is only printed, so neither callback method runs in those
	 * cases. Transport errors reach onError.
	 */
	public void loadCities(String provinceId,final CityListCallback callback) {

		Map<String, Object> params = buildProvinceParams(provinceId);

		HttpUtils.postWithHeaders(UrlString.GET_CITY(),params, new CommonRequestCallback<String>() {

            @Override
            public void onSuccess(String result) {
				super.onSuccess(result);
				System.out.println("result--->"+result);
				if(!TextUtils.isEmpty(result)){
					result = result.trim();
					try{
						Type listType = new TypeToken<List<CityBean>>(){}.getType();
						List<CityBean> list = new Gson().fromJson(result, listType); 
						callback.onSuccess(list);	
					}catch(Exception e){
						e.printStackTrace();
					}
				}							     
            }

			@Override
            public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
		        callback.onError();
            }
		    @Override
		    public void onFinished() {
		        super.onFinished();
		    }
        });
	}
	
	/**
	 * Single dispatcher for every button. Each picker button first checks that the level above has
	 * a name, so the chain is filled top down.
	 */
	@Override
	public void onClick(View v) {
		
		int vId = v.getId();
		switch(vId){
			
		case R.id.back_view:
			
			finish();
			
			break;
			
		case R.id.province_button:
			
			// The province list is fetched again on every tap and replaces the cache before the
			// dialog opens, so dialog indices match provinces.
			loadProvinces(new ProvinceListCallback() {

				@Override
				public void onSuccess(List<ProvinceBean> result) {

					if(result != null){
						provinces.clear();
						provinces.addAll(result);
					}
					String provinceNames[] = new String[result.size()];
					for(int i = 0 ;i<result.size() ;i++){
						provinceNames[i] = result.get(i).getName();	
						System.out.println("id-->"+result.get(i).getId());
					}
					showPickerDialog("选择省", provinceNames);					
				}

				@Override
				public void onError() {
					Toast.makeText(RegisterActivity.this, "网络异常！请稍后重试", Toast.LENGTH_SHORT).show();
				}
			});	
			
			break;
			
		case R.id.city_button:
			
			// Requires a province. The check is on the name, which the picker's province branch
			// sets together with the id.
			if(TextUtils.isEmpty(provinceName)){
				Toast.makeText(this, "请先选择省", Toast.LENGTH_SHORT).show();
				return;
			}			
			
			loadCities(provinceId,new CityListCallback() {

				@Override
				public void onSuccess(List<CityBean> result) {

					if(result != null){
						cities.clear();
						cities.addAll(result);
					}
					String cityNames[] = new String[result.size()];
					for(int i = 0 ;i<result.size() ;i++){
						cityNames[i] = result.get(i).getName();	
						System.out.println("id-->"+result.get(i).getId());
					}
					showPickerDialog("选择市", cityNames);					
				}

				@Override
				public void onError() {
					Toast.makeText(RegisterActivity.this, "网络异常！请稍后重试", Toast.LENGTH_SHORT).show();
				}
			});	
			
			break;
			
		case R.id.zone_button:
			
			if(TextUtils.isEmpty(cityName)){
				Toast.makeText(this, "请先选择市", Toast.LENGTH_SHORT).show();
				return;
			}
			
			loadZones(cityId,new ZoneListCallback() {

				@Override
				public void onSuccess(List<ZoneBean> result) {

					if(result != null){
						zones.clear();
						zones.addAll(result);
					}
					String zoneNames[] = new String[result.size()];
					for(int i = 0 ;i<result.size() ;i++){
						zoneNames[i] = result.get(i).getName();	
						System.out.println("id-->"+result.get(i).getId());
					}
					showPickerDialog("选择县", zoneNames);					
				}

				@Override
				public void onError() {
					Toast.makeText(RegisterActivity.this, "网络异常！请稍后重试", Toast.LENGTH_SHORT).show();
				}
			});	
			
			break;			
			
		case R.id.school_type_button:
			
			if(TextUtils.isEmpty(zoneName)){
				Toast.makeText(this, "请先选择县", Toast.LENGTH_SHORT).show();
				return;
			}			
			
			showPickerDialog("选择学历",schoolTypeNames);			
			
			break;
			
		case R.id.school_button:
			
			if(TextUtils.isEmpty(schoolTypeName)){
				Toast.makeText(this, "请先选择学历", Toast.LENGTH_SHORT).show();
				return;
			}
			
			// The school request also updates schoolSource as a side effect, and the later class
			// request reads that value.
			loadSchools(zoneId,schoolTypeId,new SchoolListCallback() {

				@Override
				public void onSuccess(List<SchoolBean> result) {

					if(result != null){
						schools.clear();
						schools.addAll(result);
					}
					String schoolnames[] = new String[result.size()];
					for(int i = 0 ;i<result.size() ;i++){
						schoolnames[i] = result.get(i).getName();	
						System.out.println("id-->"+result.get(i).getId());
					}
					showPickerDialog("选择学校", schoolnames);					
				}

				@Override
				public void onError() {
					Toast.makeText(RegisterActivity.this, "网络异常！请稍后重试", Toast.LENGTH_SHORT).show();
				}
			});	
									
			break;	
			
		case R.id.grade_button:
			
			if(TextUtils.isEmpty(schoolName)){
				Toast.makeText(this, "请先选择学校", Toast.LENGTH_SHORT).show();
				return;
			}
			
			// The label set depends on the school type id. The lengths of the arrays (6, 4 and 3)
			// are what the picker uses to derive the grade ids.
			if("1".equals(schoolTypeId)){
				gradeNames = new String[]{"一年级","二年级","三年级","四年级","五年级","六年级"};
			}else if("2".equals(schoolTypeId)){
				gradeNames = new String[]{"六年级","七年级","八年级","九年级"};
			}else if("3".equals(schoolTypeId)){
				gradeNames = new String[]{"高一","高二","高三"};
			}
				
			showPickerDialog("选择年级",gradeNames);							
			
			break;
			
		case R.id.class_button:
			
			if(TextUtils.isEmpty(gradeName)){
				Toast.makeText(this, "请先选择年级", Toast.LENGTH_SHORT).show();
				return;
			}
			
			// Classes are requested for the chosen school and the derived grade id, with the
			// school id prefixed by schoolSource.
			loadClasses(schoolId,gradeId,new ClassListCallback() {

				@Override
				public void onSuccess(List<ClassBean> result) {

					if(result != null){
						classes.clear();
						classes.addAll(result);
					}
					String classNames[] = new String[result.size()];
					for(int i = 0 ;i<result.size() ;i++){
						classNames[i] = result.get(i).getName();	
					}
					showPickerDialog("选择班级", classNames);					
				}

				@Override
				public void onError() {
					Toast.makeText(RegisterActivity.this, "网络异常！请稍后重试", Toast.LENGTH_SHORT).show();
				}
			});	
					
			break;	
			
		case R.id.textbook_button:
			
			// The textbook list is local, so it needs no fetch and no earlier selection.
			showPickerDialog("选择教材",textbookNames);					
			
			break;			
			
		case R.id.verify_button:
			
			// Only a number that passed the local format check is sent. Otherwise the generic
			// serial error is shown unless an error is already visible.
			if(serialFormatValid){
				
				if(serialDialog != null){
					if(!serialDialog.isShowing()){
						serialDialog.show();
					}
				}
				
				// The text is sent uppercased with any separators left in place; only the local
				// length check strips them.
				String sn = serialNumberInput.getText().toString().toUpperCase();
				
				loadSn(sn,"student",new SnCallback() {

					@Override
					public void onSn(SnBean result) {

						// Status "0" rejects the number with the server's message and "1" accepts
						// it. Any other status is handled like a network failure through this
						// callback's own onError, which also dismisses the dialog.
						if("0".equals(result.getStatus())){
							if(serialDialog != null){
								if(serialDialog.isShowing()){
									serialDialog.dismiss();
								}
							}
							serialValid = false;
							Toast.makeText(RegisterActivity.this, result.getInfo(), Toast.LENGTH_SHORT).show();
		                    serialError.setText(result.getInfo());
		                    serialError.setVisibility(View.VISIBLE);
						}else if("1".equals(result.getStatus())){
							if(serialDialog != null){
								if(serialDialog.isShowing()){
									serialDialog.dismiss();
								}
							}
							serialValid = true;
		                    serialError.setVisibility(View.GONE);
		                    Toast.makeText(RegisterActivity.this, "该序列号可以使用", Toast.LENGTH_SHORT).show();
						}else{
							onError();
						}
					}

					@Override
					public void onError() {
						if(serialDialog != null){
							if(serialDialog.isShowing()){
								serialDialog.dismiss();
							}
						}
						Toast.makeText(RegisterActivity.this, "网络异常！请稍后重试", Toast.LENGTH_SHORT).show();
					}
				});	
				
			}else{
				if(serialError.getVisibility() != View.VISIBLE){
					serialError.setText("请填写并验证序列号!");
	                serialError.setVisibility(View.VISIBLE);
				}				
			}
			
			break;
			
		case R.id.submit_button:
			
			// Moving focus to this layout makes the input being edited lose focus, which runs its
			// onFocusChange check before the flags below are read. Without it, text just typed
			// into the last field would not be validated.
			focusLayout.setFocusable(true);
			focusLayout.setFocusableInTouchMode(true);
			focusLayout.requestFocus();
			focusLayout.requestFocusFromTouch();			
			
	        // The region needs all three ids, not just the button labels.
	        if(TextUtils.isEmpty(provinceId) || TextUtils.isEmpty(cityId) || TextUtils.isEmpty(zoneId)){
	        	provinceSelected = false;
	            provinceError.setText("请选择地区!");
	            provinceError.setVisibility(View.VISIBLE);
	            provinceStatusIcon.setImageResource(R.drawable.invalid_icon);
				provinceStatusIcon.setVisibility(View.VISIBLE);
	        }else{
	        	provinceSelected = true;
	            provinceError.setVisibility(View.GONE);
	        }	        	        

	        // The school row needs both the type id and the school id.
	        if(TextUtils.isEmpty(schoolTypeId) || TextUtils.isEmpty(schoolId)){
	        	schoolSelected = false;
                schoolError.setText("请选择学校!");
                schoolError.setVisibility(View.VISIBLE);
                schoolStatusIcon.setImageResource(R.drawable.invalid_icon);
				schoolStatusIcon.setVisibility(View.VISIBLE);
	        }else{
	        	schoolSelected = true;
                schoolError.setVisibility(View.GONE);
	        }
	        
	        // Grade, class and textbook share one error row; when the textbook is missing, the
	        // message asks for it before the class.
	        if(TextUtils.isEmpty(gradeId) || TextUtils.isEmpty(classId) || TextUtils.isEmpty(textbookVersion)){
	        	classSelected = false;
                classError.setVisibility(View.VISIBLE);
                classStatusIcon.setImageResource(R.drawable.invalid_icon);
				classStatusIcon.setVisibility(View.VISIBLE);
                if(TextUtils.isEmpty(textbookVersion)){
                    classError.setText("请选择教材!");
                }else{
                    classError.setText("请选择班级!");
                }

	        }else{
	        	classSelected = true;
                classError.setVisibility(View.GONE);
	        }	        	        
			
			// Each failed check sets its error only when none is showing, so a more specific
			// message from the focus handler is kept. Passing checks copy the field text into the
			// value sent to the server.
			if(!serialValid){
				if(serialError.getVisibility() == View.GONE){
					serialError.setText("请填写并验证序列号!");
	                serialError.setVisibility(View.VISIBLE);
				}
			}else{
				serialNumber = serialNumberInput.getText().toString().toUpperCase();
			}
			
			if(!usernameValid){
				if(usernameError.getVisibility() == View.GONE){
					usernameError.setText("请填写用户名!");
					usernameError.setVisibility(View.VISIBLE);
					usernameStatusIcon.setImageResource(R.drawable.invalid_icon);
					usernameStatusIcon.setVisibility(View.VISIBLE);
				}
			}else{
				username = usernameInput.getText().toString();
			}
			
			if(!passwordValid){
				if(passwordError.getVisibility() == View.GONE){
					passwordError.setText("请填写密码!");
					passwordError.setVisibility(View.VISIBLE);
					passwordStatusIcon.setImageResource(R.drawable.invalid_icon);
					passwordStatusIcon.setVisibility(View.VISIBLE);
				}
			}
			
			if(!confirmPasswordValid){
				if(confirmPasswordError.getVisibility() == View.GONE){
					confirmPasswordError.setText("请填写密码!");
					confirmPasswordError.setVisibility(View.VISIBLE);
					confirmPasswordStatusIcon.setImageResource(R.drawable.invalid_icon);
					confirmPasswordStatusIcon.setVisibility(View.VISIBLE);
				}
			}else{
				// The password sent comes from the confirmation field, which matched the password
				// when this flag was last set to true.
				password = confirmPasswordInput.getText().toString();
			}
			
			if(!realNameValid){
				if(realNameError.getVisibility() == View.GONE){
					realNameError.setText("请填写真实姓名!");
					realNameError.setVisibility(View.VISIBLE);
					realNameStatusIcon.setImageResource(R.drawable.invalid_icon);
					realNameStatusIcon.setVisibility(View.VISIBLE);
				}
			}else{
				realName = realNameInput.getText().toString();
			}
			
	        if(!agreed){
	            if(agreementError.getVisibility() == View.GONE){
	                agreementError.setText("请勾选用户协议!");
	                agreementError.setVisibility(View.VISIBLE);
	                realNameStatusIcon.setImageResource(R.drawable.invalid_icon);
					realNameStatusIcon.setVisibility(View.VISIBLE);
	            }
	        }

			// All flags must hold. emailValid and phoneValid stay true when those optional fields
			// are left empty.
			boolean ready = true;
			ready = ready && serialValid;
			ready = ready && usernameValid;
			ready = ready && passwordValid;
			ready = ready && confirmPasswordValid;
			ready = ready && realNameValid;
			ready = ready && agreed;
			ready = ready && emailValid;
			ready = ready && phoneValid;
			ready = ready && provinceSelected && schoolSelected && classSelected;
			
			if(ready) {			
                if(registerDialog != null){
                    if(!registerDialog.isShowing()){
                        registerDialog.show();
                    }
                }
                // Username availability is checked against the server only at submit. "false"
                // means the name is taken and closes the dialog; "true" goes on to registration.
                checkUsername(usernameInput.getText().toString(), new UsernameCallback() {
                    @Override
                    public void onResult(String result) {
                        if("false".equals(result)){
                            usernameValid = false;
                            Toast.makeText(RegisterActivity.this, "用户名已存在!", Toast.LENGTH_SHORT).show();
                            usernameError.setText("用户名已存在!");
                            usernameStatusIcon.setImageResource(R.drawable.invalid_icon);
                            usernameError.setVisibility(View.VISIBLE);
                            usernameStatusIcon.setVisibility(View.VISIBLE);
                            if(registerDialog != null){
                                if(registerDialog.isShowing()){
                                    registerDialog.dismiss();
                                }
                            }
                        }else if("true".equals(result)){
                            registerUser(new RegisterCallback() {

                                @Override
                                public void onSuccess(RegisterBean result) {
                                    if(registerDialog != null){
                                        if(registerDialog.isShowing()){
                                            registerDialog.dismiss();
                                        }
                                    }
                                    if (result != null) {
                                        Toast.makeText(RegisterActivity.this, result.getInfo(), Toast.LENGTH_SHORT).show();
                                        // Any status other than "0" counts as success. The login
                                        // screen is opened with the username and the confirmation
                                        // password as typed, and this screen closes; on "0" only
                                        // the server message is shown.
                                        if(!"0".equals(result.getStatus())){
                                            Intent intent = new Intent(RegisterActivity.this,LoginActivity.class);
                                            intent.putExtra("username",username);
                                            intent.putExtra("password",password);
                                            startActivity(intent);
                                            finish();
                                        }
                                    }
                                }

                                @Override
                                public void onError() {
                                    if(registerDialog != null){
                                        if(registerDialog.isShowing()){
                                            registerDialog.dismiss();
                                        }
                                    }
                                    Toast.makeText(RegisterActivity.this, "网络异常！请稍后重试", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }

                    @Override
                    public void onError() {
                        if(registerDialog != null){
                            if(registerDialog.isShowing()){
                                registerDialog.dismiss();
                            }
                        }
                        Toast.makeText(RegisterActivity.this, "网络异常！请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                });
			}

			break;
			
		}
	}
	
	/**
	 * requestWindowFeature has to come before setContentView, as Android requires. Each later step
	 * uses fields set by the step before it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register);
		bindViews();
		initAgreementText();
		bindListeners();
		initProgressDialogs();
	}

	/**
	 * Validates on focus loss only; gaining focus does nothing. Text inputs set their flag, error
	 * text and icon, and picker buttons compare their label with the placeholder to set the flag
	 * of the row they belong to.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		
		int vId = v.getId();		
		switch(vId){

		case R.id.serial_number_input:

	        if(!hasFocus){
	        	// Uppercases the text before the same strip-and-count check used by the text
	        	// watcher, so lowercase letters count here.
	        	String serial = ((EditText)v).getText().toString().toUpperCase();
	            if(TextUtils.isEmpty(serial)){
	                serialValid = false;
	                serialFormatValid = false;
	                serialError.setText("请填写并验证序列号!");
	                serialError.setVisibility(View.VISIBLE);
	            }else{
	                if(serial.replaceAll("[^3-9A-NP-Z]","").length() == 25){
	                    serialFormatValid = true;
	                    serialError.setVisibility(View.GONE);
	                }else{
	                    serialFormatValid = false;
	                    serialError.setText("序列号为25位的数字和大写英文，不含数字0、1、2和字母O!");
	                    serialError.setVisibility(View.VISIBLE);
	                }
	            }
	        }		    
			
			break;
		
		case R.id.username_input:
	        if(!hasFocus){
	        	String username = ((EditText)v).getText().toString(); 
	            if(TextUtils.isEmpty(username)){
	                usernameValid = false;
	                usernameError.setText("请填写用户名!");
	                usernameError.setVisibility(View.VISIBLE);
					usernameStatusIcon.setImageResource(R.drawable.invalid_icon);
					usernameStatusIcon.setVisibility(View.VISIBLE);
	            }else{
	                // The regex allows any length, so the 4 to 20 character bound is applied here;
	                // "abc" fails and "abc_" passes.
	                if(isValidUsername(username) && username.length() >= 4 && username.length() <= 20){
	                    usernameValid = true;
	                    usernameError.setVisibility(View.GONE);
						usernameStatusIcon.setImageResource(R.drawable.valid_icon);
	                    usernameStatusIcon.setVisibility(View.VISIBLE);
	                }else{
	                    usernameValid = false;
	                    usernameError.setText("格式不正确!字母、数字、汉字或者下划线,4~20位!");
	                    usernameError.setVisibility(View.VISIBLE);
	                    usernameStatusIcon.setImageResource(R.drawable.invalid_icon);
	                    usernameStatusIcon.setVisibility(View.VISIBLE);
	                }
	            }
	        }
			
			break;
			
		case R.id.password_input:
	        if(!hasFocus){
	        	String password = ((EditText)v).getText().toString(); 
	            if(TextUtils.isEmpty(password)){
	                passwordValid = false;
	                passwordError.setText("请填写密码!");
	                passwordError.setVisibility(View.VISIBLE);
	                passwordStatusIcon.setImageResource(R.drawable.invalid_icon);
	                passwordStatusIcon.setVisibility(View.VISIBLE);
	            }else{
	                // A valid password is remembered, and the match flag is recomputed against the
	                // current confirmation, so editing the password after confirming can clear
	                // confirmPasswordValid. The confirm row's icon and error are not touched here.
	                if(isValidPassword(password) && password.length() >= 6 && password.length() <= 20){
	                    passwordValid = true;
	                    rawPassword = password;
	                    confirmPasswordValid = password.equals(confirmPasswordInput.getText().toString());
	                    
	                    passwordError.setVisibility(View.GONE);
	                    passwordStatusIcon.setImageResource(R.drawable.valid_icon);
	                    passwordStatusIcon.setVisibility(View.VISIBLE);
	                }else{
	                    passwordValid = false;
	                    passwordError.setText("格式不正确!字母、数字或者下划线,6~20位!");
	                    passwordError.setVisibility(View.VISIBLE);
	                    passwordStatusIcon.setImageResource(R.drawable.invalid_icon);
	                    passwordStatusIcon.setVisibility(View.VISIBLE);
	                }
	            }
	        }
			
			break;
			
		case R.id.confirm_password_input:
	        if(!hasFocus){
	        	String confirmPass = ((EditText)v).getText().toString(); 
	            if(TextUtils.isEmpty(confirmPass)){
	                confirmPasswordValid = false;
	                confirmPasswordError.setText("请填写密码!");
	                confirmPasswordError.setVisibility(View.VISIBLE);
	                confirmPasswordStatusIcon.setImageResource(R.drawable.invalid_icon);
	                confirmPasswordStatusIcon.setVisibility(View.VISIBLE);
	            }else{
	                // Compares with rawPassword, the last password that passed its format check,
	                // rather than with the live password field.
	                if(!TextUtils.isEmpty(rawPassword) && confirmPass.equals(rawPassword)){
	                    confirmPasswordValid = true;
	                    confirmPasswordError.setVisibility(View.GONE);	
	                    confirmPasswordStatusIcon.setImageResource(R.drawable.valid_icon);
	                    confirmPasswordStatusIcon.setVisibility(View.VISIBLE);
	                }else{
	                    confirmPasswordValid = false;
	                    confirmPasswordError.setText("两次密码不一致!");
	                    confirmPasswordError.setVisibility(View.VISIBLE);
	                    confirmPasswordStatusIcon.setImageResource(R.drawable.invalid_icon);
	                    confirmPasswordStatusIcon.setVisibility(View.VISIBLE);
	                }
	            }
	        }
			
			break;
			
		case R.id.realname_input:
			
	        if(!hasFocus){
	        	String realname = ((EditText)v).getText().toString(); 
	            if(TextUtils.isEmpty(realname)){
	                realNameValid = false;
	                realNameError.setText("请填写真实姓名!");
	                realNameError.setVisibility(View.VISIBLE);
	                realNameStatusIcon.setImageResource(R.drawable.invalid_icon);
	                realNameStatusIcon.setVisibility(View.VISIBLE);
	            }else{
	                if(isValidRealName(realname)){
	                    realNameValid = true;
	                    realNameError.setVisibility(View.GONE);
	                    realNameStatusIcon.setImageResource(R.drawable.valid_icon);
	                    realNameStatusIcon.setVisibility(View.VISIBLE);
	                }else{
	                    realNameValid = false;
	                    realNameError.setText("格式不正确!字母、数字、汉字或者下划线,2~20位!");
	                    realNameError.setVisibility(View.VISIBLE);
	                    realNameStatusIcon.setImageResource(R.drawable.invalid_icon);
	                    realNameStatusIcon.setVisibility(View.VISIBLE);
	                }
	            }
	        }			
			
			break;
			
		// School and school type both drive schoolSelected and share schoolError, so leaving
		// either button can set or clear the same flag.
		case R.id.school_button:
			
			if(!hasFocus){
				String buttonText = ((Button)v).getText().toString();
				if(TextUtils.isEmpty(buttonText) || "选择学校".equals(buttonText)){
					schoolSelected = false;
					schoolError.setText("请选择学校!");
					schoolError.setVisibility(View.VISIBLE);
				}else{
					schoolSelected = true;
					schoolError.setVisibility(View.GONE);
				}
			}
			
			break;		
			
		case R.id.school_type_button:
			
			if(!hasFocus){
				String buttonText = ((Button)v).getText().toString();
				if(TextUtils.isEmpty(buttonText) || "选择学历".equals(buttonText)){
					schoolSelected = false;
					schoolError.setText("请选择学校!");
					schoolError.setVisibility(View.VISIBLE);
				}else{
					schoolSelected = true;
					schoolError.setVisibility(View.GONE);
				}
			}
			
			break;		
			
		// Grade, class and textbook all drive classSelected and share classError; submit
		// recomputes that flag from the ids anyway.
		case R.id.grade_button:
			
			if(!hasFocus){
				String buttonText = ((Button)v).getText().toString();
				if(TextUtils.isEmpty(buttonText) || "选择年级".equals(buttonText)){
					classSelected = false;
					classError.setText("请选择班级!");
					classError.setVisibility(View.VISIBLE);
				}else{
					classSelected = true;
					classError.setVisibility(View.GONE);
				}
			}
			
			break;	
			
		case R.id.class_button:
			
			if(!hasFocus){
				String buttonText = ((Button)v).getText().toString();
				if(TextUtils.isEmpty(buttonText) || "选择班级".equals(buttonText)){
					classSelected = false;
					classError.setText("请选择班级!");
					classError.setVisibility(View.VISIBLE);
				}else{
					classSelected = true;
					classError.setVisibility(View.GONE);
				}
			}
			
			break;	
			
		case R.id.textbook_button:
			
			if(!hasFocus){
				String buttonText = ((Button)v).getText().toString();
				if(TextUtils.isEmpty(buttonText) || "选择教材".equals(buttonText)){
					classSelected = false;
					classError.setText("请选择教材!");
					classError.setVisibility(View.VISIBLE);
				}else{
					classSelected = true;
					classError.setVisibility(View.GONE);
				}
			}
			
			break;				
			
		// Province, city and county all drive provinceSelected; submit then derives it again from
		// the three ids.
		case R.id.province_button:
			
			if(!hasFocus){
				String buttonText = ((Button)v).getText().toString();
				if(TextUtils.isEmpty(buttonText) || "选择省".equals(buttonText)){
					provinceSelected = false;
					provinceError.setText("请选择地区!");
					provinceError.setVisibility(View.VISIBLE);
				}else{
					provinceSelected = true;
					provinceError.setVisibility(View.GONE);
				}
			}
			
			break;		
			
		case R.id.city_button:
			
			if(!hasFocus){
				String buttonText = ((Button)v).getText().toString();
				if(TextUtils.isEmpty(buttonText) || "选择市".equals(buttonText)){
					provinceSelected = false;
					provinceError.setText("请选择地区!");
					provinceError.setVisibility(View.VISIBLE);
				}else{
					provinceSelected = true;
					provinceError.setVisibility(View.GONE);
				}
			}
			
			break;			
			
		case R.id.zone_button:
			
			if(!hasFocus){
				String buttonText = ((Button)v).getText().toString();
				if(TextUtils.isEmpty(buttonText) || "选择区县".equals(buttonText)){
					provinceSelected = false;
					provinceError.setText("请选择地区!");
					provinceError.setVisibility(View.VISIBLE);
				}else{
					provinceSelected = true;
					provinceError.setVisibility(View.GONE);
				}
			}
			
			break;				
			
		// Phone is optional: an empty field is valid and hides the icon, while a valid number is
		// copied into phone for the form.
		case R.id.phone_input:
			
	        if(!hasFocus){
	        	String phone = ((EditText)v).getText().toString(); 
	            if(!TextUtils.isEmpty(phone)){
	                if(isValidPhone(phone)){
	                    phoneValid = true;
	                    this.phone = phone;
	                    phoneError.setVisibility(View.GONE);
	                    phoneStatusIcon.setImageResource(R.drawable.valid_icon);
	                    phoneStatusIcon.setVisibility(View.VISIBLE);
	                }else{
	                    phoneValid = false;
	                    phoneError.setText("请填写正确的手机号码!");
	                    phoneError.setVisibility(View.VISIBLE);
						phoneStatusIcon.setImageResource(R.drawable.invalid_icon);
						phoneStatusIcon.setVisibility(View.VISIBLE);
	                }
	            }else{
	                phoneValid = true;
	                phoneError.setVisibility(View.GONE);
					phoneStatusIcon.setVisibility(View.INVISIBLE);
	            }
	        }
			
			break;	
			
		// Email is optional like phone; a valid address is copied into email, and an empty field
		// is valid with its icon hidden.
		case R.id.email_input:
			
	        if(!hasFocus){
	        	String email = ((EditText)v).getText().toString();
	            if(!TextUtils.isEmpty(email)){
	                if(isValidEmail(email)){
	                    emailValid = true;
	                    this.email = email;
	                    emailError.setVisibility(View.GONE);
	                    emailStatusIcon.setImageResource(R.drawable.valid_icon);
	                    emailStatusIcon.setVisibility(View.VISIBLE);
	                }else{
	                    emailValid = false;
	                    emailError.setText("请填写正确的邮箱!");
	                    emailError.setVisibility(View.VISIBLE);
	                    emailStatusIcon.setImageResource(R.drawable.invalid_icon);
	                    emailStatusIcon.setVisibility(View.VISIBLE);
	                }
	            }else{
	                emailValid = true;
	                emailError.setVisibility(View.GONE);
	                emailStatusIcon.setVisibility(View.INVISIBLE);
	            }
	        }			
			
			break;	
			
		}

		
	}

	/**
	 * Unlike the other loaders, it sends the envelope from buildBaseParams instead of plain ids.
	 * An empty body or parse failure leaves both callback methods uncalled.
	 */
	public void loadProvinces(final ProvinceListCallback callback){

		Map<String, Object> params = buildBaseParams();
		
		HttpUtils.postWithHeaders(UrlString.GET_PROVINCE(),params, new CommonRequestCallback<String>() {

            @Override
            public void onSuccess(String result) {
				super.onSuccess(result);
				System.out.println("result--->"+result);
				if(!TextUtils.isEmpty(result)){
					result = result.trim();
					try{
						Type listType = new TypeToken<List<ProvinceBean>>(){}.getType();
						List<ProvinceBean> list = new Gson().fromJson(result, listType); 
						callback.onSuccess(list);	
					}catch(Exception e){
						e.printStackTrace();
					}
				}							     
            }

			@Override
            public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
		        callback.onError();
            }
		    @Override
		    public void onFinished() {
		        super.onFinished();
		    }
        });
		
	}

	/**
	 * Posts the school and grade pair and parses a JSON array of ClassBean. An empty body or parse
	 * failure leaves the callback uncalled, while transport errors reach onError.
	 */
	public void loadClasses(String schoolId,String gradeId,final ClassListCallback callback) {

		Map<String, Object> params = buildClassParams(schoolId,gradeId);

		HttpUtils.postWithHeaders(UrlString.GET_CLASS(),params, new CommonRequestCallback<String>() {

            @Override
            public void onSuccess(String result) {
				super.onSuccess(result);
				System.out.println("result--->"+result);
				if(!TextUtils.isEmpty(result)){
					result = result.trim();
					try{
						Type listType = new TypeToken<List<ClassBean>>(){}.getType();
						List<ClassBean> list = new Gson().fromJson(result, listType); 
						callback.onSuccess(list);	
					}catch(Exception e){
						e.printStackTrace();
					}
				}							     
            }

			@Override
            public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
		        callback.onError();
            }
		    @Override
		    public void onFinished() {
		        super.onFinished();
		    }
        });
	}

	/**
	 * The body is a JSON object that holds the list under key "0" or "1", and the key found
	 * becomes schoolSource. Here parse failures do reach onError, unlike in the city, zone and
	 * class loaders.
	 */
	public void loadSchools(String zoneId,String schoolType,final SchoolListCallback callback) {

		Map<String, Object> params = buildSchoolParams(zoneId,schoolType);

		HttpUtils.postWithHeaders(UrlString.GET_SCHOOL(),params, new CommonRequestCallback<String>() {

			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				System.out.println("result--->"+result);
				if(!TextUtils.isEmpty(result)){
					result = result.trim();
					try{

						JSONObject object = new JSONObject(result);
						JSONArray array = new JSONArray();

						// schools come under key "0" or "1"; the key used is kept as the school source
						if(object.opt("0") != JSONObject.NULL && !object.isNull("0")){
							array = object.getJSONArray("0");
							schoolSource = "0";
						}

						// Checked after "0", so when both keys hold arrays the "1" list and source
						// win. When neither does, the list is empty and schoolSource keeps its
						// previous value.
						if(object.opt("1") != JSONObject.NULL && !object.isNull("1")){
							array = object.getJSONArray("1");
							schoolSource = "1";
						}

						Type listType = new TypeToken<List<SchoolBean>>(){}.getType();
						List<SchoolBean> list = new Gson().fromJson(array.toString(), listType);

						callback.onSuccess(list);
					}catch(Exception e){
						e.printStackTrace();
						callback.onError();
					}
				}
			}

			@Override
            public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
		        callback.onError();
            }
		    @Override
		    public void onFinished() {
		        super.onFinished();
		    }
        });
	}

	/**
	 * An empty body or a parse failure is reported through onError, so the verify dialog is
	 * dismissed on those paths as well.
	 */
	public void loadSn(String sn,String type,final SnCallback callback) {

		Map<String, Object> params = buildSnParams(sn,type);

		HttpUtils.postWithHeaders(UrlString.GET_SN(),params, new CommonRequestCallback<String>() {

            @Override
            public void onSuccess(String result) {
				super.onSuccess(result);
				System.out.println("result--->"+result);
				if(!TextUtils.isEmpty(result)){
					result = result.trim();
					try{
						SnBean bean = new Gson().fromJson(result, SnBean.class);
						callback.onSn(bean);							
					}catch(Exception e){
						e.printStackTrace();
						callback.onError();
					}
				}else{
					callback.onError();
				}
            }

			@Override
            public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
		        callback.onError();
            }
		    @Override
		    public void onFinished() {
		        super.onFinished();
		    }
        });
	}
	
	/**
	 * Passes the trimmed body text straight through, and the caller interprets "true" and "false".
	 * An empty body calls neither method.
	 */
	public void checkUsername(String username,final UsernameCallback callback) {
		
		Map<String, Object> params = buildUsernameParams(username);

		HttpUtils.postWithHeaders(UrlString.GET_USERNAME(),params, new CommonRequestCallback<String>() {

            @Override
            public void onSuccess(String result) {
				super.onSuccess(result);
				System.out.println("result--->"+result);
				if(!TextUtils.isEmpty(result)){
					result = result.trim();
					try{					
						callback.onResult(result);							
					}catch(Exception e){
						e.printStackTrace();
					}
				}							     
            }

			@Override
            public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
		        callback.onError();
            }
		    @Override
		    public void onFinished() {
		        super.onFinished();
		    }
        });
	}
	
	/**
	 * Posts the city id and parses a JSON array of ZoneBean. Like the city loader, it leaves the
	 * callback uncalled on an empty body or parse failure.
	 */
	public void loadZones(String cityId,final ZoneListCallback callback) {

		Map<String, Object> params = buildCityParams(cityId);

		HttpUtils.postWithHeaders(UrlString.GET_ZONE(),params, new CommonRequestCallback<String>() {

            @Override
            public void onSuccess(String result) {
				super.onSuccess(result);
				System.out.println("result--->"+result);
				if(!TextUtils.isEmpty(result)){
					result = result.trim();
					try{
						Type listType = new TypeToken<List<ZoneBean>>(){}.getType();
						List<ZoneBean> list = new Gson().fromJson(result, listType); 
						callback.onSuccess(list);	
					}catch(Exception e){
						e.printStackTrace();
					}
				}							     
            }

			@Override
            public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
		        callback.onError();
            }
		    @Override
		    public void onFinished() {
		        super.onFinished();
		    }
        });
	}
	
	/**
	 * Builds the form from the activity fields at call time, so submit must have copied serial,
	 * username, password and real name into them first. Empty bodies and parse failures go to
	 * onError.
	 */
	public void registerUser(final RegisterCallback callback) {

		Map<String, Object> params = buildRegisterParams();

		HttpUtils.postWithHeaders(UrlString.GET_REGISTER(),params, new CommonRequestCallback<String>() {

            @Override
            public void onSuccess(String result) {
				super.onSuccess(result);
				System.out.println("result--->"+result);
				if(!TextUtils.isEmpty(result)){
					result = result.trim();
					try{
						RegisterBean bean = new Gson().fromJson(result, RegisterBean.class);
						callback.onSuccess(bean);							
					}catch(Exception e){
						e.printStackTrace();
						callback.onError();
					}
				}else{
					callback.onError();
				}
            }

			@Override
            public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
		        callback.onError();
            }
		    @Override
		    public void onFinished() {
		        super.onFinished();
		    }
        });
	}
	
    public Map<String, Object> buildProvinceParams(String provinceId) {        
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("provinceId",provinceId);     
        return map;
    }	
    
    /**
     * The school id is sent as source and id joined by a comma, so source "0" and id "57" give
     * "0,57".
     */
    public Map<String, Object> buildClassParams(String schoolId,String gradeId) {        
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("schoolId",schoolSource + "," + schoolId);  
        map.put("gradeId",gradeId);  
        return map;
    }	
	
    /**
     * Envelope for the province request. md5 is the Md5Utils hash of the plain JSON text, while
     * json and jsonLength carry the CryptoUtils output of encrypting it with
     * MyApplication.appName, so the length counts the encrypted string.
     */
    public Map<String, Object> buildBaseParams() {
    	
    	JSONObject jsonValue = new JSONObject();
    	try {
    		jsonValue.put("", "");
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
    	
    	String jsonStr = jsonValue.toString();
    	String md5Str = Md5Utils.md5(jsonStr);
    	String eStr = null;
    	try {
    		eStr = CryptoUtils.encrypt(MyApplication.appName,jsonStr);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	
    	int jsonLength = eStr.length();
    	
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("json", eStr);   
        map.put("jsonLength", jsonLength);
    	map.put("md5", md5Str);
    	map.put("productVersion", "");
    	map.put("dataVersion", "");
    	map.put("requestType", "GET");     
        return map;
    }
    
    /**
     * The password is hashed with Md5Utils and sent in both password fields. email and phone hold
     * the last values that passed their format check, or stay null if none did.
     */
    public Map<String, Object> buildRegisterParams() {        
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("rbs_sn",serialNumber);
        map.put("rbs_username",username);
        System.out.println("username-->"+username);
        String md5Password = Md5Utils.md5(password);
        map.put("rbs_password",md5Password);
        map.put("rbs_repassword",md5Password);
        map.put("rbs_name",realName);
        map.put("rbs_province",provinceId);
        map.put("rbs_city",cityId);
        map.put("rbs_zone",zoneId);
        map.put("rbs_schoolType",schoolTypeId);
        map.put("rbs_school",schoolSource + "," + schoolId);
        map.put("rbs_grade",gradeId);
        map.put("rbs_class",classId);
        map.put("rbs_email",email);
        map.put("rbs_phone",phone);
        map.put("rbs_version",textbookVersion);
        return map;
    }	
	
	/**
	 * Result callbacks for the request methods. Each has a success method and an argument-free
	 * onError that the loaders call for transport failures and, where they handle them, for bad
	 * bodies.
	 */
	public interface UsernameCallback {
		void onResult(String result);
		void onError();
	}

	public interface CityListCallback {
		void onSuccess(List<CityBean> result);
		void onError();
	}	
	
	public interface ZoneListCallback {
		void onSuccess(List<ZoneBean> result);
		void onError();
	}
	
	public interface ProvinceListCallback {
		void onSuccess(List<ProvinceBean> result);
		void onError();
	}
	
	/**
	 * onSn receives the parsed status and message, and the verify handler reads "0" as rejected
	 * and "1" as accepted.
	 */
	public interface SnCallback {
		void onSn(SnBean result);
		void onError();
	}
	
	public interface SchoolListCallback {
		void onSuccess(List<SchoolBean> result);
		void onError();
	}
	
	public interface ClassListCallback {
		void onSuccess(List<ClassBean> result);
		void onError();
	}	
	
	/**
	 * onSuccess may receive null if Gson parses an empty JSON value; the submit handler checks for
	 * null before reading the status.
	 */
	public interface RegisterCallback {
		void onSuccess(RegisterBean result);
		void onError();
	}
}
