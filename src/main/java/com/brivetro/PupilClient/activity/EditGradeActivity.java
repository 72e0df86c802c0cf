/*
 * Lets the user pick a school grade from a list of twelve named rows plus an extra sixth-grade
 * row, and hands the choice back to the calling screen as an activity result. onCreate binds the
 * views, then initSelection reads the current grade name and school type from the launching
 * intent, highlights the matching row and hides the sections that do not apply. setListeners then
 * wires each row so that a tap reads the row's label, converts it to a numeric id with
 * gradeNameToId, and returns both strings to the caller. The first-grade row also writes the id
 * through PersonDao and returns only when that call reports 1.
 */
package com.brivetro.PupilClient.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.database.PersonDao;

/**
 * 编辑年级Activity
 */
public class EditGradeActivity extends ActivityManager {
    private ImageView backButton;
    /**
     * The three section containers are shown by default; initSelection hides two of them when
     * schoolType is "1", "2" or "3".
     */
    private LinearLayout primaryGradeLayout;  //小学
    private LinearLayout juniorGradeLayout;  //初中
    private LinearLayout seniorGradeLayout;  //高中
    /**
     * Tappable grade rows; each one has its own listener in setListeners.
     */
    private RelativeLayout grade1Layout;
    private RelativeLayout grade2Layout;
    private RelativeLayout grade3Layout;
    private RelativeLayout grade4Layout;
    private RelativeLayout grade5Layout;
    private RelativeLayout grade6Layout;
    private RelativeLayout grade6bLayout;
    private RelativeLayout grade7Layout;
    private RelativeLayout grade8Layout;
    private RelativeLayout grade9Layout;
    private RelativeLayout highGrade1Layout;
    private RelativeLayout highGrade2Layout;
    private RelativeLayout highGrade3Layout;
    /**
     * Row labels. A click reads the label text and passes it to gradeNameToId, so a label must
     * match one of the literals there exactly or the id comes back empty.
     */
    private TextView grade1Text;
    private TextView grade2Text;
    private TextView grade3Text;
    private TextView grade4Text;
    private TextView grade5Text;
    private TextView grade6Text;
    private TextView grade6bText;
    private TextView grade7Text;
    private TextView grade8Text;
    private TextView grade9Text;
    private TextView highGrade1Text;
    private TextView highGrade2Text;
    private TextView highGrade3Text;
    /**
     * Check marks that initSelection makes visible only on the row or rows of the current grade.
     */
    private ImageView grade1Check;
    private ImageView grade2Check;
    private ImageView grade3Check;
    private ImageView grade4Check;
    private ImageView grade5Check;
    private ImageView grade6Check;
    private ImageView grade6bCheck;
    private ImageView grade7Check;
    private ImageView grade8Check;
    private ImageView grade9Check;
    private ImageView highGrade1Check;
    private ImageView highGrade2Check;
    private ImageView highGrade3Check;
    /**
     * Created in initViews and used only by the first-grade row to store the new grade id.
     */
    private PersonDao gradeService;
    /**
     * Starts empty, is replaced in initSelection by the "grade" extra (null if that extra is
     * absent), and is replaced again by the label of the tapped row.
     */
    private String gradeName = "";
    /**
     * Numeric id as a string, "1" to "12", or "" for a name gradeNameToId does not know; null
     * until initSelection or a click sets it.
     */
    private String gradeId;
    /**
     * Holds the "schoolType" extra; only "1", "2" and "3" change which sections show.
     */
    private String schoolType = "";
    /**
     * Must run after setContentView, because findViewById searches the layout set there; every
     * later method uses these fields.
     */
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.editgrade_back);
        primaryGradeLayout = (LinearLayout) findViewById(R.id.primary_grade_layout);
        juniorGradeLayout = (LinearLayout) findViewById(R.id.junior_grade_layout);
        seniorGradeLayout = (LinearLayout) findViewById(R.id.senior_grade_layout);
        grade1Layout = (RelativeLayout) findViewById(R.id.grade1_layout);
        grade2Layout = (RelativeLayout) findViewById(R.id.grade2_layout);
        grade3Layout = (RelativeLayout) findViewById(R.id.grade3_layout);
        grade4Layout = (RelativeLayout) findViewById(R.id.grade4_layout);
        grade5Layout = (RelativeLayout) findViewById(R.id.grade5_layout);
        grade6Layout = (RelativeLayout) findViewById(R.id.grade6_layout);
        grade6bLayout = (RelativeLayout) findViewById(R.id.grade6b_layout);
        grade7Layout = (RelativeLayout) findViewById(R.id.grade7_layout);
        grade8Layout = (RelativeLayout) findViewById(R.id.grade8_layout);
        grade9Layout = (RelativeLayout) findViewById(R.id.grade9_layout);
        highGrade1Layout = (RelativeLayout) findViewById(R.id.high_grade1_layout);
        highGrade2Layout = (RelativeLayout) findViewById(R.id.high_grade2_layout);
        highGrade3Layout = (RelativeLayout) findViewById(R.id.high_grade3_layout);
        grade1Text = (TextView) findViewById(R.id.grade1_text);
        grade2Text = (TextView) findViewById(R.id.grade2_text);
        grade3Text = (TextView) findViewById(R.id.grade3_text);
        grade4Text = (TextView) findViewById(R.id.grade4_text);
        grade5Text = (TextView) findViewById(R.id.grade5_text);
        grade6Text = (TextView) findViewById(R.id.grade6_text);
        grade6bText = (TextView) findViewById(R.id.grade6b_text);
        grade7Text = (TextView) findViewById(R.id.grade7_text);
        grade8Text = (TextView) findViewById(R.id.grade8_text);
        grade9Text = (TextView) findViewById(R.id.grade9_text);
        highGrade1Text = (TextView) findViewById(R.id.high_grade1_text);
        highGrade2Text = (TextView) findViewById(R.id.high_grade2_text);
        highGrade3Text = (TextView) findViewById(R.id.high_grade3_text);
        grade1Check = (ImageView) findViewById(R.id.grade1_check);
        grade2Check = (ImageView) findViewById(R.id.grade2_check);
        grade3Check = (ImageView) findViewById(R.id.grade3_check);
        grade4Check = (ImageView) findViewById(R.id.grade4_check);
        grade5Check = (ImageView) findViewById(R.id.grade5_check);
        grade6Check = (ImageView) findViewById(R.id.grade6_check);
        grade6bCheck = (ImageView) findViewById(R.id.grade6b_check);
        grade7Check = (ImageView) findViewById(R.id.grade7_check);
        grade8Check = (ImageView) findViewById(R.id.grade8_check);
        grade9Check = (ImageView) findViewById(R.id.grade9_check);
        highGrade1Check = (ImageView) findViewById(R.id.high_grade1_check);
        highGrade2Check = (ImageView) findViewById(R.id.high_grade2_check);
        highGrade3Check = (ImageView) findViewById(R.id.high_grade3_check);
        // The DAO gets this activity as its context.
        gradeService = new PersonDao(EditGradeActivity.this);
    }

    /**
     * Maps a grade name to its id by exact string comparison: "一年级" gives "1" and so on up to
     * "九年级" giving "9", then "高一", "高二", "高三" give "10", "11", "12". For example "高二" falls
     * through nine checks and returns "11". A null or unmatched name returns the initial "".
     */
    private String gradeNameToId(String gradeName) {
        String gradeId = "";
        if ("一年级".equals(gradeName)) {
            gradeId = "1";
        } else if ("二年级".equals(gradeName)) {
            gradeId = "2";
        } else if ("三年级".equals(gradeName)) {
            gradeId = "3";
        } else if ("四年级".equals(gradeName)) {
            gradeId = "4";
        } else if ("五年级".equals(gradeName)) {
            gradeId = "5";
        } else if ("六年级".equals(gradeName)) {
            gradeId = "6";
        } else if ("七年级".equals(gradeName)) {
            gradeId = "7";
        } else if ("八年级".equals(gradeName)) {
            gradeId = "8";
        } else if ("九年级".equals(gradeName)) {
            gradeId = "9";
        } else if ("高一".equals(gradeName)) {
            gradeId = "10";
        } else if ("高二".equals(gradeName)) {
            gradeId = "11";
        } else if ("高三".equals(gradeName)) {
            gradeId = "12";
        }
        return gradeId;
    }
    /**
     * Attaches the back-button and row click handlers; each row handler overwrites the gradeName
     * and gradeId fields before returning them.
     */
    private void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without calling setResult, so the caller receives RESULT_CANCELED and no
                // data.
                finish();
            }
        });
        // First-grade row: stores the new id for the current student before returning it.
        grade1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gradeName = grade1Text.getText().toString();
                gradeId = gradeNameToId(gradeName);
                // The student id comes from the application object; the return value is compared
                // to 1 below.
                int i = gradeService.updateGradeId(gradeId, MyApplication.getStudentId());
                // For any other return value the screen stays open with no message and no result
                // set.
                if (i == 1) {
                    Toast.makeText(EditGradeActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                    // The explicit target class has no effect here; the intent only carries the
                    // "grade" and "gradeId" extras back to whoever started this activity.
                    Intent intent = new Intent(EditGradeActivity.this, PersonInfomationActivity.class);
                    intent.putExtra("grade", gradeName);
                    intent.putExtra("gradeId", gradeId);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });
        // Second-grade row and the rows below: convert the label and return the name and id at
        // once without calling the DAO.
        grade2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gradeName = grade2Text.getText().toString();
                gradeId = gradeNameToId(gradeName);
                Intent intent = new Intent(EditGradeActivity.this, PersonInfomationActivity.class);
                intent.putExtra("grade", gradeName);
                intent.putExtra("gradeId", gradeId);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        grade3Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gradeName = grade3Text.getText().toString();
                gradeId = gradeNameToId(gradeName);
                Intent intent = new Intent(EditGradeActivity.this, PersonInfomationActivity.class);
                intent.putExtra("grade", gradeName);
                intent.putExtra("gradeId", gradeId);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        grade4Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gradeName = grade4Text.getText().toString();
                gradeId = gradeNameToId(gradeName);
                Intent intent = new Intent(EditGradeActivity.this, PersonInfomationActivity.class);
                intent.putExtra("grade", gradeName);
                intent.putExtra("gradeId", gradeId);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        grade5Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gradeName = grade5Text.getText().toString();
                gradeId = gradeNameToId(gradeName);
                Intent intent = new Intent(EditGradeActivity.this, PersonInfomationActivity.class);
                intent.putExtra("grade", gradeName);
                intent.putExtra("gradeId", gradeId);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        grade6Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gradeName = grade6Text.getText().toString();
                gradeId = gradeNameToId(gradeName);
                Intent intent = new Intent(EditGradeActivity.this, PersonInfomationActivity.class);
                intent.putExtra("grade", gradeName);
                intent.putExtra("gradeId", gradeId);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        // This extra row is mapped by its own label, so its id depends on what that label says; an
        // unlisted label yields "".
        grade6bLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gradeName = grade6bText.getText().toString();
                gradeId = gradeNameToId(gradeName);
                Intent intent = new Intent(EditGradeActivity.this, PersonInfomationActivity.class);
                intent.putExtra("grade", gradeName);
                intent.putExtra("gradeId", gradeId);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        grade7Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gradeName = grade7Text.getText().toString();
                gradeId = gradeNameToId(gradeName);
                Intent intent = new Intent(EditGradeActivity.this, PersonInfomationActivity.class);
                intent.putExtra("grade", gradeName);
                intent.putExtra("gradeId", gradeId);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        grade8Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gradeName = grade8Text.getText().toString();
                gradeId = gradeNameToId(gradeName);
                Intent intent = new Intent(EditGradeActivity.this, PersonInfomationActivity.class);
                intent.putExtra("grade", gradeName);
                intent.putExtra("gradeId", gradeId);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        grade9Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gradeName = grade9Text.getText().toString();
                gradeId = gradeNameToId(gradeName);
                Intent intent = new Intent(EditGradeActivity.this, PersonInfomationActivity.class);
                intent.putExtra("grade", gradeName);
                intent.putExtra("gradeId", gradeId);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        // Senior rows use the same path; a label of "高一", for example, returns gradeId "10".
        highGrade1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gradeName = highGrade1Text.getText().toString();
                gradeId = gradeNameToId(gradeName);
                Intent intent = new Intent(EditGradeActivity.this, PersonInfomationActivity.class);
                intent.putExtra("grade", gradeName);
                intent.putExtra("gradeId", gradeId);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        highGrade2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gradeName = highGrade2Text.getText().toString();
                gradeId = gradeNameToId(gradeName);
                Intent intent = new Intent(EditGradeActivity.this, PersonInfomationActivity.class);
                intent.putExtra("grade", gradeName);
                intent.putExtra("gradeId", gradeId);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        highGrade3Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gradeName = highGrade3Text.getText().toString();
                gradeId = gradeNameToId(gradeName);
                Intent intent = new Intent(EditGradeActivity.this, PersonInfomationActivity.class);
                intent.putExtra("grade", gradeName);
                intent.putExtra("gradeId", gradeId);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Reads the launch extras and sets the initial look of the list. It uses the grade text views,
     * check marks and section layouts, so it must run after initViews.
     */
    private void initSelection() {
        // getStringExtra returns null for a missing extra; the comparisons below put the literal
        // first, so a null name simply matches no row.
        gradeName = getIntent().getStringExtra("grade");
        gradeId = getIntent().getStringExtra("gradeId");
        schoolType = getIntent().getStringExtra("schoolType");
        // At most one branch runs: the matching row's label is recolored, drawn with fake bold,
        // and its check mark shown.
        if ("一年级".equals(gradeName)) {
            grade1Text.setTextColor(Color.parseColor("#0ec477"));
            grade1Text.getPaint().setFakeBoldText(true);
            grade1Check.setVisibility(View.VISIBLE);
        } else if ("二年级".equals(gradeName)) {
            grade2Text.setTextColor(Color.parseColor("#0ec477"));
            grade2Text.getPaint().setFakeBoldText(true);
            grade2Check.setVisibility(View.VISIBLE);
        } else if ("三年级".equals(gradeName)) {
            grade3Text.setTextColor(Color.parseColor("#0ec477"));
            grade3Text.getPaint().setFakeBoldText(true);
            grade3Check.setVisibility(View.VISIBLE);
        } else if ("四年级".equals(gradeName)) {
            grade4Text.setTextColor(Color.parseColor("#0ec477"));
            grade4Text.getPaint().setFakeBoldText(true);
            grade4Check.setVisibility(View.VISIBLE);
        } else if ("五年级".equals(gradeName)) {
            grade5Text.setTextColor(Color.parseColor("#0ec477"));
            grade5Text.getPaint().setFakeBoldText(true);
            grade5Check.setVisibility(View.VISIBLE);
        } else if ("六年级".equals(gradeName)) {
            // A sixth-grade name highlights both sixth-grade rows.
            grade6Text.setTextColor(Color.parseColor("#0ec477"));
            grade6Text.getPaint().setFakeBoldText(true);
            grade6Check.setVisibility(View.VISIBLE);
            grade6bText.setTextColor(Color.parseColor("#0ec477"));
            grade6bText.getPaint().setFakeBoldText(true);
            grade6bCheck.setVisibility(View.VISIBLE);
        } else if ("七年级".equals(gradeName)) {
            grade7Text.setTextColor(Color.parseColor("#0ec477"));
            grade7Text.getPaint().setFakeBoldText(true);
            grade7Check.setVisibility(View.VISIBLE);
        } else if ("八年级".equals(gradeName)) {
            grade8Text.setTextColor(Color.parseColor("#0ec477"));
            grade8Text.getPaint().setFakeBoldText(true);
            grade8Check.setVisibility(View.VISIBLE);
        } else if ("九年级".equals(gradeName)) {
            grade9Text.setTextColor(Color.parseColor("#0ec477"));
            grade9Text.getPaint().setFakeBoldText(true);
            grade9Check.setVisibility(View.VISIBLE);
        } else if ("高一".equals(gradeName)) {
            highGrade1Text.setTextColor(Color.parseColor("#0ec477"));
            highGrade1Text.getPaint().setFakeBoldText(true);
            highGrade1Check.setVisibility(View.VISIBLE);
        } else if ("高二".equals(gradeName)) {
            highGrade2Text.setTextColor(Color.parseColor("#0ec477"));
            highGrade2Text.getPaint().setFakeBoldText(true);
            highGrade2Check.setVisibility(View.VISIBLE);
        } else if ("高三".equals(gradeName)) {
            highGrade3Text.setTextColor(Color.parseColor("#0ec477"));
            highGrade3Text.getPaint().setFakeBoldText(true);
            highGrade3Check.setVisibility(View.VISIBLE);
        }

        // Each known school type hides the other two sections; for any other value, including
        // null, all three stay visible.
        if ("1".equals(schoolType)) {  //小学
            juniorGradeLayout.setVisibility(View.GONE);
            seniorGradeLayout.setVisibility(View.GONE);
        } else if ("2".equals(schoolType)) {  //初中
            primaryGradeLayout.setVisibility(View.GONE);
            seniorGradeLayout.setVisibility(View.GONE);
        } else if ("3".equals(schoolType)) {  //高中
            primaryGradeLayout.setVisibility(View.GONE);
            juniorGradeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Order matters: views must exist before initSelection touches them, and listeners are added
     * last, after the fields have been loaded from the intent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_grade);
        initViews();
        initSelection();
        setListeners();
    }
}
